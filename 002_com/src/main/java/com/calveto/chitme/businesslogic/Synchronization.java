/*
 * Builds the outgoing server requests that bring this client and the server back in step.
 * startServerSync reads the stored server timestamps for chits, contacts, groups, group membership
 * and email and, unless the login is offline, passes them to XMLCreate.makeXML as a CLSYNC
 * request. makeXML replays one queued offline action, named by activityID: it reads local records,
 * swaps local ids for server ids, builds an argument map and hands it to XMLCreate, or calls
 * SendProcess.removeOfflineElement when a record it needs is gone. The updateNonSync* methods
 * store new timestamps under the same keys startServerSync reads, so the next sync starts from
 * them.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.database.ChitData;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.EnvelopeJDialogFacade;
import com.calveto.chitme.facade.GroupManagementFacade;
import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.servercommunication.SendProcess;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class Synchronization
{

    private static final Logger logger = Logger.getLogger(Synchronization.class);

    /**
     * makeXML picks its branch by comparing plain strings and does not use this enum.
     */
    public static enum methods
    {

        CG
    }

    public Synchronization()
    {
    }

    public static void startServerSync()
    {
        // The flag is set before anything else, even when offline, and nothing in this class
        // resets it.
        EnumField.SRVRSYNC = true;
        // A key missing from the returned map yields null, and that null goes into the request map
        // unchanged.
        HashMap<String, String> timeStamp =
                DatabaseFacade.getServerTimeStamp();
        String chitTS = timeStamp.get("ChitTimeStamp");
        String contactTS = timeStamp.get("ContactsTimeStamp");
        String groupTS = timeStamp.get("UserGroupTimeStamp");
        String groupContactTS = timeStamp.get("GroupOfContactTimeStamp");
        String emailTS = timeStamp.get("EmailTimeStamp");

        // A LinkedHashMap keeps insertion order, so the request fields come out as CHTTS, CNTTS,
        // GCNTTS, URGPTS, EMTS, with group membership ahead of user groups, unlike the order the
        // values were read.
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

        argumentMap.put("CHTTS", chitTS);
        argumentMap.put("CNTTS", contactTS);
        argumentMap.put("GCNTTS", groupContactTS);
        argumentMap.put("URGPTS", groupTS);
        argumentMap.put("EMTS", emailTS);


        String methodName = "CLSYNC";
        try
        {
            // When offline the timestamps are still read, but no request is built.
            if (!LoginFacade.offline)
            {
                // No target id is given, and the activity id "0" sets this request apart from
                // replayed offline actions.
                XMLCreate.makeXML(argumentMap, "NCE", "CE", methodName, "", "0");
            }
        } catch (Exception ex)
        {
            // Any failure is only logged at debug level and the caller is not told.
            logger.debug(ex);
        }
        chitTS = null;
        contactTS = null;
        groupTS = null;
        groupContactTS = null;
        emailTS = null;
        argumentMap = null;
        methodName = null;
    }

    /**
     * Replays one queued action. methodName picks the branch, and id and subId change meaning per
     * branch, for example group name, email or a '#'-joined list. An unknown methodName does
     * nothing. Each removeOfflineElement call parses activityID as an int, so a non-numeric
     * activityID throws NumberFormatException whenever a lookup fails.
     */
    public static void makeXML(String methodName, String id, String subId, String timeStamp, String activityID)
    {
        if (methodName.equals("CG"))
        {
            // In this branch subId is the temporary group id. The group name is read from it, and
            // the request is sent with id as the extra value.
            boolean isGroupExists = DatabaseFacade.isTempGroupIdExists(subId);
            if (isGroupExists)
            {
                String groupName = DatabaseFacade.getGroupNameFromTempID(subId);
                LinkedHashMap<String, String> argMap = GroupManagementFacade.createArgumentMapAdd(groupName);
                XMLCreate.makeXML(argMap, "NCNE", "CE", "CG", id, activityID);
            } else
            {
                SendProcess.removeOfflineElement(Integer.parseInt(activityID));
            }

        } else if (methodName.equals("DELG"))
        {
            // Unlike CG, this checks the permanent group id held in id.
            boolean isGroupExists = DatabaseFacade.isGroupIdExists(id);
            if (isGroupExists)
            {
                LinkedHashMap<String, String> argMap = GroupManagementFacade.createArgumentMapDelete(id);
                XMLCreate.makeXML(argMap, "NCNE", "CE", "DELG", argMap, activityID);
            } else
            {
                SendProcess.removeOfflineElement(Integer.parseInt(activityID));
            }
        } else if (methodName.equals("RGP"))
        {
            // Here subId is the group name. An id of "0" means the local id was not yet known when
            // the action was queued, so it is looked up by name.
            boolean isExists = DatabaseFacade.isGroupExists(subId);
            if (isExists)
            {
                if (id.equals("0"))
                {
                    id = DatabaseFacade.getGroupId(subId);
                }
                logger.debug("id is " + id);
                String serverId = DatabaseFacade.getServerGroupId(id);
                LinkedHashMap argMap = GroupManagementFacade.createArgumentMapRename(serverId, subId);
                logger.debug("serverId is " + serverId);
                // Holds the local group id and the new name and goes to XMLCreate along with the
                // request.
                ArrayList sendQ = new ArrayList();
                sendQ.add(id);
                sendQ.add(subId);
                XMLCreate.makeXML(argMap, "NCNE", "CE", "RGP", sendQ, activityID);
            } else
            {
                SendProcess.removeOfflineElement(Integer.parseInt(activityID));
            }
        } else if (methodName.equals("ADCNT"))
        {
            // Only non-empty fields are added. With an empty id and subId the request still goes
            // out with an empty map, since this branch does no existence check.
            LinkedHashMap<String, String> map = new LinkedHashMap();
            String emailString = "";

            if (!subId.equals(""))
            {
                emailString = subId;
                map.put("EM", emailString);
            }

            String contactIds = "";
            if (!id.equals(""))
            {
                contactIds = id;
                map.put("RUID", contactIds);
            }

            XMLCreate.makeXML(map, "NCNE", "CE", "ADCNT", map, activityID);

        } else if (methodName.equals("RMEM"))
        {
            LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
            // For RMEM, id carries an email address, not a contact id.
            argMap.put("EM", id);
            XMLCreate.makeXML(argMap, "NCNE", "CE", "RMEM", argMap, activityID);

        } else if (methodName.equals("RMCNT"))
        {
            LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
            argMap.put("RUID", id);
            XMLCreate.makeXML(argMap, "NCNE", "CE", "RMCNT", id, activityID);

        } else if (methodName.equals("ADCNTGP"))
        {
            // Three checks run in order: the temporary group must still exist, the contact must
            // have a server id (not ""), and the group must have a server id (not "0"). If any
            // fails, the queued action is removed and nothing is sent.
            String groupId = id;
            String contactId = subId;
            int length = 1;
            LinkedHashMap map = new LinkedHashMap();
            LinkedHashMap ch = new LinkedHashMap();
            boolean isGroupExists = DatabaseFacade.isTempGroupIdExists(groupId);
            if (isGroupExists)
            {
                String serverRuid = DatabaseFacade.getServerContactId(contactId);
                if (!serverRuid.equals(""))
                {
                    String serverGroupId = DatabaseFacade.getServerGroupId(groupId);
                    if (!serverGroupId.equals("0"))
                    {
                        ch.put("RUID", serverRuid);
                        ch.put("GRPID", serverGroupId);
                        // The child map is keyed from 1 and here holds one entry with the
                        // contact's and group's server ids.
                        map.put(length, ch);
                        length++;
                        // makeChildXML takes the numbered child map and the child tag "CNT".
                        XMLCreate.makeChildXML(map, "NCNE", "CE", "ADCNTGP", "CNT", "ADCNTGP", activityID);
                    } else
                    {
                        SendProcess.removeOfflineElement(Integer.parseInt(activityID));
                    }
                } else
                {
                    SendProcess.removeOfflineElement(Integer.parseInt(activityID));
                }
            } else
            {
                SendProcess.removeOfflineElement(Integer.parseInt(activityID));
            }
        } else if (methodName.equals("DELCNTGP"))
        {
            // Same checks and map as ADCNTGP, except the last argument to makeChildXML is the map
            // rather than a method name.
            String groupId = id;
            String contactId = subId;
            int length = 1;
            boolean isGroupExists = DatabaseFacade.isTempGroupIdExists(groupId);
            if (isGroupExists)
            {
                LinkedHashMap map = new LinkedHashMap();
                LinkedHashMap ch = new LinkedHashMap();
                String serverRuid = DatabaseFacade.getServerContactId(contactId);
                if (!serverRuid.equals(""))
                {
                    String serverGroupId = DatabaseFacade.getServerGroupId(groupId);
                    if (!serverGroupId.equals("0"))
                    {
                        ch.put("RUID", serverRuid);
                        ch.put("GRPID", serverGroupId);
                        map.put(length, ch);
                        length++;
                        XMLCreate.makeChildXML(map, "NCNE", "CE", "DELCNTGP", "CNT", map, activityID);
                    } else
                    {
                        SendProcess.removeOfflineElement(Integer.parseInt(activityID));
                    }
                } else
                {
                    SendProcess.removeOfflineElement(Integer.parseInt(activityID));
                }
            } else
            {
                SendProcess.removeOfflineElement(Integer.parseInt(activityID));
            }
        } else if (methodName.equals("RSPADCNT"))
        {
            // id is the contact and subId the request status, sent under "MID". Of all the
            // branches, only this one reads the timeStamp parameter.
            String contactId = id;
            String requestStatus = subId;
            LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
            argumentMap.put("MID", requestStatus);
            argumentMap.put("RUID", contactId);
            argumentMap.put("TIME", timeStamp);
            XMLCreate.makeXML(argumentMap, "NCNE", "CE", "RSPADCNT", contactId, activityID);

        } else if (methodName.equals("NSCH"))
        {
            // subId must hold at least three '#'-separated parts, "type#messageId#addedContactId".
            // Fewer throws ArrayIndexOutOfBoundsException. An addedContactId of "N" means no added
            // contact.
            ChitData chitInfo = DatabaseFacade.getChitDetail(id);
            String[] subids = subId.split("#");
            String messageType = subids[0];
            String messageId = subids[1];
            String addedContactId = subids[2];
            String serverAddedContact = "";
            String contactIntroducer = "";
            String emailString = "";
            if (!addedContactId.equals("N"))
            {
                // offlineAC returns the added contact's server id under "AC", the introducer under
                // "CI" and the email under "EM".
                HashMap<String, String> addedContact = SendChit.offlineAC(addedContactId);
                serverAddedContact = addedContact.get("AC");
                contactIntroducer = addedContact.get("CI");
                emailString = addedContact.get("EM");
            }
            String subject = chitInfo.subject;
            // The subject and body are encoded as UTF-8, whatever the machine's encoding.
            String encodedSubject = new String(Base64.encodeBase64(subject.getBytes(StandardCharsets.UTF_8)));
            String message = DatabaseFacade.getMessageBody(messageId);
            String encodedMessage = new String(Base64.encodeBase64(message.getBytes(StandardCharsets.UTF_8)));
            String markForDeletion = "0";
            String inView = "0";
            String outView = "0";
            String draft = "0";
            String view = "";
            String messageWritingState = "0";
            // Type "1" marks a sent chit (outView "1", view "Send"). Any other type is a draft.
            // For example "2#7#N" sets draft "1" and view "Save".
            if (messageType.equals("1"))
            {
                outView = "1";
                view = "Send";
            } else
            {
                draft = "1";
                view = "Save";
            }
            // The chit date fills both date slots, and the logged-in user id fills all three user
            // fields.
            LinkedHashMap argMap = EnvelopeJDialogFacade.createArgumentMapNew(chitInfo.chitID, messageId, null, chitInfo.date, encodedSubject, encodedMessage, serverAddedContact, contactIntroducer, "", markForDeletion, inView, outView, draft, "", chitInfo.date, "", LoginFacade.uId, LoginFacade.uId, LoginFacade.uId, messageWritingState, "", "", "", "", view, emailString);
            // Sends the local temporary chit and message ids along with the request.
            HashMap<String, String> newChitInfo = new HashMap<String, String>();
            newChitInfo.put("TMPID", chitInfo.chitID);
            newChitInfo.put("TMPMID", messageId);
            XMLCreate.makeXML(argMap, "NCNE", "CE", "NSCH", newChitInfo, activityID);

        } else if (methodName.equals("RSCH"))
        {
            // id must be the numeric local chit id, and the server chit and gateway ids come from
            // it. subId needs four parts, "type#messageId#addedContactId#removeContactId", with
            // "N" meaning none.
            HashMap<String, String> serverChitInfo = DatabaseFacade.getServerChitID(Long.parseLong(id));
            String serverChitId = serverChitInfo.get("CID");
            String chitGatewayId = serverChitInfo.get("CGID");
            String[] subids = subId.split("#");
            String messageType = subids[0];
            String messageId = subids[1];
            String addedContactId = subids[2];
            String removeContactId = subids[3];
            String serverAddedContact = "";
            String contactIntroducer = "";
            String emailString = "";
            String serverRemoveContact = "";
            String removeEmailString = "";
            if (!addedContactId.equals("N"))
            {
                HashMap<String, String> addedContact = SendChit.offlineAC(addedContactId);
                serverAddedContact = addedContact.get("AC");
                contactIntroducer = addedContact.get("CI");
                emailString = addedContact.get("EM");
            }
            if (!removeContactId.equals("N"))
            {
                // offlineRC returns the removed contact's server id under "RC" and the email under
                // "REM".
                HashMap<String, String> removeContact = SendChit.offlineRC(removeContactId);
                serverRemoveContact = removeContact.get("RC");
                removeEmailString = removeContact.get("REM");
            }
            String message = DatabaseFacade.getMessageBody(messageId);
            String encodedMessage = new String(Base64.encodeBase64(message.getBytes(StandardCharsets.UTF_8)));
            String messageWritingState = "0";
            // A new reply has no server message or gateway id yet, so both go as empty strings
            // with writing state "0" and tmpUPID 0. ESCH fills these for an edit.
            int tmpUPID = 0;
            String lastMessageTimeStamp = DatabaseFacade.getLastMessageTimeStamp(id);
            String messageID = "";
            String messageGatewayID = "";

            LinkedHashMap<String, String> argMap = EnvelopeJDialogFacade.createArgumentMapOld(id, messageId, serverChitId, encodedMessage, serverAddedContact, contactIntroducer, serverRemoveContact, emailString, removeEmailString, messageID, chitGatewayId, messageGatewayID, LoginFacade.uId, messageWritingState, "", "", "", messageType, lastMessageTimeStamp, tmpUPID);
            HashMap<String, String> newMessageInfo = new HashMap<String, String>();
            newMessageInfo.put("CID", serverChitId);
            newMessageInfo.put("CGID", chitGatewayId);
            newMessageInfo.put("TMPMID", messageId);
            XMLCreate.makeXML(argMap, "NCNE", "CE", "RSCH", newMessageInfo, activityID);

        } else if (methodName.equals("ESCH"))
        {
            // Edits a message that already exists, so unlike RSCH it also looks up the server
            // message and gateway ids for messageId.
            HashMap<String, String> serverChitInfo = DatabaseFacade.getServerChitID(Long.parseLong(id));
            String serverChitId = serverChitInfo.get("CID");
            String chitGatewayId = serverChitInfo.get("CGID");
            String[] subids = subId.split("#");
            String messageType = subids[0];
            String messageId = subids[1];
            HashMap<String, String> serverMessageInfo = DatabaseFacade.getServerMessageID(messageId);
            String serverMessageId = serverMessageInfo.get("MID");
            String messageGatewayId = serverMessageInfo.get("MGID");
            String addedContactId = subids[2];
            String removeContactId = subids[3];
            String serverAddedContact = "";
            String contactIntroducer = "";
            String emailString = "";
            String serverRemoveContact = "";
            String removeEmailString = "";
            if (!addedContactId.equals("N"))
            {
                HashMap<String, String> addedContact = SendChit.offlineAC(addedContactId);
                serverAddedContact = addedContact.get("AC");
                contactIntroducer = addedContact.get("CI");
                emailString = addedContact.get("EM");
            }
            if (!removeContactId.equals("N"))
            {
                HashMap<String, String> removeContact = SendChit.offlineRC(removeContactId);
                serverRemoveContact = removeContact.get("RC");
                removeEmailString = removeContact.get("REM");
            }
            String message = DatabaseFacade.getMessageBody(messageId);
            String encodedMessage = new String(Base64.encodeBase64(message.getBytes(StandardCharsets.UTF_8)));
            // Writing state "1" is the value that sets an edit apart from a new reply ("0").
            String messageWritingState = "1";
            // getTMPUPID returns a string that must parse as an int; messageId must be numeric
            // too.
            int tmpUPID = Integer.parseInt(DatabaseFacade.getTMPUPID(Integer.parseInt(messageId)));
            String lastMessageTimeStamp = DatabaseFacade.getLastMessageTimeStamp(id);

            LinkedHashMap<String, String> argMap = EnvelopeJDialogFacade.createArgumentMapOld(id, messageId, serverChitId, encodedMessage, serverAddedContact, contactIntroducer, serverRemoveContact, emailString, removeEmailString, serverMessageId, chitGatewayId, messageGatewayId, LoginFacade.uId, messageWritingState, "", "", "", messageType, lastMessageTimeStamp, tmpUPID);
            HashMap<String, String> editMessageInfo = new HashMap<String, String>();
            editMessageInfo.put("CID", serverChitId);
            editMessageInfo.put("MID", serverMessageId);
            XMLCreate.makeXML(argMap, "NCNE", "CE", "ESCH", editMessageInfo, activityID);

        } else if (methodName.equals("FSCH"))
        {
            // Forwards a chit. subids[1] is not read, but its slot must be there, because the
            // contact ids are read from positions 2 and 3.
            HashMap<String, String> serverChitInfo = DatabaseFacade.getServerChitID(Long.parseLong(id));
            String serverChitId = serverChitInfo.get("CID");
            String chitGatewayId = serverChitInfo.get("CGID");

            String[] subids = subId.split("#");
            String messageType = subids[0];
            String addedContactId = subids[2];
            String removeContactId = subids[3];

            String serverAddedContact = "";
            String contactIntroducer = "";
            String emailString = "";
            String serverRemoveContact = "";
            String removeEmailString = "";
            if (!addedContactId.equals("N"))
            {
                HashMap<String, String> addedContact = SendChit.offlineAC(addedContactId);
                serverAddedContact = addedContact.get("AC");
                contactIntroducer = addedContact.get("CI");
                emailString = addedContact.get("EM");
            }
            if (!removeContactId.equals("N"))
            {
                HashMap<String, String> removeContact = SendChit.offlineRC(removeContactId);
                serverRemoveContact = removeContact.get("RC");
                removeEmailString = removeContact.get("REM");
            }
            String lastMessageTimeStamp = DatabaseFacade.getLastMessageTimeStamp(id);

            // No message body is read or encoded for a forward; only chit ids, contact changes and
            // the last message timestamp are sent.
            LinkedHashMap<String, String> argumentMap = EnvelopeJDialogFacade.createArgumentMapForwardChit(id, serverChitId, chitGatewayId, serverAddedContact, serverRemoveContact, contactIntroducer, emailString, removeEmailString, messageType, lastMessageTimeStamp);
            HashMap<String, String> fwMessageInfo = new HashMap<String, String>();
            fwMessageInfo.put("CID", serverChitId);
            fwMessageInfo.put("CGID", chitGatewayId);
            XMLCreate.makeXML(argumentMap, "NCNE", "CE", "FSCH", fwMessageInfo, activityID);
        }
    }

    /**
     * Stores the value under the key startServerSync sends as URGPTS. The other updateNonSync*
     * methods do the same for their own keys.
     */
    public static void updateNonSyncGroup(String groupTS)
    {
        DatabaseFacade.updateServerTimeStamp("UserGroupTimeStamp", groupTS);
    }

    public static void updateNonSyncEmail(String emailTS)
    {
        DatabaseFacade.updateServerTimeStamp("EmailTimeStamp", emailTS);
    }

    public static void updateNonSyncContact(String contactTS)
    {
        DatabaseFacade.updateServerTimeStamp("ContactsTimeStamp", contactTS);
    }

    public static void updateNonSyncChit(String chitTS)
    {
        DatabaseFacade.updateServerTimeStamp("ChitTimeStamp", chitTS);
    }

    /**
     * Stores the timestamp under the key startServerSync sends as GCNTTS.
     */
    public static void updateNonSyncGroupOfContact(String groupOfContactTS)
    {
        DeviceDetails.addOneSecond(groupOfContactTS);
        DatabaseFacade.updateServerTimeStamp("GroupOfContactTimeStamp", groupOfContactTS);
    }
}
