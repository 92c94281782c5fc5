package com.calveto.chitme.servercommunication;

import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.LoginFacade;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * Connects to the registration server and to the messaging server and writes requests to them.
 * Every request goes out as one frame: '1', the decimal length, 'L', the envelope.
 */
public class SendtoServer {

    private static final Logger logger = Logger.getLogger(SendtoServer.class);

    public static String serverType = "Master";
    public static String connectionType = "TCP";

    static String frame(String xml) {
        return "1" + xml.length() + "L" + xml;
    }

    /**
     * Writes a request on the messaging connection.
     */
    public static synchronized void SendData(String xml) {
        Socket socket = TCPCommunication.socket;
        if (xml == null || socket == null || socket.isClosed()) {
            logger.debug("no messaging connection, request not sent");
            return;
        }
        try {
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            dos.write(frame(xml).getBytes());
            dos.flush();
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Writes a request on the registration connection, opening it (to the registration server of
     * the shared database) when there is none.
     */
    public static synchronized void sendRegistration(String xml) throws Exception {
        Socket socket = RegistrationTCPCommunication.getSocketReg();
        if (socket == null || socket.isClosed()) {
            HashMap info = DatabaseFacade.getRegServerInfo();
            openRegistration((String) info.get("RSIP"), registrationPort(info));
            socket = RegistrationTCPCommunication.getSocketReg();
        }
        if (socket == null || socket.isClosed()) {
            throw new Exception("registration server not reachable");
        }
        RegistrationTCPCommunication.writeDataReg(frame(xml));
    }

    /** The registration server port of the shared database (RSP), 5110 when none is stored. */
    public static int registrationPort(HashMap info) {
        Object port = info == null ? null : info.get("RSP");
        return port == null ? 5110 : Integer.parseInt(port.toString());
    }

    private static void openRegistration(String ip, int port) throws Exception {
        if (RegReceivedProcess.receiveDialog == null) {
            RegReceivedProcess.receiveDialog = new RegReceivedProcess();
            RegReceivedProcess.receiveDialog.start();
        }
        new RegistrationTCPCommunication(ip, port).start();
    }

    /**
     * Opens a registration connection to ip:port (when none is open) and asks for a session key (GAK); the server
     * answers with K, the key encrypted with the given public key.
     */
    public static void getServerAESKeyReg(String deviceId, String username, String publicKey, String ip, int port, Object unused1, Object unused2)
            throws Exception {
        Socket socket = RegistrationTCPCommunication.getSocketReg();
        if (socket == null || socket.isClosed()) {
            openRegistration(ip, port);
        }
        LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
        argMap.put("DID", deviceId);
        argMap.put("UN", username);
        argMap.put("PuK", publicKey);
        String aDetailPart = Utils.createADetailPart(deviceId, null, EnumField.getAESKeyServer, null, argMap, null, false);
        ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE", null);
        ArrayList aPartArrayList = Utils.createAPartArrayListReg("NCNE", null, "1.0");
        sendRegistration(XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart));
    }

    /**
     * Connects to the current messaging server (master, or slave when the user database says so)
     * and starts its read thread; the client goes offline when that fails.
     */
    public static synchronized void makeConnection() {
        if (TCPCommunication.socket != null && !TCPCommunication.socket.isClosed()) {
            return;
        }
        try {
            HashMap info = DatabaseFacade.getMessagingServerInfo();
            String ip = (String) info.get("MMIP");
            String port = String.valueOf(info.get("MMP"));
            boolean slave = false;
            try {
                slave = DatabaseFacade.getCurrentServer();
            } catch (Exception ex) {
            }
            if (slave && info.get("MSIP") != null) {
                ip = (String) info.get("MSIP");
                port = String.valueOf(info.get("MSP"));
                serverType = "Slave";
            } else {
                serverType = "Master";
            }
            stopProcessThread();
            TCPCommunication.socket = null;
            TCPCommunication.tcp = new TCPCommunication(ip, Integer.parseInt(port));
            TCPCommunication.tcp.start();
            connectionType = "TCP";
        } catch (Exception ex) {
            logger.debug("messaging server not reachable " + ex);
            TCPCommunication.socket = null;
            Utils.setTexWandOffline(true);
        }
    }

    public static void sendPing() {
        if (!LoginFacade.offline && TCPCommunication.isSocketConnected()) {
            XMLCreate.makePing();
        }
    }

    /**
     * Tells the messaging server the local UDP port; status "0" before the server's datagram
     * arrived, "1" after.
     */
    public static void sendUDPPort(int port, String status) {
        LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
        argMap.put("PO", Integer.toString(port));
        argMap.put("ST", status);
        String aDetailPart = Utils.createADetailPart(DeviceDetails.getDeviceID(), LoginFacade.usernamePasswordHash, "CU", null, argMap,
                LoginFacade.aesKey, true);
        ArrayList pPartArrayList = Utils.createPPartArrayList("NCE", null);
        ArrayList aPartArrayList = Utils.createAPartArrayList("CE", LoginFacade.uId, "1.0");
        SendData(XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart));
    }

    /**
     * Stops the thread that handles what the messaging connection received, so that a new
     * connection can be made.
     */
    public static void stopProcessThread() {
        TCPCommunication.stopProcessThread = true;
        if (TCPCommunication.processThread != null) {
            TCPCommunication.processThread.interrupt();
            TCPCommunication.processThread = null;
        }
    }
}
