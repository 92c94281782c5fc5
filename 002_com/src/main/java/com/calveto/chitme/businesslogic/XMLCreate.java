/*
 * Builds request XML from the current login session and either sends it to the server at once or
 * hands it to the send queue. Each builder reads the device ID and the session's credential hash,
 * AES key and user ID, turns the method name and argument map into a detail part through Utils,
 * adds P and A part lists with version "1.0", and joins them with XMLHandler.createXML.
 * makeResponseXML and the four-argument forms send directly, and only while LoginFacade.offline is
 * false. The forms taking an activity ID wrap the XML in a SendQueue entry for SendProcess and do
 * not check the offline flag. The NCNE and child forms call checkUDP first, which can close UDP
 * and log in again before the XML is built.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.servercommunication.SendProcess;
import com.calveto.chitme.servercommunication.SendQueue;
import com.calveto.chitme.servercommunication.SendtoServer;
import com.calveto.chitme.servercommunication.UDPCommunication;
import com.calveto.chitme.servercommunication.XMLHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class XMLCreate {

    private static final Logger logger = Logger.getLogger(XMLCreate.class);

    /**
     * Sends a reply whose only argument is TIME, with "CE" fixed for both the P and A parts and
     * the session AES key with a true flag in the detail part. Nothing is sent while offline, and
     * any exception is dropped silently, so a failed reply leaves no trace.
     */
    public static void makeResponseXML(String methodName, String time) {
        try {
            if (LoginFacade.offline == false) {
                String deviceID = DeviceDetails.getDeviceID();
                String datausernamepsswrdhash = LoginFacade.usernamePasswordHash;
                String aesKey = LoginFacade.aesKey;
                String uid = LoginFacade.uId;
                LinkedHashMap argMap = new LinkedHashMap();
                argMap.put("TIME", time);
                String aDetailPart = Utils.createADetailPart(deviceID, datausernamepsswrdhash, methodName, null, argMap, aesKey, true);
                ArrayList pPartArrayList = Utils.createPPartArrayList("CE", null);
                ArrayList aPartArrayList = Utils.createAPartArrayList("CE", uid, "1.0");
                String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
                SendtoServer.SendData(finalXML);
                argMap = null;
                aDetailPart = null;
                pPartArrayList = null;
                aPartArrayList = null;
                finalXML = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Direct-send form: the caller picks the P and A part codes and the arguments, and the XML
     * goes straight to SendtoServer instead of the queue. The whole body is skipped while offline,
     * and exceptions are dropped without logging.
     */
    public static void makeXML(LinkedHashMap argMap, String pPartCE, String aPartCE, String methodName) {
        try {
            if (LoginFacade.offline == false) {
                String deviceID = DeviceDetails.getDeviceID();
                String datausernamepsswrdhash = LoginFacade.usernamePasswordHash;
                String aesKey = LoginFacade.aesKey;
                String uid = LoginFacade.uId;
                String aDetailPart = Utils.createADetailPart(deviceID, datausernamepsswrdhash, methodName, null, argMap, aesKey, true);
                ArrayList pPartArrayList = Utils.createPPartArrayList(pPartCE, null);
                ArrayList aPartArrayList = Utils.createAPartArrayList(aPartCE, uid, "1.0");
                String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
                pPartArrayList = null;
                aPartArrayList = null;
                aDetailPart = null;
                SendtoServer.SendData(finalXML);
                finalXML = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Like the four-argument makeXML, but the detail part gets a null AES key and a false flag
     * instead of the session key and true. checkUDP runs first, so if UDP was on it is closed and
     * a re-login runs before this XML is built.
     */
    public static void makeXMLNCNE(LinkedHashMap argMap, String pPartCE, String aPartCE, String methodName) {
        try {
            if (LoginFacade.offline == false) {
                checkUDP();
                String deviceID = DeviceDetails.getDeviceID();
                String datausernamepsswrdhash = LoginFacade.usernamePasswordHash;
                String aesKey = null;
                String uid = LoginFacade.uId;
                String aDetailPart = Utils.createADetailPart(deviceID, datausernamepsswrdhash, methodName, null, argMap, aesKey, false);
                ArrayList pPartArrayList = Utils.createPPartArrayList(pPartCE, null);
                ArrayList aPartArrayList = Utils.createAPartArrayList(aPartCE, uid, "1.0");
                String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
                SendtoServer.SendData(finalXML);
                aDetailPart = null;
                pPartArrayList = null;
                aPartArrayList = null;
                finalXML = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Queued form: the XML becomes a SendQueue entry keyed by the numeric activityID, with the
     * method name and xmlInfo kept beside it, and SendProcess handles the sending. It does not
     * check LoginFacade.offline, so entries are queued even while offline. A non-numeric
     * activityID makes Integer.parseInt throw before anything is queued, and the exception is only
     * printed.
     */
    public static void makeXML(LinkedHashMap argMap, String pPartCE, String aPartCE, String methodName, Object xmlInfo, String activityID) {
        try {
            String deviceID = DeviceDetails.getDeviceID();
            String datausernamepsswrdhash = LoginFacade.usernamePasswordHash;
            String aesKey = LoginFacade.aesKey;
            String uid = LoginFacade.uId;
            String aDetailPart = Utils.createADetailPart(deviceID, datausernamepsswrdhash, methodName, null, argMap, aesKey, true);
            ArrayList pPartArrayList = Utils.createPPartArrayList(pPartCE, null);
            ArrayList aPartArrayList = Utils.createAPartArrayList(aPartCE, uid, "1.0");
            String finalXml = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
            logger.debug("finalXml is " + finalXml);
            SendQueue type = new SendQueue(Integer.parseInt(activityID), finalXml, 0, methodName, xmlInfo, true);
            logger.debug("Adding process from XMLCreate makeXML");
            SendProcess.addProcess(type);
            logger.debug("After adding from XMLCreate");
            deviceID = null;
            datausernamepsswrdhash = null;
            aesKey = null;
            uid = null;
            aDetailPart = null;
            pPartArrayList = null;
            aPartArrayList = null;
            finalXml = null;
            type = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    public static void makePing() {
        // Queues a fixed entry with ID -5 and "P" as payload, method name and info. It builds no
        // XML, skips the offline check and does not call checkUDP.
        SendQueue type = new SendQueue(-5, "P", 0, "P", "P", true);
        logger.debug("Adding ping");
        SendProcess.addProcess(type);
    }

    /**
     * Queued counterpart of the four-argument makeXMLNCNE: checkUDP first, a null AES key and
     * false flag in the detail part, then a SendQueue entry for activityID. Failures, including a
     * non-numeric activityID, are logged with the method name rather than thrown.
     */
    public static void makeXMLNCNE(LinkedHashMap argMap, String pPartCE, String aPartCE, String methodName, Object xmlInfo, String activityID) {
        try {
            checkUDP();
            String deviceID = DeviceDetails.getDeviceID();
            String datausernamepsswrdhash = LoginFacade.usernamePasswordHash;
            String aesKey = null;
            String uid = LoginFacade.uId;
            String aDetailPart = Utils.createADetailPart(deviceID, datausernamepsswrdhash, methodName, null, argMap, aesKey, false);
            ArrayList pPartArrayList = Utils.createPPartArrayList(pPartCE, null);
            ArrayList aPartArrayList = Utils.createAPartArrayList(aPartCE, uid, "1.0");
            String finalXml = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
            logger.debug("finalXml is " + finalXml);
            SendQueue type = new SendQueue(Integer.parseInt(activityID), finalXml, 0, methodName, xmlInfo, true);
            SendProcess.addProcess(type);
            aDetailPart = null;
            pPartArrayList = null;
            aPartArrayList = null;
            finalXml = null;
            type = null;
        } catch (Exception ex) {
            logger.error("makeXMLNCNE could not queue " + methodName, ex);
        }
    }

    /**
     * Like the queued makeXML, but calls checkUDP first and uses the eight-argument
     * createADetailPart, which takes childMethodName right after the null that the other builders
     * also pass. Errors are logged, not thrown.
     */
    public static void makeChildXML(LinkedHashMap argMap, String pPartCE, String aPartCE, String methodName, String childMethodName, Object xmlInfo, String activityID) {
        try {
            checkUDP();
            String deviceID = DeviceDetails.getDeviceID();
            String datausernamepsswrdhash = LoginFacade.usernamePasswordHash;
            String aesKey = LoginFacade.aesKey;
            String uid = LoginFacade.uId;
            String aDetailPart = Utils.createADetailPart(deviceID, datausernamepsswrdhash, methodName, null, childMethodName, argMap, aesKey, true);
            ArrayList pPartArrayList = Utils.createPPartArrayList(pPartCE, null);
            ArrayList aPartArrayList = Utils.createAPartArrayList(aPartCE, uid, "1.0");
            String finalXml = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
            SendQueue type = new SendQueue(Integer.parseInt(activityID), finalXml, 0, methodName, xmlInfo, true);
            SendProcess.addProcess(type);
            aDetailPart = null;
            pPartArrayList = null;
            aPartArrayList = null;
            finalXml = null;
            type = null;
        } catch (Exception ex) {
            logger.error("makeChildXML could not queue " + methodName, ex);
        }
    }

    /**
     * Same steps as makeChildXML, but childMethodName goes to the seven-argument createADetailPart
     * in the slot where the other builders pass null. There is no catch, so any failure, such as a
     * non-numeric activityID, reaches the caller.
     */
    public static void makeChildXMLEmail(LinkedHashMap argMap, String pPartCE, String aPartCE, String methodName, String childMethodName, Object xmlInfo, String activityID) throws Exception {
        checkUDP();
        String deviceID = DeviceDetails.getDeviceID();
        String datausernamepsswrdhash = LoginFacade.usernamePasswordHash;
        String aesKey = LoginFacade.aesKey;
        String uid = LoginFacade.uId;
        String aDetailPart = Utils.createADetailPart(deviceID, datausernamepsswrdhash, methodName, childMethodName, argMap, aesKey, true);
        ArrayList pPartArrayList = Utils.createPPartArrayList(pPartCE, null);
        ArrayList aPartArrayList = Utils.createAPartArrayList(aPartCE, uid, "1.0");
        String finalXml = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
        SendQueue type = new SendQueue(Integer.parseInt(activityID), finalXml, 0, methodName, xmlInfo, true);
        SendProcess.addProcess(type);
        aDetailPart = null;
        pPartArrayList = null;
        aPartArrayList = null;
        finalXml = null;
        type = null;

    }

    // If UDP is active, closes it and logs in again; returns whether this happened.
    public static boolean checkUDP() {
        logger.debug("2..........");
        if (EnumField.UDPON) {
            logger.debug("3...........");
            // The flag is cleared before closing and logging in, so a call that arrives while
            // closeUDP or doLogin runs returns false instead of starting a second re-login. The
            // login reuses the AES key stored in the database, passed with "RLG". Callers in this
            // class ignore the return value.
            EnumField.UDPON = false;
            UDPCommunication.closeUDP();
            String aesKey = DatabaseFacade.getAESKey();
            LoginFacade.doLogin(aesKey, "RLG");
            return true;
        } else {
            return false;
        }

    }
}
