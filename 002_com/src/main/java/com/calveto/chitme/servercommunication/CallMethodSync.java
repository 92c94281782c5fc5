/*
 * Applies server synchronization messages to the local store and to the open send window. Each
 * public static handler takes one message as a LinkedHashMap whose string keys (TIME, MID, ER and
 * others) drive the work. Most handlers do nothing when ER is present and otherwise branch on the
 * MID string. The matching changes go through DatabaseFacade, and MainSendChitFrame.dialog is
 * updated to match. The handler then records a sync timestamp through Synchronization or
 * DatabaseFacade. Every handler except SYRCH and SYNCCOMP ends with removeFromQ, so the next sync
 * step starts only after the current message is fully applied; SYNCCOMP closes the cycle. The only
 * shared state is the static once counter, which SYRCH uses to limit notifications.
 */
package com.calveto.chitme.servercommunication;

import com.calveto.chitme.businesslogic.ReceiveChit;
import com.calveto.chitme.businesslogic.Synchronization;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.database.ChitData;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.AddContactRequest;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.facade.AddContactRequestFacade;
import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.facade.NewMyChitsJFrameFacade;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Handlers take the raw LinkedHashMap and cast each value where it is used, so a value of an
 * unexpected type throws ClassCastException inside the handler. A String MID compared with equals
 * throws NullPointerException when the key is absent.
 */
public class CallMethodSync {

    private static final Logger logger = Logger.getLogger(CallMethodSync.class);

    /**
     * SYRCH builds a desktop notification only while this is 0 and increments it afterwards, so
     * later incoming chits skip the notification unless something resets the counter.
     */
    static int once = 0;

    /**
     * Removes the head "CLSYNC" element from SendProcess's queue and then starts the next server
     * sync step. Handlers call this last so the next request goes out only after their database
     * and UI changes are done.
     */
    private static void removeFromQ() {
        SendProcess.removePeekElementForSynch("CLSYNC");
        Synchronization.startServerSync();
    }

    /**
     * Handles an add-email result. There is no ER check, and a map without MID only dequeues. When
     * MID is "522", an address already stored gets its timestamp refreshed; otherwise it is stored
     * as a pending email entry and added to the send window.
     */
    public static void SYADDEM(LinkedHashMap Lmap) {
        boolean flag;
        String ts = (String) Lmap.get("TIME");
        if (Lmap.containsKey("MID")) {
            String mId = (String) Lmap.get("MID");
            if (mId.equals("522")) {
                String emailID = (String) Lmap.get("EM");
                flag = DatabaseFacade.isEmailExists(emailID);
                String status = "P";
                int isblocked = 0;
                int frstTme = 0;
                if (flag) {
                    DatabaseFacade.updateEmailTimeStamp(ts, emailID);
                } else {
                    // Stores the address as an email entry. "E" goes in the first argument, and
                    // the address fills the next two and the last. The status is pending "P", with
                    // zero block and first-time flags.
                    DatabaseFacade.storeMyContact("E", emailID, emailID, "", "", isblocked,
                            status, frstTme, ts, emailID);
                    // Reads back the locally assigned id after the insert, because the UI row must
                    // carry the stored entry's id.
                    String tmpContactId = DatabaseFacade.getTempEmailID(emailID);
                    MainSendChitFrame.dialog.updateMailUI(emailID, tmpContactId);
                }
            }
            // Runs for any MID, not only "522", so the email sync point still moves to TIME when
            // nothing was stored.
            Synchronization.updateNonSyncEmail(ts);
        }
        // Reassigning the parameter only clears this method's reference; the caller's map is
        // untouched.
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Handles a create-group result. MID "572" stores or updates the group named GRPNM under the
     * numeric server id GRPID. Every other MID removes the local group carrying that server id, if
     * there is one. The group sync point then moves to TIME; with ER present, only the dequeue
     * happens.
     */
    public static void SYCG(LinkedHashMap Lmap) {
        String mId = (String) Lmap.get("MID");
        String name = (String) Lmap.get("GRPNM");
        String ts = (String) Lmap.get("TIME");
        String grpID = (String) Lmap.get("GRPID");
        if (!Lmap.containsKey("ER")) {
            if (mId.equals("572")) {
                // GRPID must be a decimal integer string here. A missing or non-numeric value
                // throws NumberFormatException before anything is stored, and removeFromQ is then
                // not reached.
                int serverId = Integer.parseInt((String) Lmap.get("GRPID"));
                int firstTime = 0;
                // Existence is checked by name, not by server id. A group already stored under
                // GRPNM gets this server id and TIME written onto it instead of a second row being
                // created.
                boolean firstFlag = DatabaseFacade.isGroupExists(name);
                if (firstFlag) {
                    DatabaseFacade.updateGroupDetail(name, serverId, ts, Integer.toString(firstTime));
                } else {
                    DatabaseFacade.storeGroupDetails(name, serverId, ts, Integer.toString(firstTime));
                    // The local id is read back by name after storing, so the UI row is inserted
                    // with the id the store assigned.
                    String temp = DatabaseFacade.getGroupId(name);
                    MainSendChitFrame.dialog.insertNewGroup(temp, name);
                }
            } else if (mId.equals("574")) {
                logger.debug("Group is repeated");
                boolean gFlag = DatabaseFacade.isGroupIdExists(grpID);
                if (gFlag) {
                    String tempGrpId = DatabaseFacade.getTempGroupIds(grpID);
                    DatabaseFacade.deleteGroup(tempGrpId);
                    MainSendChitFrame.dialog.removeGroupUI(tempGrpId, name);
                }
            } else {
                boolean flag1 = DatabaseFacade.isGroupIdExists(grpID);
                if (flag1) {
                    String gName = DatabaseFacade.getTempGroupIds(grpID);
                    DatabaseFacade.deleteGroup(gName);
                    MainSendChitFrame.dialog.removeGroupUI(gName, name);
                }
            }
            // Sits inside the ER check, so an error reply leaves the group sync point unchanged.
            Synchronization.updateNonSyncGroup(ts);
        }
        Lmap = null;
        mId = null;
        name = null;
        ts = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Handles a delete-group result. For MID "562" or "563", the local group whose server id is
     * GRPID is deleted from the store and from the send window.
     */
    public static void SYDELG(LinkedHashMap Lmap) {
        logger.debug("Inside DelGrp");
        logger.debug(Lmap);
        String mId = (String) Lmap.get("MID");
        String ts = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (mId.equals("562") || mId.equals("563")) {
                String servergrpId = (String) Lmap.get("GRPID");
                boolean groupFlagServer = DatabaseFacade.isGroupIdExists(servergrpId);
                if (groupFlagServer) {
                    String gId = DatabaseFacade.getTempGroupIds(servergrpId);
                    // Both the local id and the name are looked up while the group still exists,
                    // because the UI removal needs them after deleteGroup.
                    String gName = DatabaseFacade.getGroupName(servergrpId);
                    DatabaseFacade.deleteGroup(gId);
                    MainSendChitFrame.dialog.removeGroupUI(gId, gName);
                }
            }
        }
        Lmap = null;
        // Sits outside the ER check, so the group sync point moves to TIME even for an error
        // reply; if TIME is absent, null is passed.
        Synchronization.updateNonSyncGroup(ts);
        removeFromQ();
        System.gc();
    }

    /**
     * Handles an add-contact result in which every HashMap value is one contact record (UID, UN,
     * FN, LN, CN, EM, HP, MP, WP, ADR). MID "522" stores each record as a pending contact. "523",
     * "531" and "536" delete a contact that is already stored. "521" moves the contact named by
     * the top-level RUID into the other-contacts table.
     */
    public static void SYADCNT(LinkedHashMap Lmap) {
        String timeStamp = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (Lmap.containsKey("MID")) {
                String mId = (String) Lmap.get("MID");
                // A LinkedHashMap iterates in insertion order, so records are applied in the order
                // they were put in the map. Plain string entries such as TIME and MID fail the
                // instanceof test below and are skipped.
                Set set = Lmap.keySet();
                Iterator itr = set.iterator();
                while (itr.hasNext()) {
                    Object key = itr.next();
                    Object value = Lmap.get(key);
                    if (value instanceof HashMap) {
                        HashMap contactDetails = (HashMap) value;
                        String firstName = (String) contactDetails.get("FN");
                        String lastName = (String) contactDetails.get("LN");
                        String userId = (String) contactDetails.get("UID");
                        int isblocked = 0;
                        int firstTime = 0;
                        String status = "P";
                        // Taken before any branch. The "522" branch ignores it and stores the
                        // record whether or not the contact already exists.
                        boolean isFlag = DatabaseFacade.isContactExists(userId);
                        if (mId.equals("522")) {
                            DatabaseFacade.storeContactDetails((String) contactDetails.get("UID"),
                                    (String) contactDetails.get("UN"), (String) contactDetails.get("FN"),
                                    (String) contactDetails.get("LN"), (String) contactDetails.get("CN"), isblocked,
                                    status, firstTime, timeStamp, (String) contactDetails.get("EM"),
                                    (String) contactDetails.get("HP"), (String) contactDetails.get("MP"),
                                    (String) contactDetails.get("WP"), (String) contactDetails.get("ADR"));
                            String tmpContactId = DatabaseFacade.getTempContactID(userId);
                            MainSendChitFrame.dialog.updateContactUI(tmpContactId, firstName, lastName, "P");
                            //delete mails
                            boolean isEmailExists = DatabaseFacade.isEmailExists((String) contactDetails.get("EM"));
                            if (isEmailExists) {
                                String eId = DatabaseFacade.getEmailTmpContactId((String) contactDetails.get("EM"));
                                MainSendChitFrame.dialog.removeEmailUI(eId);
                            }
                        } else if (mId.equals("523")) {
                            if (isFlag) {
                                MainSendChitFrame.dialog.removeContactUI(userId);
                                String tmpContactId = DatabaseFacade.getTempContactID(userId);
                                DatabaseFacade.deleteContact(tmpContactId);
                            }
                        } else if (mId.equals("536") || mId.equals("531")) {
                            if (isFlag) {
                                MainSendChitFrame.dialog.removeContactUI(userId);
                                String tmpContactId = DatabaseFacade.getTempContactID(userId);
                                DatabaseFacade.deleteContact(tmpContactId);
                            }
                        } else if (mId.equals("521")) {
                            // Uses RUID from the outer map, not the record's UID. The contact's
                            // name fields are copied into the other-contacts table, and chits are
                            // remapped from the my-contact id to the new other-contact id with
                            // flag "0". Only then is the my-contact row deleted. Details and ids
                            // are read before the delete because they are looked up by server id.
                            String serverContactId = (String) Lmap.get("RUID");
                            HashMap<String, String> Hmap = DatabaseFacade.getMyContactDetails(serverContactId);
                            DatabaseFacade.storeOtherContactDetail(serverContactId, Hmap.get("FN"), Hmap.get("LN"),
                                    Hmap.get("CN"), Hmap.get("UN"));
                            String oldID = DatabaseFacade.getOtherContactID(serverContactId);
                            String newID = DatabaseFacade.getTempContactID(serverContactId);
                            String isMyContact = "0";
                            DatabaseFacade.updateChitSendContact(oldID, newID, isMyContact);
                            MainSendChitFrame.dialog.removeContactUI(serverContactId);
                            DatabaseFacade.deleteContact(newID);
                        }
                    }
                    // Runs once per map entry, including string entries, and writes the same TIME
                    // each time, so the net effect is a single contacts timestamp of TIME.
                    DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", timeStamp);
                    key = null;
                    value = null;
                }
            }
            Lmap = null;
        }
        removeFromQ();
        System.gc();
    }

    /**
     * Handles a remove-contact result for MID "541", "542" or "583". The contact RUID is moved to
     * the other-contacts table and its chits are remapped with flag "1". Then it is deleted
     * locally and from the UI if it is still present as a contact.
     */
    public static void SYRMCNT(LinkedHashMap Lmap) {
        logger.debug("inside remove contact");
        logger.debug(Lmap);
        String timeStamp = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            String mId = (String) Lmap.get("MID");
            if (mId.equals("542") || mId.equals("583") || mId.equals("541")) {
                String serverContactId = (String) Lmap.get("RUID");
                // Written before the existence check, so the contacts timestamp advances even when
                // RUID is unknown locally.
                DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", timeStamp);
                boolean isFlag = DatabaseFacade.isServerContactIDExists(serverContactId);
                if (isFlag) {
                    HashMap<String, String> Hmap = DatabaseFacade.getMyContactDetails(serverContactId);
                    DatabaseFacade.storeOtherContactDetail(serverContactId, Hmap.get("FN"), Hmap.get("LN"),
                            Hmap.get("CN"), Hmap.get("UN"));
                    String oldID = DatabaseFacade.getOtherContactID(serverContactId);
                    String newID = DatabaseFacade.getTempContactID(serverContactId);
                    String isMyContact = "1";
                    DatabaseFacade.updateChitSendContact(oldID, newID, isMyContact);
                    boolean iscontactExist = DatabaseFacade.isContactExists(serverContactId);
                    if (iscontactExist) {
                        DatabaseFacade.deleteContact(newID);
                        MainSendChitFrame.dialog.removeContactUI(serverContactId);
                    }
                }
            }
            // Runs for every non-error MID, including ones outside the three handled above.
            Synchronization.updateNonSyncContact(timeStamp);
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Applies one chit record from a chit sync reply. It picks the timestamp, works out whether
     * the chit is incoming, outgoing or draft, and creates or finds the local chit. It then stores
     * the message part if the ordering checks pass and applies participant changes, read state,
     * folder, notification and send status. When ReceiveChit is asked to fetch a whole chit or
     * missing messages, chitMsgFlag becomes false and the next sync is not started here.
     */
    public static void SYRCH(LinkedHashMap Lmap) {
        // Dequeues at the start instead of through removeFromQ, because the decision to restart
        // sync is made at the end.
        SendProcess.removePeekElementForSynch("CLSYNC");
        // The timestamp priority is TIME, replaced by CTS when present, and later by MUD when
        // non-null. For example, with TIME "t1", CTS "t2" and MUD "t3", "t3" is what gets stored.
        String latestTimeStamp = (String) Lmap.get("TIME");
        if (Lmap.containsKey("CTS")) {
            latestTimeStamp = (String) Lmap.get("CTS");
        }
        boolean chitMsgFlag = true;
        if (!Lmap.containsKey("ER")) {
            String MUD = (String) Lmap.get("MUD");
            if (MUD != null) {
                logger.debug("1 >>>>>>>>>>>>>>>>>>>>>>>>  ");
                latestTimeStamp = MUD;
            }
            DatabaseFacade.updateServerTimeStamp("ChitTimeStamp", latestTimeStamp);
            // The author id falls back from MAID to SUID to OUID. If all three are absent, the
            // equals call below throws NullPointerException.
            String MAID = (String) Lmap.get("MAID");
            if (MAID == null) {
                MAID = (String) Lmap.get("SUID");
            }
            if (MAID == null) {
                MAID = (String) Lmap.get("OUID");
            }
            // The flags are kept as "0"/"1" strings because some go to the database as strings and
            // others are parsed with Integer.parseInt for storeChitDetail.
            String chitType = (String) Lmap.get("MT");
            String read = "0";
            String inView = "0";
            String outView = "0";
            String draft = "0";
            String blockTime = "0";
            
            boolean messageStore = false;
            boolean sendACK = false;
            // Here is how a record is classified. If the logged-in user wrote it and MT is "1" or
            // absent, read and outView become "1". If the user wrote it with another MT such as
            // "2", read and draft become "1". If another user wrote it, inView becomes "1" and
            // read stays "0" unless R overrides it.
            if (MAID.equals(LoginFacade.uId)) {
                read = "1";
                logger.debug("messageType is " + chitType);
                if (chitType != null) {
                    if (chitType.equals("1")) {
                        outView = "1";
                    } else {
                        draft = "1";
                    }
                } else {
                    outView = "1";
                }
            } else {
                logger.debug("inview is 1");
                inView = "1";
            }

            if (Lmap.containsKey("R")) {
                read = (String) Lmap.get("R");
            }
            String serverChitId = (String) Lmap.get("CID");
            String gateWayId = (String) Lmap.get("CGID");
            // PTS is the timestamp the server gives for the message before this one. It is
            // compared with the local last-message timestamp to detect missed messages.
            String previousTimeStamp = (String) Lmap.get("PTS");
            String subject = "";
            String chitSenderId = "";
            String message = null;
            String base64encoded = null;
            String messageId = "";
            boolean isnewChit = false;
            String chitId = "";
            int unblockType = 0;
            // A chit is identified by the pair of server chit id CID and gateway id CGID.
            boolean chitFlag = DatabaseFacade.isChitExists(serverChitId, gateWayId);
            boolean chitExists = true;
            // Called for every record, known or new, so a chit blocked earlier through SYRMCH is
            // unblocked as soon as any record for it arrives.
            DatabaseFacade.unblockChit(serverChitId, gateWayId);
            logger.debug("chitExists " + chitFlag);
            if (!chitFlag) {
                // An S key means the record carries the chit header. Its Base64 subject is decoded
                // and read as UTF-8 before the chit is created.
                if (Lmap.containsKey("S")) {
                    chitExists = false;
                    String base64encodedSub = (String) Lmap.get("S");
                    String chitOwnerId = (String) Lmap.get("OUID");
                    String createdDate = (String) Lmap.get("CCD");
                    subject = new String(Base64.decodeBase64(base64encodedSub.getBytes()), StandardCharsets.UTF_8);
                    logger.debug("subject is " + subject);
                    chitSenderId = chitOwnerId;
                    String serverCId = (String) Lmap.get("MID");
                    // Creates the local chit with the owner as both owner and sender and
                    // unblockType 0, and returns the new local id. storeServerChitId then links
                    // that id to the CID/CGID pair so later records find it.
                    chitId = DatabaseFacade.storeChitDetail(subject, createdDate, chitOwnerId, unblockType, Integer.parseInt(inView), Integer.parseInt(outView), Integer.parseInt(draft), chitSenderId, latestTimeStamp, read, blockTime);
                    DatabaseFacade.storeServerChitId(chitId, serverChitId, gateWayId, latestTimeStamp);
                    messageId = serverCId;
                    messageStore = false;
                    sendACK = true;
                    // Setting chitFlag and isnewChit lets the message part of this same record be
                    // stored below without a PTS check.
                    chitFlag = true;
                    logger.debug("isnewChit.....1......." + isnewChit);
                    isnewChit = true;
                    logger.debug("isnewChit......2......" + isnewChit);
                    base64encodedSub = null;
                    chitOwnerId = null;
                    createdDate = null;
                    subject = null;
                    serverCId = null;
                } else {
                    // Without S the header is missing. The whole chit is therefore requested
                    // through doGMMChit from the sentinel start timestamp, and chitMsgFlag is
                    // cleared so sync is not restarted here.
                    sendACK = false;
                    ReceiveChit.doGMMChit(serverChitId, gateWayId, MAID, "1900-01-01 01:01:01", (String) Lmap.get("TIME"));
                    chitFlag = false;
                    chitMsgFlag = false;
                }
            } else {
                // For a known chit the local id is looked up. isnewChit stays false, so a message
                // with no PTS triggers a fetch instead of being stored.
                chitId = DatabaseFacade.getTempChitID(serverChitId, gateWayId);
                isnewChit = false;
            }
           
            if (chitFlag) // if chit exists
            {
                logger.debug("chit exists");
                String MessageGateWayID = "";
                logger.debug("messageStore is >>>>>>>>>>> " + messageStore);
                String createdDate = null;
                String MessageAutherID;
                String messageWritingStatus;
                // messageStore is still false at this point, so this branch runs whenever the
                // record has a MID.
                if (Lmap.containsKey("MID") && !messageStore) //Store/Update message
                {
                    messageStore = true;
                    messageId = (String) Lmap.get("MID");
                    MessageGateWayID = (String) Lmap.get("MGID");
                    // The message creation date comes from passing MUD to
                    // DeviceDetails.getClientTime.
                    createdDate = DeviceDetails.getClientTime(MUD);
                    // The message body M is Base64 text decoded as UTF-8. A record without M
                    // stores an empty message.
                    if (Lmap.containsKey("M")) {
                        base64encoded = (String) Lmap.get("M");
                        message = new String(Base64.decodeBase64(base64encoded.getBytes()), StandardCharsets.UTF_8);
                    } else {
                        base64encoded = "";
                        message = "";
                    }
                    MessageAutherID = (String) Lmap.get("MAID");
                    messageWritingStatus = (String) Lmap.get("MWS");
                    // With no local messages the sentinel timestamp is used instead of null, so
                    // equality tests against PTS still work.
                    String previousTS = DatabaseFacade.getLastMessageTimeStamp(chitId);
                    if (previousTS == null) {
                        previousTS = "1900-01-01 01:01:01";
                    }
                    chitSenderId = MessageAutherID;
                    // A message is identified by MID, MGID and the local chit id together.
                    boolean mflag = DatabaseFacade.isMessageExists(messageId, MessageGateWayID, chitId);
                    if (mflag) // if message exists
                    {
                        logger.debug("mflag true ");
                        logger.debug("previousTS " + previousTS + " and pts " + previousTimeStamp);
                        // For a message already stored, a null PTS changes nothing. If the local
                        // last timestamp equals PTS (for example both "t5"), the message is
                        // updated in place. A PTS equal to the sentinel with message id "1" is
                        // also updated. Any other mismatch means messages were missed, so they are
                        // fetched from the local last timestamp and sync is not restarted.
                        if (previousTimeStamp != null) {
                            if (previousTS.equals(previousTimeStamp)) {
                                logger.debug("1......");
                                DatabaseFacade.updateMessageDetails(messageId, MessageGateWayID, chitId, message, createdDate, latestTimeStamp);
                                sendACK = true;
                            } else {
                                if (previousTimeStamp.equals("1900-01-01 01:01:01") && messageId.equals("1")) {
                                    logger.debug("2........");
                                    DatabaseFacade.updateMessageDetails(messageId, MessageGateWayID, chitId, message, createdDate, latestTimeStamp);
                                    sendACK = true;
                                } else {
                                    logger.debug("3........");
                                    ReceiveChit.doGMMMessage(chitId, serverChitId, gateWayId, chitSenderId, previousTS, (String) Lmap.get("TIME"));
                                    sendACK = false;
                                    chitMsgFlag = false;
                                }
                            }
                        }
                    } else {
                        logger.debug("mflag false ");
                        int tmpUPID = 0;
                        logger.debug("previousTS 1 " + previousTS + " and pts 1 " + previousTimeStamp);
                        logger.debug("isnewChit......3......" + isnewChit);
                        // A new message is stored only when PTS is present and matches the local
                        // last timestamp. MWS and MT must be numeric strings here, or
                        // Integer.parseInt throws NumberFormatException. previousTS cannot be null
                        // at this point, so only an empty value skips to the else branch.
                        if (previousTimeStamp != null && !previousTS.equals("")) {
                            if (previousTS.equals(previousTimeStamp)) {
                                logger.debug("4.........");
                                DatabaseFacade.storeMessageDetails(messageId, MessageGateWayID, message, chitId,
                                        createdDate, chitSenderId, Integer.parseInt(messageWritingStatus), MUD,
                                        Integer.parseInt(chitType), latestTimeStamp, tmpUPID);
                                sendACK = true;
                            } else {
                                logger.debug("45......");
                                ReceiveChit.doGMMMessage(chitId, serverChitId, gateWayId, chitSenderId, previousTS, (String) Lmap.get("TIME"));
                                sendACK = false;
                                chitMsgFlag = false;
                            }
                        } else {
                            // With no usable PTS, only a chit created by this very record accepts
                            // the message directly. For a known chit the missing ordering data
                            // leads to a fetch.
                            if (isnewChit) {
                                logger.debug("5........");
                                DatabaseFacade.storeMessageDetails(messageId, MessageGateWayID, message, chitId,
                                        createdDate, chitSenderId, Integer.parseInt(messageWritingStatus), MUD,
                                        Integer.parseInt(chitType), latestTimeStamp, tmpUPID);
                                sendACK = true;
                            } else {
                                logger.debug("6......");
                                ReceiveChit.doGMMMessage(chitId, serverChitId, gateWayId, chitSenderId, previousTS, (String) Lmap.get("TIME"));
                                sendACK = false;
                                chitMsgFlag = false;
                            }
                        }
                    }
                }
                String previousTS;
                String pts;
                // With no message part, contact and email changes are applied only when PTS
                // matches the local last message timestamp. Otherwise the missing messages are
                // fetched using SUID as the sender.
                if (!messageStore) {
                    previousTS = DatabaseFacade.getLastMessageTimeStamp(chitId);
                    if (previousTS == null) {
                        previousTS = "1900-01-01 01:01:01";
                    }
                    pts = (String) Lmap.get("PTS");
                    logger.debug("previousTS ...3..." + previousTS + " pts...3.." + pts);
                    if (previousTS.equals(pts)) {
                        // AC (with CI) adds contacts, RC removes contacts, EM adds emails and REM
                        // removes emails. An empty string for any key means no change.
                        if (Lmap.containsKey("AC")) {
                            String AC = (String) Lmap.get("AC");
                            if (!AC.equals("")) {
                                String CI = (String) Lmap.get("CI");
                                ReceiveChit.addContact(chitId, AC, CI, MAID, latestTimeStamp, blockTime);
                            }
                            AC = null;
                        }
                        if (Lmap.containsKey("RC")) {
                            String RC = (String) Lmap.get("RC");
                            if (!RC.equals("")) {
                                ReceiveChit.removeContact(chitId, RC, serverChitId, gateWayId, latestTimeStamp);
                            }
                            RC = null;
                        }
                        if (Lmap.containsKey("EM")) {
                            String EM = (String) Lmap.get("EM");
                            if (!EM.equals("")) {
                                ReceiveChit.addEmail(chitId, EM, latestTimeStamp, blockTime);
                            }
                            EM = null;
                        }
                        if (Lmap.containsKey("REM")) {
                            String REM = (String) Lmap.get("REM");
                            if (!REM.equals("")) {
                                ReceiveChit.removeEmail(chitId, REM, latestTimeStamp);
                            }
                            REM = null;
                        }
                    } else {
                        logger.debug("chitExists 66...... "+chitFlag);
                        if (chitFlag) {
                            ReceiveChit.doGMMMessage(chitId, serverChitId, gateWayId, (String) Lmap.get("SUID"), previousTS, (String) Lmap.get("TIME"));
                            sendACK = false;
                            chitMsgFlag = false;
                        } else {
                            sendACK = false;
                            ReceiveChit.doGMMChit(serverChitId, gateWayId, MAID, "1900-01-01 01:01:01", (String) Lmap.get("TIME"));
                            chitFlag = false;
                            chitMsgFlag = false;
                        }
                    }
                } else {
                    // After a message was handled, participant changes are applied without a PTS
                    // check, even when the message branch asked for a fetch.
                    if (Lmap.containsKey("AC")) {
                        String AC = (String) Lmap.get("AC");
                        if (!AC.equals("")) {
                            String CI = (String) Lmap.get("CI");
                            ReceiveChit.addContact(chitId, AC, CI, MAID, latestTimeStamp, blockTime);
                        }
                        AC = null;
                    }
                    if (Lmap.containsKey("RC")) {
                        String RC = (String) Lmap.get("RC");
                        if (!RC.equals("")) {
                            ReceiveChit.removeContact(chitId, RC, serverChitId, gateWayId, latestTimeStamp);
                        }
                        RC = null;
                    }
                    if (Lmap.containsKey("EM")) {
                        String EM = (String) Lmap.get("EM");
                        if (!EM.equals("")) {
                            ReceiveChit.addEmail(chitId, EM, latestTimeStamp, blockTime);
                        }
                        EM = null;
                    }
                    if (Lmap.containsKey("REM")) {
                        String REM = (String) Lmap.get("REM");
                        if (!REM.equals("")) {
                            ReceiveChit.removeEmail(chitId, REM, latestTimeStamp);
                        }
                    }
                }
                logger.debug("chitExiststed...." + chitExists+" isRead "+read);
                DatabaseFacade.setRead(chitId, read);
                // The branches are exclusive, since inView is set only for other authors, and
                // outView and draft only for the logged-in user's chits. Moving a chit to OUT also
                // clears its DRFT flag.
                if (inView.equals("1")) {
                    logger.debug("..............inview............");
                    DatabaseFacade.storeOldChitIOD("IN", chitId, "1");
                    NewMyChitsJFrameFacade.updateMyChitsUI("IN", chitId);
                } else if(outView.equals("1")) {
                    NewMyChitsJFrameFacade.updateMyChitsUI("OUT", chitId);
                    DatabaseFacade.storeOldChitIOD("OUT", chitId, "1");
                    DatabaseFacade.storeOldChitIOD("DRFT", chitId, "0");
                }else if(draft.equals("1")){
                    NewMyChitsJFrameFacade.updateMyChitsUI("DRFT", chitId);
                    DatabaseFacade.storeOldChitIOD("DRFT", chitId, "1");
                }
                // The chit timestamp is written a second time, after the chit and message updates.
                DatabaseFacade.updateServerTimeStamp("ChitTimeStamp", latestTimeStamp);

                logger.debug("once is "+once);
                // A notification is built only for an incoming chit while once is 0, from the
                // sender's stored names, the chit subject and the message. The test is >=, so a
                // message exactly at the limit also gets "...". With a limit of 10, a 15-character
                // message shows its first 10 characters followed by "...".
                if (inView.equals("1") && once == 0) {
                    ChitData cdata = DatabaseFacade.getChitDetail(chitId);
                    String fname = DatabaseFacade.getFirstName(MAID);
                    String lname = DatabaseFacade.getLastName(MAID);
                    String one = " From: " + fname + " " + lname + "\n";
                    String two = " Subject: " + cdata.subject + "\n";
                    String three = "";
                    if (message != null) {
                        int len = message.length();
                        if (len >= EnumField.max_Notification_msg_length) {
                            message = message.substring(0, EnumField.max_Notification_msg_length) + "...";
                        }
                        three = " Message: " + message + "\n";
                    }
                    Main.updateNotificationMessage(one + two + three);
                    logger.debug("once inside is "+once);
                    
                    cdata = null;
                    once++;
                }
                // sendACK is set true just before the check, so every record reaching this point
                // writes send status "6" with latestTimeStamp.
                sendACK = true;
                if (sendACK) {
                    DatabaseFacade.ChitSendStatus(chitId, "6", latestTimeStamp);
                }
                MessageGateWayID = null;
                previousTS = null;
                pts = null;
            }

            try {
                // Pauses one second for every non-error record. An interrupt only ends the pause
                // early, and the thread's interrupt flag is not restored.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            MUD = null;
            MAID = null;
            chitType = null;
            read = null;
            serverChitId = null;
            gateWayId = null;
            previousTimeStamp = null;
            subject = null;
            chitSenderId = null;
            message = null;
            base64encoded = null;
            messageId = null;
            chitId = null;
        }
        Lmap = null;
        // An error record leaves chitMsgFlag true, so sync restarts. A record that triggered
        // doGMMChit or doGMMMessage does not restart it.
        if (chitMsgFlag) {
            Synchronization.startServerSync();
        }
        System.gc();
    }

    /**
     * Handles incoming contact requests. Each HashMap record is stored as a contact with request
     * status "R", and the client contacts timestamp moves to TIME. The record is then shown either
     * in a new AddContactRequest dialog or added to the pending popup list. String entries write
     * TIME as the server contacts timestamp.
     */
    public static void SYADCNTC(LinkedHashMap Lmap) {
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            Set set = Lmap.keySet();
            Iterator itr = set.iterator();
            while (itr.hasNext()) {
                Object key = itr.next();
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap Hmap = (HashMap) value;
                    int isblocked = 0;
                    String request = "R";
                    int firstTime = 0;
                    String contactId = (String) Hmap.get("UID");
                    // Read before storeContactDetails, so it reflects whether the contact existed
                    // before this request.
                    boolean isFlag = DatabaseFacade.isContactExists(contactId);
                    logger.debug("contact Exists "+isFlag);
                    DatabaseFacade.storeContactDetails(contactId, (String) Hmap.get("UN"), (String) Hmap.get("FN"),
                            (String) Hmap.get("LN"), (String) Hmap.get("CN"), isblocked,
                            request, firstTime, time, (String) Hmap.get("EM"), (String) Hmap.get("HP"),
                            (String) Hmap.get("MP"), (String) Hmap.get("WP"), (String) Hmap.get("ADR"));
                    DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", time);
                    // The first record opens the dialog when none is open. While it is open, later
                    // records go into contactListOfPopup keyed by UID, with TIME added to the
                    // record. For example, new requests A, B and C with no dialog open give a
                    // dialog for A, with B and C queued. A record for a contact that already
                    // existed is neither queued nor shown when a dialog is already open.
                    if (AddContactRequest.dialog == null) {        //for pop
                        AddContactRequest.dialog = new AddContactRequest(Hmap, time);
                        AddContactRequest.dialog.setVisible(true);
                    } else {
                        if (!isFlag) {
                            Hmap.put("TIME", time);
                            AddContactRequestFacade.contactListOfPopup.put(contactId, Hmap);
                        }
                    }
                } else if (value instanceof String) {
                    DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", time);
                }
                key = null;
                value = null;
            }
            // The contact sync point moves only inside the ER check.
            Synchronization.updateNonSyncContact(time);
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Handles the reply to a contact request this user sent. Each HashMap record with MID "532"
     * makes the contact an accepted "A" contact. Every non-map entry instead acts on the top-level
     * RUID according to its stored status: "A" with "532" refreshes the timestamp, "A" with "531"
     * or "536" removes the contact, and "RJ" moves it to the other-contacts table.
     */
    public static void SYRSPADCNT(LinkedHashMap Lmap) {
        logger.debug("Inside rspadcntc  " + Lmap);
        boolean ack = true;
        String time = (String) Lmap.get("TIME");
        String ruid = (String) Lmap.get("RUID");
        if (!Lmap.containsKey("ER")) {

            if (Lmap.containsKey("MID")) {
                String mId = (String) Lmap.get("MID");
                Set set = Lmap.keySet();
                Iterator itr = set.iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    Object value = Lmap.get(key);
                    if (value instanceof HashMap) {
                        HashMap Hmap = (HashMap) value;
                        ack = false;
                        String firstName = (String) Hmap.get("FN");
                        String lastName = (String) Hmap.get("LN");
                        String userName = (String) Hmap.get("UN");
                        String country = (String) Hmap.get("CN");
                        String userId = (String) Hmap.get("UID");
                        String email = (String) Hmap.get("EM");
                        int isblocked = 0;
                        int firstTime = 0;
                        // Records whose MID is not "532" are ignored; only the string entries
                        // handle other MIDs.
                        if (mId.equals("532")) {
                            boolean bool = DatabaseFacade.isContactExists(userId);
                            if (!bool) {
                                String status = "A";
                                // The contact is stored with the base fields first, then the phone
                                // and address fields are filled in, its chits are remapped, and
                                // the contact is dropped from the other table.
                                DatabaseFacade.storeMyContact((String) Hmap.get("UID"), (String) Hmap.get("UN"),
                                        (String) Hmap.get("FN"), (String) Hmap.get("LN"), (String) Hmap.get("CN"), isblocked,
                                        status, firstTime, time, email);
                                String HP = (String) Hmap.get("HP");
                                String MP = (String) Hmap.get("MP");
                                String WP = (String) Hmap.get("WP");
                                String ADR = (String) Hmap.get("ADR");
                                DatabaseFacade.updateMyContactInfo(userId, firstName, lastName, country, userName, HP, MP, WP, ADR, email);
                                String isMyContact = "1";
                                String newID = DatabaseFacade.getTempContactID(userId);
                                String oldID = DatabaseFacade.getOtherContactID(userId);
                                // The new my-contact id comes first and the other-contact id
                                // second here, the reverse of the order SYADCNT and SYRMCNT use
                                // when moving a contact out, and the flag is "1".
                                DatabaseFacade.updateChitSendContact(newID, oldID, isMyContact);
                                DatabaseFacade.deleteOtherServerContact(userId);  //delete from other table
                                MainSendChitFrame.dialog.updateContactUI(newID, firstName, lastName, status);
                            } else {
                                String status = DatabaseFacade.getRequestStatus(userId);
                                // The UI row is switched to "A" only when the stored request
                                // status was "R". The stored status is set to "A" with TIME in
                                // either case.
                                if (status.equals("R")) {
                                    String tmpContactId = DatabaseFacade.getTempContactID(userId);
                                String newStatus="A";
                                MainSendChitFrame.dialog.updateContactUI(tmpContactId, firstName, lastName, newStatus);
                                }
                                DatabaseFacade.updateRequestStatus("A", userId, time);
                            }
                        }
                    } else {
                        // Runs once for every non-map entry (TIME, MID, RUID and any other string
                        // keys), so these actions repeat for the same RUID. Status values are
                        // compared with equals, so a null status throws NullPointerException.
                        String status = DatabaseFacade.getContactStatus(ruid);
                        if (status.equals("A")) {
                            if (mId.equals("532")) {
                                DatabaseFacade.updateContactTimeStamp(ruid, time);
                            } else if (mId.equals("536")) {
                                MainSendChitFrame.dialog.removeContactUI(ruid);
                                String tmpContactId = DatabaseFacade.getTempContactID(ruid);
                                DatabaseFacade.deleteContact(tmpContactId);
                            } else if (mId.equals("531")) {
                                MainSendChitFrame.dialog.removeContactUI(ruid);
                                String tmpContactId = DatabaseFacade.getTempContactID(ruid);
                                DatabaseFacade.deleteContact(tmpContactId);
                            }
                        } else if (status.equals("RJ")) {
                            // The details are read before deleteContactFromDatabase runs, because
                            // they are looked up by RUID in the my-contacts data.
                            HashMap<String, String> Hmap = DatabaseFacade.getMyContactDetails(ruid);
                            DatabaseFacade.storeOtherContactDetail(ruid, Hmap.get("FN"), Hmap.get("LN"),
                                    Hmap.get("CN"), Hmap.get("UN"));
                            String oldID = DatabaseFacade.getOtherContactID(ruid);
                            String newID = DatabaseFacade.getTempContactID(ruid);
                            String isMyContact = "0";
                            DatabaseFacade.updateChitSendContact(oldID, newID, isMyContact);
                            //delete contact from mycontact
                            DatabaseFacade.deleteContactFromDatabase(ruid);
                        }
                    }
                }

                // Written only when MID was present and ER absent.
                DatabaseFacade.updateServerTimeStamp("ContactsTimeStamp", time);
            }
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Handles a remove-email result without an ER check. For MID "542", the UI row is removed if
     * the address is stored, and deleteEmail runs either way. Any MID moves the email sync point
     * to TIME.
     */
    public static void SYRMEM(LinkedHashMap Lmap) {
        String time = (String) Lmap.get("TIME");
        String email = (String) Lmap.get("EM");
        if (Lmap.containsKey("MID")) {
            String mId = (String) Lmap.get("MID");
            if (mId.equals("542")) {
                boolean flag = DatabaseFacade.isEmailExists(email);
                if (flag) {
                    String tmpContactId = DatabaseFacade.getEmailTmpContactId(email);
                    MainSendChitFrame.dialog.removeEmailUI(tmpContactId);
                }
                DatabaseFacade.deleteEmail(email);
            }
            Synchronization.updateNonSyncEmail(time);
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Ends a server sync pass. It clears the server-sync flag, enables message display resizing,
     * drops the queue head if there is one, sets the client-sync flag from whether offline data is
     * stored, and wakes SendProcess's queue. It does not call removeFromQ, so no further server
     * sync is started from here.
     */
    public static void SYNCCOMP(LinkedHashMap Lmap) {
        EnumField.SRVRSYNC = false;
        MainSendChitFrame.dialog.messageDisplayResize = true;
        // Guarded by isQueueEmpty, unlike removeFromQ, so a completion message with nothing queued
        // removes nothing.
        if (!SendProcess.isQueueEmpty()) {
            SendProcess.removePeekElementForSynch("CLSYNC");
        }
        // CLSYNC is decided before notifyQ, so the woken queue sees the final value.
        boolean flag = DatabaseFacade.isOfflineDataPresent();
        if (flag) {
            EnumField.CLSYNC = true;
        } else {
            EnumField.CLSYNC = false;
        }
        logger.debug("from call method sync.......");
        SendProcess.notifyQ();
        System.gc();
        // A new NetworkPingDemo is created only when NetworkPingDemo.ping is null.
        if (NetworkPingDemo.ping == null) {
            NetworkPingDemo.pingDemo = new NetworkPingDemo();
        }
    }

    /**
     * Handles a rename-group result. For MID "552" or "574", a group known by server id GRPID is
     * renamed to GRPNM when the name differs, and an unknown id is stored as a new group. Only
     * "552" first checks for another group already using the new name. The group sync point moves
     * to TIME.
     */
    public static void SYRGP(LinkedHashMap Lmap) {
        String mId = (String) Lmap.get("MID");
        String grpID = (String) Lmap.get("GRPID");
        String name = (String) Lmap.get("GRPNM");
        String ts = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (mId.equals("552")) { //Rename
                boolean gExists = DatabaseFacade.isGroupIdExists(grpID);
                logger.debug("gExists " + gExists);
                if (gExists) {
                    String groupName = DatabaseFacade.getGroupName(grpID);
                    // An identical name means the stored group already has this name, so nothing
                    // changes.
                    if (groupName.equals(name)) {
                        logger.debug("rename by same device ");
                    } else {
                        //check for duplicate name
                        boolean isGrpExists = DatabaseFacade.isGroupExists(name);
                        logger.debug("group already exists " + isGrpExists);
                        if (isGrpExists) {
                            //get old group ID and serverID
                            String oldGrpID = DatabaseFacade.getGroupId(name);
                            logger.debug("oldGrpID " + oldGrpID);
                            String serverOldGrpID = DatabaseFacade.getServerGroupId(oldGrpID);
                            logger.debug("serverOldGrpID " + serverOldGrpID);
                            //if oldGrpID==serverOldGrpID delete this old group
                            if (oldGrpID.equals(serverOldGrpID)) {
                                logger.debug("same group exists");
                                DatabaseFacade.deleteGroup(oldGrpID);
                                MainSendChitFrame.dialog.removeGroupUI(oldGrpID, name);
                            }
                        }
                        //rename by other device
                        logger.debug("rename by other device ");
                        // GRPID must parse as an integer here, or NumberFormatException stops the
                        // handler before the dequeue.
                        DatabaseFacade.updateGroupName(name, Integer.parseInt(grpID), ts);
                        MainSendChitFrame.dialog.renameGroupSD(groupName, name);
                    }
                } else {
                    // An unknown server id is stored as a new group with first-time flag "0". Its
                    // local id is then read back by name for the UI.
                    DatabaseFacade.storeGroupDetails(name, Integer.parseInt(grpID), ts, "0");
                    String grouptmpId = DatabaseFacade.getGroupId(name);
                    MainSendChitFrame.dialog.insertNewGroup(grouptmpId, name);
                }
            } else if (mId.equals("574")) { //Repeated Name
                boolean gExists = DatabaseFacade.isGroupIdExists(grpID);
                if (gExists) {
                    String groupName = DatabaseFacade.getGroupName(grpID);
                    if (groupName.equals(name)) {
                        logger.debug("rename by same device ");
                    } else {
                        //rename by other device
                        logger.debug("rename by other device ");
                        DatabaseFacade.updateGroupName(name, Integer.parseInt(grpID), ts);
                        MainSendChitFrame.dialog.renameGroupSD(groupName, name);
                    }
                } else {
                    DatabaseFacade.storeGroupDetails(name, Integer.parseInt(grpID), ts, "0");
                    String grouptmpId = DatabaseFacade.getGroupId(name);
                    MainSendChitFrame.dialog.insertNewGroup(grouptmpId, name);
                }
            }
            Synchronization.updateNonSyncGroup(ts);
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Applies contact-group membership changes. Each HashMap record carries RUID, GRPID, MID and
     * TIME. Changes apply only when both the group and the contact are known locally. "592" and
     * "594" add a missing membership, "583" deletes the contact, "563" deletes the group and "591"
     * removes the contact from the group.
     */
    public static void SYADCNTGP(LinkedHashMap Lmap) {

        logger.debug("Inside ADCNTGPR");
        logger.debug(Lmap);

        if (!Lmap.containsKey("ER")) {
            Set set = Lmap.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                logger.debug("key is " + key);
                Object value = Lmap.get(key);
                logger.debug("value is " + value);
                if (value instanceof HashMap) {
                    HashMap Hmap = (HashMap) value;
                    String ruid = (String) Hmap.get("RUID");
                    String grpid = (String) Hmap.get("GRPID");
                    String mid = (String) Hmap.get("MID");
                    String time = (String) Hmap.get("TIME");
                    logger.debug("time is " + mid);
                    boolean gflag = DatabaseFacade.isGroupIdExists(grpid);
                    boolean uflag = DatabaseFacade.isContactExists(ruid);
                    if (gflag && uflag) {
                        if (mid.equals("592") || mid.equals("594")) {
                            String temp_grpid = DatabaseFacade.getTempGroupIds(grpid);
                            String temp_cntid = DatabaseFacade.getTempContactID(ruid);
                            // The membership check uses local ids, so a repeated "592" or "594"
                            // for the same pair stores nothing new.
                            boolean flag = DatabaseFacade.isGroupOfContactExists(temp_cntid, temp_grpid);
                            if (!flag) {
                                DatabaseFacade.storeContactInGroup(temp_grpid, temp_cntid, time, "0");
                                String grpname = DatabaseFacade.getGroupName(grpid);
                                String status = DatabaseFacade.getContactStatus(ruid);
                                HashMap<String, String> h = DatabaseFacade.getMyContactDetails(ruid);
                                String fname = h.get("FN");
                                String lname = h.get("LN");
                                logger.debug("firstname " + fname + " lastName " + lname);
                                // The UI key is the contact status followed by the local contact
                                // id; for example, status "A" and id "17" give "A17".
                                MainSendChitFrame.dialog.addGroupOfContactUI(temp_grpid, grpname, status + temp_cntid, fname, lname);
                            }
                        } else if (mid.equals("583")) {//rem cnt vc
                            String temp_cntid = DatabaseFacade.getTempContactID(ruid);
                            DatabaseFacade.deleteContact(temp_cntid);
                            MainSendChitFrame.dialog.removeContactUI(ruid);
                        } else if (mid.equals("563")) {//rem gp vc
                            String temp_grpid = DatabaseFacade.getTempGroupIds(grpid);
                            String grpname = DatabaseFacade.getGroupName(grpid);
                            DatabaseFacade.deleteGroup(temp_grpid);
                            MainSendChitFrame.dialog.removeGroupUI(temp_grpid, grpname);
                        } else if (mid.equals("591")) { //rem cnt vgp
                            String temp_grpid = DatabaseFacade.getTempGroupIds(grpid);
                            String temp_cntid = DatabaseFacade.getTempContactID(ruid);
                            DatabaseFacade.deleteContactFromGroup(temp_cntid, temp_grpid);
                            MainSendChitFrame.dialog.removeContactFromGroupUI(temp_cntid, temp_grpid);
                        }
                    }
                    // Runs for every record, including ones skipped by the existence check, using
                    // that record's own TIME.
                    Synchronization.updateNonSyncGroupOfContact(time);
                }
            }
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Applies membership removals without checking that the contact or group exists. "582" removes
     * an existing membership, "563" deletes the group, "581" replaces the membership with a fresh
     * one, and "583" deletes the contact. Each record writes its TIME as the server
     * group-of-contact timestamp.
     */
    public static void SYDELCNTGP(LinkedHashMap Lmap) {

        logger.debug("inside delete contact from group");
        logger.debug(Lmap);

        if (!Lmap.containsKey("ER")) {
            Set set = Lmap.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap cnt = (HashMap) value;
                    String ruid = (String) cnt.get("RUID"); //contact id
                    String grpid = (String) cnt.get("GRPID");
                    String mid = (String) cnt.get("MID");
                    String time = (String) cnt.get("TIME");

                    if (mid.equals("582")) {
                        String temp_cntid = DatabaseFacade.getTempContactID(ruid);
                        String temp_grpid = DatabaseFacade.getTempGroupIds(grpid);
                        boolean flag = DatabaseFacade.isGroupOfContactExists(temp_cntid, temp_grpid);
                        if (flag) {
                            DatabaseFacade.deleteContactFromGroup(temp_cntid, temp_grpid);
                            MainSendChitFrame.dialog.removeContactFromGroupUI(temp_cntid, temp_grpid);
                        }
                    } else if (mid.equals("563")) {//rem gp vc
                        String temp_grpid = DatabaseFacade.getTempGroupIds(grpid);
                        String gName = DatabaseFacade.getGroupName(grpid);
                        DatabaseFacade.deleteGroup(temp_grpid);
                        MainSendChitFrame.dialog.removeGroupUI(temp_grpid, gName);
                    } else if (mid.equals("581")) {// rem cnt vgp
                        String temp_cntid = DatabaseFacade.getTempContactID(ruid);
                        String temp_grpid = DatabaseFacade.getTempGroupIds(grpid);
                        // The membership is deleted and then stored again with this record's TIME
                        // and flag "0", so it exists afterwards even if it was missing before, and
                        // the UI row is added again.
                        DatabaseFacade.deleteContactFromGroup(temp_cntid, temp_grpid);
                        DatabaseFacade.storeContactInGroup(temp_grpid, temp_cntid, time, "0");
                        String grpname = DatabaseFacade.getGroupName(grpid);
                        String status = DatabaseFacade.getContactStatus(ruid);
                        HashMap<String, String> h = DatabaseFacade.getMyContactDetails(ruid);
                        String fname = h.get("FN");
                        String lname = h.get("LN");
                        MainSendChitFrame.dialog.addGroupOfContactUI(temp_grpid, grpname, status + temp_cntid, fname, lname);
                    }else if (mid.equals("583")) {//rem cnt vc
                        String newuserId = DatabaseFacade.getTempContactID(ruid);
                        DatabaseFacade.deleteContact(newuserId);
                        MainSendChitFrame.dialog.removeContactUI(ruid);
                    } 
                    // Written for every record, whatever its MID, so the last record's TIME is
                    // what remains.
                    DatabaseFacade.storeServerTimeStamp("GroupOfContactTimeStamp", time);
                }
            }
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Handles a response to this user's contact request. MID "532" stores each HashMap record as
     * an accepted contact. MID "533" deletes the sender SUID when stored. The request status of
     * SUID is then set with TIME, and the contact sync point moves.
     */
    public static void SYRSPADCNTC(LinkedHashMap Lmap) {
        logger.debug("Inside rspadcntc  " + Lmap);
        // The fields start empty and keep the values of the previous record between loop
        // iterations. status stays "" unless one of the two branches sets it.
        String firstName = "", lastName = "", username = "", country = "", userId = "";
        String phone = "", mobile = "", office = "", addr1 = "", email = "";
        String status = "";
        String timestamp = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (Lmap.containsKey("MID")) {
                String msgId = (String) Lmap.get("MID") ;
                String sender_userId = (String) Lmap.get("SUID");
                if (msgId.equals("532")) {          //accept 
                    Set set = Lmap.keySet();
                    Iterator itr = set.iterator();
                    while (itr.hasNext()) {
                        String cnt = (String) itr.next();
                        Object value = Lmap.get(cnt);
                        if (value instanceof HashMap) {
                            HashMap<String, String> Hmap = (HashMap) value;
                            status = "A";
                            firstName = Hmap.get("FN");
                            lastName = Hmap.get("LN");
                            country = Hmap.get("CN");
                            username = Hmap.get("UN");
                            phone = Hmap.get("HP");
                            mobile = Hmap.get("MP");
                            office = Hmap.get("WP");
                            userId = Hmap.get("UID");
                            addr1 = Hmap.get("ADR");
                            email = Hmap.get("EM");
                            boolean store = false;
                            boolean isContactExists = DatabaseFacade.isContactExists(userId);
                            logger.debug("Received email " + email);
                            boolean isEmailExists = DatabaseFacade.isEmailExists(email);
                            logger.debug("Email exists " + isEmailExists);
                            
                            // An email-only entry with the same address is removed from the send
                            // window before the contact is stored.
                            if (isEmailExists) {
                                String eId = DatabaseFacade.getEmailTmpContactId(email);
                                MainSendChitFrame.dialog.removeEmailUI(eId);
                            }
                            DatabaseFacade.storeContactDetails(userId, username, firstName, lastName, country, 0, status, 0, timestamp, email,
                                    phone, mobile, office, addr1);

                            String tempuserId = DatabaseFacade.getTempContactID(userId);
                            // A new contact gets a fresh UI row. An existing one has its row
                            // removed and is then shown again through updatePendingContact under
                            // its local id.
                            if (!isContactExists) {
                                MainSendChitFrame.dialog.updateContactUI(tempuserId, firstName, lastName, status);
                            } else {
                                MainSendChitFrame.dialog.removeContactUI(userId);
                                MainSendChitFrame.dialog.updatePendingContact(tempuserId, firstName, lastName);
                            }
                        }
                    }
                } else if (msgId.equals("533")) {   //reject
                    status = "RJ";
                    boolean isFlag = DatabaseFacade.isContactExists(sender_userId);
                    if (isFlag) {
                        DatabaseFacade.deleteContactFromDatabase(sender_userId);
                        MainSendChitFrame.dialog.removeContactUI(sender_userId);  //Delete contact
                    }
                }

                // With any MID other than "532" or "533", or with "532" but no map records, status
                // is still "" when written here.
                DatabaseFacade.updateRequestStatus(status, sender_userId, timestamp);
                Synchronization.updateNonSyncContact(timestamp);
            }
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Handles removal of this user by another contact, identified by SUID. The contacts timestamp
     * is stored first. If the contact exists, it is removed from the UI and the store, and its
     * chits are remapped to the other-contacts id with flag "0".
     */
    public static void SYRMCNTC(LinkedHashMap Lmap) {
        logger.debug("Inside remove contact");
        logger.debug(Lmap);
        if (!Lmap.containsKey("ER")) {
            String time = (String) Lmap.get("TIME");
            String ruid = (String) Lmap.get("SUID");
            DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", time);
            boolean isFlag = DatabaseFacade.isContactExists(ruid);
            if (isFlag) {
                // The my-contact id is read before deleteContact runs. The other-contact id is
                // read afterwards and passed first to updateChitSendContact.
                String newID = DatabaseFacade.getTempContactIDFromMyContact(ruid);
                MainSendChitFrame.dialog.removeContactUI(ruid);
                DatabaseFacade.deleteContact(newID);
                String oldID = DatabaseFacade.getTempOtherContactID(ruid);
                String isMyContact = "0";
                DatabaseFacade.updateChitSendContact(oldID, newID, isMyContact);
            }
            Synchronization.updateNonSyncContact(time);
        }
        Lmap = null;
        removeFromQ();
        System.gc();
    }

    /**
     * Handles a chit removal without an ER check. It marks the chit identified by CID and CGID as
     * blocked and moves the chit sync point to CTS. SYRCH calls unblockChit for the same id pair
     * whenever a record for that chit arrives.
     */
    public static void SYRMCH(LinkedHashMap Lmap) {

        String serverChitId = (String) Lmap.get("CID");
        String gateWayId = (String) Lmap.get("CGID");
        String ts = (String) Lmap.get("CTS");  //chit time stamp
        DatabaseFacade.setBlockForChit(serverChitId, gateWayId);
        Synchronization.updateNonSyncChit(ts);
        removeFromQ();
        System.gc();
    }
}
