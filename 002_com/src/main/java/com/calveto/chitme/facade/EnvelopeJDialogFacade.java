/*
 * Builds and sends the outgoing requests for the chit compose dialog: acknowledgements for stamps,
 * attachments and received chits, and four send paths for a new chit, a forwarded chit, a new
 * message on an existing chit and an edited message. Each send path first writes the chit, message
 * and recipient changes to the local database through DatabaseFacade, then refreshes the compose
 * dialog and the My Chits lists. It then stores an offline activity row, and only when
 * LoginFacade.offline and EnumField.CLSYNC are both false does it hand an ordered argument map and
 * that activity id to XMLCreate.makeXML. The createArgumentMap helpers add each key only when its
 * value is present, and LinkedHashMap keeps their insertion order for whoever iterates the map.
 * Apart from userdb, the shared values are read from LoginFacade, EnumField and DeviceDetails at
 * call time.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.SendChit;
import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.MainSendChitFrame;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class EnvelopeJDialogFacade
{
    
    private static final Logger logger = Logger
    .getLogger(EnvelopeJDialogFacade.class);
    /**
     * Copied once, when the class is first initialized, so later changes to LoginFacade.username
     * are not seen through this field.
     */
    static String userdb = LoginFacade.username;


    /**
     * Acknowledges a stamp click with EnumField.stampmid, EnumField.sorid and the server time.
     * When offline, nothing is sent and nothing is stored locally.
     */
    public static void sendAckStampClick()
    {

        String timeStamp = DeviceDetails.getServerTime();

        // The keys go in as SMID, SORID, TS, and the map keeps that order.
        LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
        argMap.put("SMID", EnumField.stampmid);
        argMap.put("SORID", EnumField.sorid);
        argMap.put("TS",timeStamp);

        if(EnumField.spid != null){


        }
        if(LoginFacade.offline==false){


            XMLCreate.makeXML(argMap, "NCNE", "CE", "SLCC");
        }
    }
    /**
     * Acknowledges that a stamp was displayed. When offline, the view is also stored locally
     * through storeStampView with the server time, and the request is built in either mode.
     */
    public static void sendAckStampDisplay(String stampId)
    {
        // TS here is the local clock in yyyy-MM-dd HH:mm:ss in the JVM default time zone, not the
        // DeviceDetails server time; the server time below is used only for the offline record.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        String timezone = dateFormat.format(date);
        LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
        argMap.put("TS", timezone);
        argMap.put("SORID", EnumField.sorid);
        argMap.put("SMID", EnumField.stampmid);

        String timeStamp = DeviceDetails.getServerTime();

        if(LoginFacade.offline)
        {
            DatabaseFacade.storeStampView(stampId,timeStamp);
        }
        // This call has no offline check, like sendAckAttachmentPresent and unlike the click and
        // received-chit acknowledgements.
        XMLCreate.makeXML(argMap, "NCNE", "CE", "SC");
    }

    /**
     * Sends a GETATTACH request carrying the message id midNew and the server attachment id; it
     * has no offline check.
     */
    public static void sendAckAttachmentPresent(String serverAttachId,String midNew)
    {

        LinkedHashMap<String, String> argMap = createArgumentMapAttachmentPresent(serverAttachId,midNew);
        XMLCreate.makeXML(argMap, "NCNE", "CE", "GETATTACH");
    }

    /**
     * Acknowledges a received chit by its server and gateway ids and adds the signed-in user id
     * from LoginFacade.uId; nothing is sent or stored when offline.
     */
    public static void sendAckForReceiveChit(String serverchitId,String chitGatewayId,
            String servermessageId,String messageGatewayId,String timeStamp)
    {
        String userId = LoginFacade.uId;
        LinkedHashMap<String, String> argMap = createArgumentMapAck(serverchitId,chitGatewayId,
                servermessageId,messageGatewayId,timeStamp,userId);
        if(LoginFacade.offline==false)
        {

            XMLCreate.makeXML(argMap, "NCNE", "CE", "ACK");
        }
    }

    /**
     * The same timeStamp fills both MRD and TIME. Keys go in as CID, CGID, MID, MGID, MRD, SUID,
     * TIME, and null values are stored as given.
     */
    private static LinkedHashMap<String, String> createArgumentMapAck(
            String serverchitId, String chitGatewayId,
            String servermessageId, String messageGatewayId,String timeStamp,String userId) {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

        argumentMap.put("CID", serverchitId);
        argumentMap.put("CGID", chitGatewayId);
        argumentMap.put("MID", servermessageId);
        argumentMap.put("MGID", messageGatewayId);

        argumentMap.put("MRD", timeStamp);
        argumentMap.put("SUID",userId);
        argumentMap.put("TIME",timeStamp);
        return argumentMap;
    }

    /**
     * Variant that sends only the four ids and TIME, with no MRD or SUID entry; it is also skipped
     * when offline.
     */
    public static void sendAckForReceiveChitSD1(String chitId,String chitGatewayId,
            String messageId,String messageGatewayId,String timeStamp)
    {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("CID", chitId);
        argumentMap.put("CGID", chitGatewayId);
        argumentMap.put("MID", messageId);
        argumentMap.put("MGID", messageGatewayId);
        argumentMap.put("TIME", timeStamp);



        if(LoginFacade.offline==false)
        {
            XMLCreate.makeXML(argumentMap, "NCNE", "CE", "ACK");
        }

    }

    /**
     * Creates a chit locally and queues it for sending. Order matters: the chit row must exist
     * before its temp id is parsed and used for the IN/OUT/DRAFT flags, the message row and the
     * contact mapping. The offline activity row must exist before makeXML, which is given its id.
     * subject and message must be non-null because both are Base64-encoded, and view must be
     * non-null because createArgumentMapNew compares it with "Save".
     */
    public static void newChit(String subject, String message,ArrayList contactIds,ArrayList attachment,int messageType,String view,int attachEncrypt,ArrayList addEmail) {
        /**
         * In this function we will get three type of contacts.
         * one will be my/ client contacts. They will be regarded as local contacts and introducer will not be required for them
         * They will just be send by ID
         *second one will be my one level contacts who i have bought from them. I will THEIR ID
         *last one will be my NLL's. For them i will NEED INTRODUCER. This will me Server Contact ID and Introducer Contact Id
         * This will be done per contact.
         */

        String userId = LoginFacade.uId;
        // The server time is stored on the chit, message, send status, client timestamp and
        // offline activity. The client time is used only for the created and updated dates.
        String serverTimeStamp = DeviceDetails.getServerTime();
        String chitCreatedDate = DeviceDetails.getClientTime();
        String chitOwnerId = userId;
        int blockedForChit = 0;
        int numOfChitNetwork = 0;
        int numLBMC = 0;
        int numUBMC = 0;
        String removedContactIdString = null;
        String serverChitId = null;
        String chitSenderId = userId;
        String chitMessageAuthorID = userId;
        int tmpUPID = 0;
        String messageUpdatedDate = DeviceDetails.getServerTime();
        int status = 0;
        String gatewayId = DatabaseFacade.getGatewayId();
        String markForDeletion = "0";
        String messageId = null;
        String isRead="1";
        // storeChitDetail returns the new local chit id as a string. It is later parsed with
        // Long.parseLong, so it must be numeric.
        String tempChitId = DatabaseFacade.storeChitDetail(subject, chitCreatedDate,
                chitOwnerId, blockedForChit, numLBMC, numUBMC, numOfChitNetwork, chitSenderId,
                serverTimeStamp,isRead,markForDeletion);
        // Records "0" for both server-side ids against the new temp chit id.
        DatabaseFacade.storeServerChitId(tempChitId, "0", "0", serverTimeStamp);

        // Returns the IN, OUT and DRFT flags chosen from view for this chit. Each get is unboxed
        // into an int, so a missing key would throw a NullPointerException.
        HashMap<String, Integer> inOutDraftInfo = SendChit.inOutDraft(view,
                Long.parseLong(tempChitId));
        int inView = inOutDraftInfo.get("IN");
        int outView = inOutDraftInfo.get("OUT");
        int draft = inOutDraftInfo.get("DRFT");
        String messageUpdatedDateForDB = DeviceDetails
        .getClientTime();;
        // The message row is stored with empty server ids and tmpUPID 0. Its returned temp id goes
        // into the argument map, newChitInfo and subId.
        String tempMessageId = DatabaseFacade.storeMessageDetails("", "", message, tempChitId,
                messageUpdatedDateForDB, userId, status, serverTimeStamp,messageType,serverTimeStamp, tmpUPID);

        //If there are contacts then store in DB chit sent to contact details.
        String serverContactID="";
        String contactIntroducer="";
        String addContactIdString="";
        // With no contacts, serverContactID, contactIntroducer and addContactIdString stay empty,
        // so createArgumentMapNew leaves out AC and CI.
        if ((contactIds != null) && !contactIds.isEmpty())
        {
            // SendChit.addContact returns local contact ids under AC, introducer ids under CI and
            // a flag under IMC. The request carries the server contact ids looked up from AC,
            // while the local ids go into the contact mapping and subId.
            HashMap<String,String> contactInfo = SendChit.addContact(contactIds,userId);
            addContactIdString = contactInfo.get("AC");
            contactIntroducer = contactInfo.get("CI");
            String isMyContact=contactInfo.get("IMC");
            serverContactID = DatabaseFacade.getServerContactId(addContactIdString);
            // Now we will store Chit and contact mapping
            DatabaseFacade.storeChitSendToContacts(tempChitId, addContactIdString,
                    contactIntroducer,serverTimeStamp,markForDeletion,isMyContact);
            // Now we will set chit send status which is = 6.
            DatabaseFacade.updateChitContactStatus(Long.parseLong(tempChitId), addContactIdString, "6");

        }

        // The chit's send status depends only on the offline flag: "5" when online and "1" when
        // offline.
        if(LoginFacade.offline==false)
        {
            DatabaseFacade.ChitSendStatus(tempChitId,"5",serverTimeStamp);
        }
        else
        {
            DatabaseFacade.ChitSendStatus(tempChitId, "1",
                    serverTimeStamp);
        }

        String emailString="";
        String emailContacts="";
        // Emails add an EM string for the request and, under E, ids that are later appended to the
        // recipient part of subId.
        if (addEmail !=null && !addEmail.isEmpty())
        {
            HashMap<String, String> emailInfo = SendChit.addEmail(tempChitId,
                    addEmail);
            emailString = emailInfo.get("EM");
            emailContacts = emailInfo.get("E");
        }
        // ChitTimeStamp is moved to this send's server time before the request is built.
        DatabaseFacade.updateClientTimeStamp("ChitTimeStamp", serverTimeStamp);
        // The text is sent as UTF-8, whatever the platform default charset.
        String encodeSubject = new String(Base64.encodeBase64(subject.getBytes(StandardCharsets.UTF_8)));
        String encodeMessage = new String(Base64.encodeBase64(message.getBytes(StandardCharsets.UTF_8)));
        // Only the temp ids, encoded subject and message, server contact and introducer ids, owner
        // id, view and email string end up in the map; the rules are in createArgumentMapNew.
        LinkedHashMap<String, String> argMap = createArgumentMapNew(tempChitId,
                tempMessageId, serverChitId, chitCreatedDate, encodeSubject,
                encodeMessage, serverContactID, contactIntroducer,
                removedContactIdString, markForDeletion,
                Integer.toString(inView), Integer.toString(outView),
                Integer.toString(draft), messageId, messageUpdatedDate,
                gatewayId, chitOwnerId, chitSenderId,
                chitMessageAuthorID, Integer.toString(status), Integer
                .toString(blockedForChit), ""
                , "", "",view,emailString);

        // The temp chit and message ids are passed to makeXML together with the argument map.
        HashMap<String, String> newChitInfo = new HashMap<String, String>();
        newChitInfo.put("TMPID", tempChitId);
        newChitInfo.put("TMPMID", tempMessageId);

        // MainSendChitFrame.dialog must already exist. The dialog and both My Chits lists are
        // refreshed before any request is sent.
        MainSendChitFrame.dialog.messageDisplay(
                Long.parseLong(tempChitId), subject);
         
        NewMyChitsJFrameFacade.updateMyChitsUI("OUT", tempChitId);
        NewMyChitsJFrameFacade.updateMyChitsUI("DRFT",tempChitId);

        // Joins contact ids and email ids into one comma list. For example, contacts "7,9" with
        // emails "e3" give "7,9,e3", and emails alone give "e3".
        if(emailContacts!=null && !emailContacts.equals("")){
            if(addContactIdString!=null && !addContactIdString .equals("")){
                addContactIdString =addContactIdString +","+emailContacts;
            }else{
                addContactIdString = emailContacts;
            }
        }
        // An empty recipient list is written as "N" so the recipient field of subId is never
        // blank.
        if(addContactIdString.equals("")){
            addContactIdString ="N";
        }
        // subId has the form messageType#tempMessageId#recipients# with an empty last field. For
        // example, type 1, message 42 and recipients "7,9" give "1#42#7,9#". Adding a char to a
        // String concatenates it as a character.
        String subId = Integer.toString(messageType)+'#'+tempMessageId+'#'+addContactIdString +'#'+"";
        MainSendChitFrame.dialog.activateSendButton();

        // The NSCH activity is stored whether or not the client is online, and its returned id is
        // what makeXML receives. When offline or while EnumField.CLSYNC is true, only the stored
        // activity remains.
        String activityID = DatabaseFacade.storeOfflineTable("NSCH",
                serverTimeStamp, tempChitId, subId);
        if((LoginFacade.offline == false) && (EnumField.CLSYNC==false)){
            XMLCreate.makeXML(argMap, "NCNE", "CE", "NSCH", newChitInfo, activityID);
        }
    }

    /**
     * Forwards an existing chit to added contacts and emails, and removes contacts and emails,
     * without adding or editing a message. The chit's server and gateway ids are read from the
     * database, and its stored last-message timestamp is sent as PTS. The rest follows newChit's
     * pattern with an FSCH activity, "5" as the type and "N" as the message part of subId.
     */
    public static void forwardChit(long tempchitID,ArrayList addContact,ArrayList removeContact,ArrayList addEmail,ArrayList removeEmail,String view,String subject){
        /*
         * This is to forward chit. When ever user will forward a chit, there is no need of putting message and attachment
         */

        String serverTimeStamp = DeviceDetails.getServerTime();
        HashMap<String, String> chitIdInfo = DatabaseFacade.getServerChitID(tempchitID);
        String serverChitID = chitIdInfo.get("CID");
        String chitGatewayID = chitIdInfo.get("CGID");
        // Applies the add and remove lists locally. It returns server-side ids (AC, RC, CI, EM,
        // REM) for the request and local temp ids (TAC, TRC, TEM, TREM) for subId. AC, RC, EM and
        // REM must be non-null because the map builder calls equals on them. TAC and TRC must be
        // non-null unless the matching email list is non-empty, because that case replaces them.
        HashMap<String, String> map = SendChit.addRemoveContactEmail(tempchitID, addContact, removeContact, addEmail, removeEmail,serverTimeStamp);
        String addServerContactId = map.get("AC");
        String removeServerContactId = map.get("RC");
        String addEmailContactId = map.get("EM");
        String removeEmailContactId = map.get("REM");
        String introducerIdString = map.get("CI");
        String addTempContactId = map.get("TAC");
        String removeTempContactId = map.get("TRC");
        String addTempEmailId = map.get("TEM");
        String removeTempEmailId = map.get("TREM");

        DatabaseFacade.updateClientTimeStamp("ChitTimeStamp", serverTimeStamp);
        // Besides the client-wide ChitTimeStamp, the chit's own row in the Chits table gets this
        // send's server time.
        DatabaseFacade.updateTimeStamp("Chits", "ChitID", Long.toString(tempchitID), serverTimeStamp);
        //For chit forward, we don't need to manipulate the message table.
        String messageType = "5";
        if (LoginFacade.offline == false)
        {
            DatabaseFacade.updateChitSendStatus(Long.toString(tempchitID),
                    "5",serverTimeStamp);
        }
        else
        {
            DatabaseFacade.updateChitSendStatus(Long.toString(tempchitID), "1",
                    serverTimeStamp);
        }
        // Read before the request is built, so PTS carries the chit's last message timestamp as
        // stored locally.
        String lastMessageTimeStamp=DatabaseFacade.getLastMessageTimeStamp(Long.toString(tempchitID));

        LinkedHashMap<String, String> argumentMap = createArgumentMapForwardChit(Long.toString(tempchitID),serverChitID,chitGatewayID, addServerContactId,removeServerContactId,introducerIdString, addEmailContactId, removeEmailContactId,messageType,lastMessageTimeStamp);

        HashMap<String, String> forwardChitInfo = new HashMap<String, String>();
        forwardChitInfo.put("CID", serverChitID);
        forwardChitInfo.put("CGID", chitGatewayID);

        // The dialog and both My Chits lists are refreshed before the offline activity is stored.
        MainSendChitFrame.dialog.messageDisplay(tempchitID, subject);

        DatabaseFacade.getChitDetail(Long.toString(tempchitID));
        NewMyChitsJFrameFacade.updateMyChitsUI("OUT", Long.toString(tempchitID));
        NewMyChitsJFrameFacade.updateMyChitsUI("DRFT",Long.toString(tempchitID));
        // Build the sub id stored with the offline activity
        if(addTempEmailId!=null && !addTempEmailId.equals("")){
            // Temp email ids are appended after temp contact ids; for example, TAC "4" and TEM
            // "e2" give "4,e2". Removals are joined the same way below.
            if(addTempContactId!=null && !addTempContactId .equals("")){
                addTempContactId =addTempContactId +","+addTempEmailId;
            }else{
                addTempContactId = addTempEmailId;
            }
        }
        if(removeTempEmailId!=null && !removeTempEmailId.equals("")){
            if(removeTempContactId!=null && !removeTempContactId .equals("")){
                removeTempContactId =removeTempContactId +","+removeTempEmailId;
            }else{
                removeTempContactId = removeTempEmailId;
            }
        }
        // Empty lists become "N". For example, adding contact 4 and removing nothing gives subId
        // "5#N#4#N".
        if(addTempContactId.equals("")){
            addTempContactId ="N";
        }
        if(removeTempContactId.equals("")){
            removeTempContactId ="N";
        }

        String  tempMessageID = "N";
        String subId = messageType+'#'+tempMessageID+'#'+addTempContactId +'#'+removeTempContactId; 
        // The FSCH activity is stored in every case. The request goes out only when online and not
        // in CLSYNC, with the server chit and gateway ids in forwardChitInfo.
        String activityID = DatabaseFacade.storeOfflineTable("FSCH",
                serverTimeStamp, Long.toString(tempchitID), subId);
        MainSendChitFrame.dialog.activateSendButton();
        if((LoginFacade.offline == false) && (EnumField.CLSYNC==false)){
            XMLCreate.makeXML(argumentMap, "NCNE", "CE", "FSCH", forwardChitInfo, activityID);
        }


    }



    /**
     * CID, CGID and TMPID are always present, and PTS always comes last. AC and CI appear together
     * only when contacts are added, and RC, EM and REM appear only when non-empty. Each of these
     * four strings is tested with equals, so none may be null; CI is only put, never tested.
     */
    public  static LinkedHashMap<String, String> createArgumentMapForwardChit(
            String tempChitID, String serverChitID,String chitGatewayID,String addContactIdString,String removedContactIdString,String introducerIdString,String addEmailString,String removeEmailString,String messageType,String pts) {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("CID", serverChitID);
        argumentMap.put("CGID", chitGatewayID);
        argumentMap.put("TMPID", tempChitID);
        if (!addContactIdString.equals(""))
        {
            argumentMap.put("AC", addContactIdString);
            argumentMap.put("CI", introducerIdString);
        }
        if (!removedContactIdString.equals(""))
        {
            argumentMap.put("RC", removedContactIdString);
        }

        if(!addEmailString.equals("")){
            argumentMap.put("EM", addEmailString);
        }

        if(!removeEmailString.equals("")){
            argumentMap.put("REM", removeEmailString);
        }

        argumentMap.put("PTS", pts);



        return argumentMap;
    }
    /**
     * This would not be regarded as new chit. We will increment time stamp for this event and change IOD accordingly
     *
     */
    public static void oldChit(long tempchitID,String chitmessage,ArrayList attachment,int messageType,String view,int attachEncrypt,ArrayList addContact,ArrayList removeContact,ArrayList addEmail,ArrayList removeEmail,String subject) {
        String userId = LoginFacade.uId;
        String serverTimeStamp = DeviceDetails.getServerTime();


        // Same recipient handling as forwardChit: server-side ids go into the request and temp ids
        // into subId, under the same non-null rules.
        HashMap<String, String> map = SendChit.addRemoveContactEmail(tempchitID, addContact, removeContact, addEmail, removeEmail,serverTimeStamp);
        String addServerContactId = map.get("AC");
        String removeServerContactId = map.get("RC");
        String addEmailContactId = map.get("EM");
        String removeEmailContactId = map.get("REM");
        String introducerIdString = map.get("CI");
        String addTempContactId = map.get("TAC");
        String removeTempContactId = map.get("TRC");
        String addTempEmailId = map.get("TEM");
        String removeTempEmailId = map.get("TREM");


        //Now we will store old chit in IN/OUT/DRAFT depending on view field.
        SendChit.inOutDraft(view, tempchitID);

        // Read before the new message row is stored, so PTS reflects the chit as it was before
        // this message was added.
        String lastMessageTimeStamp=DatabaseFacade.getLastMessageTimeStamp(Long.toString(tempchitID));
        //Now we will add message to message table as client too will save and keep with him
        String messageAuthorId = userId;


        String tempMessageID;
        // auto incremented tempMessageID for old chit.
        String messageUpdatedDateForDB = DeviceDetails
        .getClientTime();
        int status =0;
        int tmpUPID=0;
        tempMessageID = DatabaseFacade.storeMessageDetails("0","0",chitmessage,
                Long.toString(tempchitID), messageUpdatedDateForDB, userId,status,serverTimeStamp,messageType,serverTimeStamp,tmpUPID);
        // Same status rule as the other send paths: "1" when offline, "5" when online.
        if(LoginFacade.offline==true)
        {
            DatabaseFacade.updateChitSendStatus(Long.toString(tempchitID), "1", serverTimeStamp);
        }
        else
        {
            DatabaseFacade.updateChitSendStatus(Long.toString(tempchitID), "5", serverTimeStamp);

        }
        // The server chit and gateway ids go into both the request and newMessageInfo.
        HashMap<String, String> chitServerInfo = DatabaseFacade.getServerChitID(tempchitID);
        String serverChitID = chitServerInfo.get("CID");
        String chitGatewayID = chitServerInfo.get("CGID");
     
        DatabaseFacade.updateClientTimeStamp("ChitTimeStamp", serverTimeStamp);
        DatabaseFacade.updateTimeStamp("Chits", "ChitID", Long.toString(tempchitID), serverTimeStamp);

        String encodeMessage = new String(Base64.encodeBase64(chitmessage.getBytes(StandardCharsets.UTF_8)));
        
        // An empty messageID makes createArgumentMapOld leave out both MID and MGID.
        String messageID = "";
        String messageGatewayID = "";
        LinkedHashMap<String, String> argMap = createArgumentMapOld(Long
                .toString(tempchitID), tempMessageID, serverChitID,
                encodeMessage, addServerContactId, introducerIdString,
                removeServerContactId, addEmailContactId,
                removeEmailContactId, messageID, chitGatewayID,
                messageGatewayID, messageAuthorId, Integer
                .toString(status), "", "",
                "", Integer.toString(messageType),lastMessageTimeStamp,tmpUPID);

        HashMap<String, String> newMessageInfo = new HashMap<String, String>();
        newMessageInfo.put("CID", serverChitID);
        newMessageInfo.put("CGID", chitGatewayID);
        newMessageInfo.put("TMPMID", tempMessageID);

        MainSendChitFrame.dialog.messageDisplay(tempchitID, subject);
        NewMyChitsJFrameFacade.updateMyChitsUI("OUT", Long.toString(tempchitID));
        NewMyChitsJFrameFacade.updateMyChitsUI("DRFT", Long.toString(tempchitID));
        // Build the sub id stored with the offline activity
        if(addTempEmailId!=null && !addTempEmailId.equals("")){
            if(addTempContactId!=null && !addTempContactId .equals("")){
                addTempContactId =addTempContactId +","+addTempEmailId;
            }else{
                addTempContactId = addTempEmailId;
            }
        }
        if(removeTempEmailId!=null && !removeTempEmailId.equals("")){
            if(removeTempContactId!=null && !removeTempContactId .equals("")){
                removeTempContactId =removeTempContactId +","+removeTempEmailId;
            }else{
                removeTempContactId = removeTempEmailId;
            }
        }
        if(addTempContactId.equals("")){
            addTempContactId ="N";
        }
        if(removeTempContactId.equals("")){
            removeTempContactId ="N";
        }
        // For example, type 1, new message 57, adding contact 4 and removing nothing give
        // "1#57#4#N".
        String subId = Integer.toString(messageType)+'#'+tempMessageID+'#'+addTempContactId +'#'+removeTempContactId; 
        MainSendChitFrame.dialog.activateSendButton();
        // The RSCH activity is stored first and its id is passed to makeXML. When offline or in
        // CLSYNC, only the activity row remains.
        String activityID = DatabaseFacade.storeOfflineTable("RSCH",
                serverTimeStamp, Long.toString(tempchitID), subId);
        if((LoginFacade.offline == false) && (EnumField.CLSYNC==false)){
            XMLCreate.makeXML(argMap, "NCNE", "CE", "RSCH", newMessageInfo, activityID);
        }
    }

    /**
     * Edits an existing message in place instead of adding one, and can change recipients at the
     * same time. The message's TMPUPID counter is read, raised by one, saved and sent, so each
     * edit carries a higher number than the last. The activity is ESCH, and messageBody and view
     * must be non-null.
     */
    public static void oldMessage(long tempchitID, int tempmessageId, String messageBody,ArrayList attachment,int messageType,String view,int attachEncrypt,ArrayList addContact,ArrayList removeContact,ArrayList addEmail,ArrayList removeEmail,String subject) {
        String userId = LoginFacade.uId;
        String serverTimeStamp = DeviceDetails.getServerTime();

        HashMap<String, String> map = SendChit.addRemoveContactEmail(tempchitID, addContact, removeContact, addEmail, removeEmail,serverTimeStamp);
        String addServerContactId = map.get("AC");
        String removeServerContactId = map.get("RC");
        String addEmailContactId= map.get("EM");
        String removeEmailContactId= map.get("REM");
        String introducerIdString = map.get("CI");
        String addTempContactId= map.get("TAC");
        String removeTempContactId= map.get("TRC");
        String addTempEmailId= map.get("TEM");
        String removeTempEmailId= map.get("TREM");

        //Now we will store old message in IN/OUT/DRAFT depending on view field.
        //If user has selected to draft the message. IOD will be DRFT only.
        if(view.equals("Send")){
            // "Send" sets OUT to 1 and DRFT to 0. Any other view sets DRFT to 1 and leaves OUT as
            // stored.
            DatabaseFacade.storeOldChitIOD("OUT", Long.toString(tempchitID), "1");
            DatabaseFacade.storeOldChitIOD("DRFT", Long.toString(tempchitID), "0");
        }else{
            DatabaseFacade.storeOldChitIOD("DRFT", Long.toString(tempchitID), "1");
        }

        String lastMessageTimeStamp=DatabaseFacade.getLastMessageTimeStamp(Long.toString(tempchitID));
        String messageAuthorId = userId;


        //This statement will just update the row for TMPID.
        String messageUpdatedDateForDB = DeviceDetails
        .getClientTime();
        int status=0;
        // status is 0 when attachEncrypt is 1 and 1 for any other value. It is written to the
        // message row with the new body.
        if(attachEncrypt==1)
        {
            status=0;
        }
        else
        {
            status=1;
        }
        DatabaseFacade.updateMessageDetails(Long.toString(tempchitID),tempmessageId, messageBody, messageUpdatedDateForDB,messageType,serverTimeStamp,Integer.toString(status));
        if(LoginFacade.offline==true)
        {
            DatabaseFacade.updateChitSendStatus(Long.toString(tempchitID), "1", serverTimeStamp);

        }
        else
        {
            DatabaseFacade.updateChitSendStatus(Long.toString(tempchitID), "5", serverTimeStamp);
        }

        HashMap<String, String> chitServerInfo = DatabaseFacade.getServerChitID(tempchitID);
        String serverChitID = chitServerInfo.get("CID");
        String chitGatewayID = chitServerInfo.get("CGID");

        // The message's server id and gateway id are looked up by its temp id. When MID is "" or
        // "0", createArgumentMapOld leaves both out.
        HashMap<String, String> messageServerInfo = DatabaseFacade.getServerMessageID(Integer.toString(tempmessageId));
        String serverMessageID = messageServerInfo.get("MID");
        String messageGatewayID = messageServerInfo.get("MGID");

        DatabaseFacade.updateClientTimeStamp("ChitTimeStamp", serverTimeStamp);
        logger.debug("tempmessageId "+tempmessageId);
        // TMPUPID is read as a string and must parse as an int, or Integer.parseInt throws. For
        // example, a stored "2" gives updateId 3, which is saved back and sent as TMPUPID=3.
        String tempUpId=DatabaseFacade.getTMPUPID(tempmessageId);
        logger.debug("tempUpId "+tempUpId);
        int updateId=Integer.parseInt(tempUpId)+1;
        DatabaseFacade.updateChitForMessage(Long.toString(tempchitID), serverTimeStamp);
        DatabaseFacade.updateTMPUPID(tempmessageId,updateId);
        

        String encodeMessage = new String(Base64.encodeBase64(messageBody.getBytes(StandardCharsets.UTF_8)));

        // The existing temp message id and updateId are passed, so TMPMID is always present and
        // TMPUPID is present whenever updateId is not 0.
        LinkedHashMap<String, String> argMap = createArgumentMapOld(Long.toString(tempchitID),Integer.toString(tempmessageId), serverChitID, encodeMessage,addServerContactId, introducerIdString,removeServerContactId, addEmailContactId, removeEmailContactId, serverMessageID, chitGatewayID,messageGatewayID, messageAuthorId,Integer.toString(status),"", "","",Integer.toString(messageType),lastMessageTimeStamp,updateId);

        HashMap<String, String> editMessageInfo = new HashMap<String, String>();
        editMessageInfo.put("CID", serverChitID);
        editMessageInfo.put("MID", serverMessageID);

        MainSendChitFrame.dialog.messageDisplay(tempchitID, subject);
        NewMyChitsJFrameFacade.updateMyChitsUI("OUT", Long.toString(tempchitID));
        NewMyChitsJFrameFacade.updateMyChitsUI("DRFT", Long.toString(tempchitID));
        // Build the sub id stored with the offline activity
        if(addTempEmailId!=null && !addTempEmailId.equals("")){
            if(addTempContactId!=null && !addTempContactId .equals("")){
                addTempContactId =addTempContactId +","+addTempEmailId;
            }else{
                addTempContactId = addTempEmailId;
            }
        }
        if(removeTempEmailId!=null && !removeTempEmailId.equals("")){
            if(removeTempContactId!=null && !removeTempContactId .equals("")){
                removeTempContactId =removeTempContactId +","+removeTempEmailId;
            }else{
                removeTempContactId = removeTempEmailId;
            }
        }
        if(addTempContactId.equals("")){
            addTempContactId ="N";
        }
        if(removeTempContactId.equals("")){
            removeTempContactId ="N";
        }
        MainSendChitFrame.dialog.activateSendButton();
        // For example, type 1, message 12 and removing contact 4 give "1#12#N#4".
        String subId = Integer.toString(messageType)+'#'+Integer.toString(tempmessageId)+'#'+addTempContactId +'#'+removeTempContactId; 
        // As in the other send paths, the ESCH activity is recorded before any send.
        String activityID = DatabaseFacade.storeOfflineTable("ESCH",
                serverTimeStamp, Long.toString(tempchitID), subId);
        if((LoginFacade.offline == false) && (EnumField.CLSYNC ==false)){
            XMLCreate.makeXML(argMap, "NCNE", "CE", "ESCH", editMessageInfo, activityID);
        }
    }

    /**
     * Holds only MID and ATTACHID, in that order.
     */
    private static LinkedHashMap<String, String> createArgumentMapAttachmentPresent(String serverAttachId,String midNew) {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

        argumentMap.put("MID", midNew);
        argumentMap.put("ATTACHID", serverAttachId);

        return argumentMap;
    }


    /**
     * Creates the argument map sent to the server for a new chit.
     *
     * @return LinkedHashMap having all the arguments required.
     */
    public static LinkedHashMap<String, String> createArgumentMapNew(
            String tempChitID, String tempMessageID, String chitID,
            String chitCreatedDate, String subject, String message,
            String addContactIds, String contactIntroducerId,
            String removedContactIds, String markForDeletion, String inView,
            String outView, String draft, String messageId,
            String messageUpdatedDate, String gatewayId, String chitOwnerId,
            String chitSenderId, String messageAuthorID, String status,
            String blockedForChit, String attachName, String attachSize,
            String attachTempID,String view,String emailString) {

        // The map holds at most TMPID, TMPMID, S, M, AC, CI, OUID, MT and EM, in that insertion
        // order.
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("TMPID", tempChitID); // TMP chit id
        argumentMap.put("TMPMID", tempMessageID); // TMP message id
        argumentMap.put("S", subject);
        // M is left out when the encoded message is null or empty; an empty body encodes to "" and
        // so gives no M.
        if(message!=null && !message.equals("")){
            argumentMap.put("M", message);
        }
        // addContactIds and emailString must be non-null because equals is called on them. CI is
        // present only together with AC.
        if (!addContactIds.equals(""))
        {
            argumentMap.put("AC", addContactIds); // added contacts
            argumentMap.put("CI", contactIntroducerId); // Introduced contact id
        }
        argumentMap.put("OUID", chitOwnerId);
        
            // view must be non-null. "Save" gives MT 6, and any other value, including "Send",
            // gives MT 1.
            if(view.equals("Save")){
                argumentMap.put("MT", "6");
            }else{
                argumentMap.put("MT", "1");
            }
        
        if(!emailString.equals("")){
            argumentMap.put("EM", emailString);
        }
        return argumentMap;
    }
    /**
     * Creates the argument map sent to the server for a message on an existing chit.
     *
     * @return LinkedHashMap having all the arguments required.
     */
    public static LinkedHashMap<String, String> createArgumentMapOld(
            String tempChitID, String tempMessageID, String serverChitID,
            String chitmessage, String addContactIdString,
            String introducerIdString, String removedContactIdString,
     String addEmail, String removeEmail, String messageID,
            String chitGatewayID, String messageGatewayID,
            String messageAuthorId, String status,String attachmentID, String attachmentName, String attachmentSize,String messageType,String previousTimeStamp,int tempUpId) {

        // Keys go in as TMPID, TMPMID, CID, M, AC, CI, RC, MID, CGID, MGID, MAID, AN, AS, TAID,
        // MT, EM, REM, PTS, TMPUPID, and each optional key is added only under its condition.
        // tempMessageID, addContactIdString, removedContactIdString, messageID, attachmentName,
        // addEmail and removeEmail must be non-null because they are tested with equals or length.
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("TMPID", tempChitID); // TMP chit id
        if (!tempMessageID.equals("")){
            argumentMap.put("TMPMID", tempMessageID); // TMP message id
        }
        argumentMap.put("CID", serverChitID); // server chit id
        if(chitmessage!=null && !chitmessage.equals("")){
            argumentMap.put("M", chitmessage);
        }

        if (!addContactIdString.equals(""))
        {
            argumentMap.put("AC", addContactIdString); // added contacts
            argumentMap.put("CI", introducerIdString); // Introduced contact id
        }
        if (!removedContactIdString.equals(""))
        {
            argumentMap.put("RC", removedContactIdString); // Removed contacts
        }
        // MID and MGID use the same test and appear only when messageID is neither "" nor "0".
        // oldChit passes "", so it sends neither; oldMessage sends both once the server id is
        // known.
        if (!messageID.equals("") && !messageID.equals("0")){
            argumentMap.put("MID", messageID); // server message id
        }
        argumentMap.put("CGID", chitGatewayID); // chit gateway id
        if (!messageID.equals("") && !messageID.equals("0")){
            argumentMap.put("MGID", messageGatewayID); // message gateway id
        }
        argumentMap.put("MAID", messageAuthorId); // Message author id

        // Both callers pass "" for the attachment fields, so AN, AS and TAID are left out for
        // them.
        if (attachmentName.length()!=0)
        {
            argumentMap.put("AN", attachmentName); // Attachment name
            argumentMap.put("AS", attachmentSize); // Attachment size
            argumentMap.put("TAID", attachmentID); // Temp attachment id
        }
        argumentMap.put("MT", messageType);
        if(!addEmail.equals("")){
            argumentMap.put("EM", addEmail);
        }
        if(!removeEmail.equals("")){
            argumentMap.put("REM", removeEmail);
        }
        argumentMap.put("PTS", previousTimeStamp);
        // 0 means no update counter. oldChit passes 0 and gets no TMPUPID, while oldMessage passes
        // the incremented value.
        if(tempUpId!=0){
            argumentMap.put("TMPUPID", Integer.toString(tempUpId));
        }
        return argumentMap;
    }
}
