/*
 * Applies group, contact and email changes made on the client to the local database first and
 * then, when possible, reports each change to the server. Most change operations follow the same
 * order: read the server time, write or mark the local rows, update the matching client timestamp,
 * and record the change in the offline table to get an activity id. Only after that do they build
 * and send XML through XMLCreate with that id. Sending is skipped while LoginFacade.offline is
 * true or EnumField.CLSYNC is set, which leaves just the offline-table record. The private
 * child-map builders both change the database and return maps keyed 1, 2, 3, one entry per group,
 * each holding RUID and GRPID server ids.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.servercommunication.SendProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.log4j.Logger;

public class GroupManagementFacade {

    /**
     * Shared by the static methods; only renameGroup and createArgumentMapMethodChildRemove log
     * through it.
     */
    private static final Logger logger = Logger.getLogger(GroupManagementFacade.class);

    /**
     * Creates new group.
     *
     * @param groupName
     */
    public static void createGroup(String groupName) {
        // Zero is stored as the server id of a new group; deleteGroup compares the stored server
        // id with "0" to decide whether the server needs to be told.
        int serverGroupId = 0;
        String serverTimeStamp = DeviceDetails.getServerTime();
        String markForDeletion = "0";
        DatabaseFacade.storeGroupDetails(groupName, serverGroupId, serverTimeStamp, markForDeletion);
        // The local id is looked up by name right after the insert, so this relies on the name
        // picking out the new row.
        String groupId = DatabaseFacade.getGroupId(groupName);



        // Client GUI update

        MainSendChitFrame.dialog.insertNewGroup(groupId, groupName);

        LinkedHashMap<String, String> argMap = createArgumentMapAdd(groupName); // function is local
        // The group timestamp is set to the same server time used for the stored row and the
        // offline entry.
        DatabaseFacade.updateClientTimeStamp("UserGroupTimeStamp", serverTimeStamp);
        // The returned activity id is handed to makeXML; when sending is skipped below, this
        // offline entry is what records the change.
        String activityID = DatabaseFacade.storeOfflineTable("CG", serverTimeStamp, groupName, groupId);
        boolean isSendQueueEmpty = SendProcess.isQueueEmpty();
        // The empty branch means nothing is sent while offline or while EnumField.CLSYNC is set,
        // yet the group is already stored locally and shown in the dialog.
        if (LoginFacade.offline == true || EnumField.CLSYNC) {
        } else {
            XMLCreate.makeXML(argMap, "NCNE", "CE", "CG", groupName, activityID);

        }
    }

    /**
     * To delete an email of the user.
     * <p>
     * <p/>
     *
     * @param emailAddress emailAddress
     */
    public static void deleteEmail(String emailAddress) {
        String serverTimeStamp = DeviceDetails.getServerTime();
        // The email row is marked for deletion with the server time rather than removed.
        DatabaseFacade.setMFDEmail(emailAddress, serverTimeStamp);
        DatabaseFacade.updateClientTimeStamp("EmailTimeStamp", serverTimeStamp);
        LinkedHashMap<String, String> argMap = createArgumentMapDeleteEmail(emailAddress); // function is local
        // The address is the only activity detail stored; the fourth column is left empty.
        String activityID = DatabaseFacade.storeOfflineTable("RMEM", serverTimeStamp, emailAddress, "");
        boolean isSendQueueEmpty = SendProcess.isQueueEmpty();
        if (LoginFacade.offline == true || EnumField.CLSYNC) {
        } else {
            XMLCreate.makeXML(argMap, "NCNE", "CE", "RMEM", argMap, activityID);
        }
    }

    /**
     * To delete existing group.
     * <p>
     * <p/>
     *
     * @param removeGroupIds Ids of group to be deleted.
     */
    public static void deleteGroup(String removeGroupIds) {
        String serverTimeStamp = DeviceDetails.getServerTime();
        // The argument is a local group id; it is translated to the server's id, and both ids go
        // into the offline entry in the else branch.
        String serverRGroupIds = DatabaseFacade.getServerGroupId(removeGroupIds);
        // a group never synced to the server is deleted locally only
        if (serverRGroupIds.equals("0")) {
            DatabaseFacade.deleteGroup(removeGroupIds);
        } else {
            // A group the server knows is only marked for deletion here, not deleted, and the
            // request carries its server id.
            DatabaseFacade.setMFDGroup(removeGroupIds, serverTimeStamp);
            DatabaseFacade.updateClientTimeStamp("UserGroupTimeStamp", serverTimeStamp);
            LinkedHashMap<String, String> argMap = createArgumentMapDelete(serverRGroupIds); // function is local
            String activityID = DatabaseFacade.storeOfflineTable("DELG", serverTimeStamp, serverRGroupIds, removeGroupIds);
            boolean isSendQueueEmpty = SendProcess.isQueueEmpty();
            if (LoginFacade.offline == true || EnumField.CLSYNC) {
            } else {
                XMLCreate.makeXML(argMap, "NCNE", "CE", "DELG", argMap, activityID);
            }
        }

    }

    /**
     * To add contact in group.
     * <p>
     * <p/>
     *
     * @param contactGroup HashMap of group Id and contactIds.
     */
    public static void addContactInGroup(HashMap contactGroup) {
        // The timestamp is updated once for the whole batch, and the child map is built once for
        // all groups before the loop; building it also stores every contact-group row locally.
        String serverTimeStamp = DeviceDetails.getServerTime();
        DatabaseFacade.updateClientTimeStamp("GroupOfContactTimeStamp", serverTimeStamp);
        LinkedHashMap mapMethodChild = createArgumentMapMethodChild(contactGroup);
        Set set = contactGroup.keySet();
        Iterator itr = set.iterator();
        while (itr.hasNext()) {
            String groupId = (String) itr.next();
            ArrayList al = (ArrayList) contactGroup.get(groupId);
            Iterator it = al.iterator();
            String ruid = "";
            while (it.hasNext()) {
                String contactId = (String) it.next();
                ruid = ruid + contactId + ",";
            }
            // For contacts "12" and "15", ruid is "12,15," and cutting the last character gives
            // "12,15"; an empty list would make substring(0, -1) throw, so each group needs at
            // least one contact id.
            String sendRuid = ruid.substring(0, ruid.length() - 1);
            // One offline entry is stored per group, holding the local group id and local contact
            // ids.
            String activityID = DatabaseFacade.storeOfflineTable("ADCNTGP", serverTimeStamp, groupId, sendRuid);
            boolean isSendQueueEmpty = SendProcess.isQueueEmpty();
            // Unlike the other operations, sending here also requires an empty send queue; each
            // send passes the full child map covering every group.
            if (LoginFacade.offline == true || isSendQueueEmpty == false || EnumField.CLSYNC) {
            } else {
                XMLCreate.makeChildXML(mapMethodChild, "NCNE", "CE", "ADCNTGP", "CNT", "ADCNTGP", activityID);
            }
        }


    }

    /**
     * To rename group on client and server.
     * <p>
     * <p/>
     *
     * @param renameGroupId renameGroupId
     *
     * @param groupName     groupName
     */
    public static void renameGroup(String renameGroupId, String groupName) {
       logger.debug("rename group called....");
        String serverTimeStamp = DeviceDetails.getServerTime();
        DatabaseFacade.updateClientTimeStamp("UserGroupTimeStamp", serverTimeStamp);
        DatabaseFacade.renameGroup(renameGroupId, groupName, serverTimeStamp);
        String serverGroupId = DatabaseFacade.getServerGroupId(renameGroupId);
        LinkedHashMap argMap = createArgumentMapRename(serverGroupId, groupName);
        String activityID = DatabaseFacade.storeOfflineTable("RGP", serverTimeStamp, serverGroupId, groupName);
        boolean isSendQueueEmpty = SendProcess.isQueueEmpty();
        // sendQ holds the new name first and the server group id second, and is passed where other
        // calls pass a name, a map or an id string.
        ArrayList sendQ = new ArrayList();
        sendQ.add(groupName);
        sendQ.add(serverGroupId);
        logger.debug("LoginFacade.offline is " + LoginFacade.offline + " EnumField.CLSYNC is " + EnumField.CLSYNC);
        if (LoginFacade.offline == true || EnumField.CLSYNC) {
        } else {
           logger.debug("1.............");
            XMLCreate.makeXML(argMap, "NCNE", "CE", "RGP", sendQ, activityID);
        }

    }

    /**
     * Stores each group's contacts locally with mark-for-deletion "0" and returns a map whose
     * Integer keys 1, 2, 3 follow the HashMap's iteration order, not the caller's order. Each
     * value is a map of RUID, the server contact ids, and GRPID, the server group id.
     */
    private static LinkedHashMap createArgumentMapMethodChild(HashMap contactGroup) {

        LinkedHashMap map = new LinkedHashMap();
        String serverTimeStamp = DeviceDetails.getServerTime();
        String markForDeletion = "0";
        Set set = contactGroup.keySet();
        Iterator itr = set.iterator();
        int length = 1;
        while (itr.hasNext()) {
            String groupId = (String) itr.next();
            ArrayList al = (ArrayList) contactGroup.get(groupId);
            Iterator it = al.iterator();
            String ruid = "";
            while (it.hasNext()) {
                String contactId = (String) it.next();
                DatabaseFacade.storeContactInGroup(groupId, contactId, serverTimeStamp, markForDeletion);
                ruid = ruid + contactId + ",";
            }
            LinkedHashMap ch = new LinkedHashMap();
            String sendRuid = ruid.substring(0, ruid.length() - 1);
            // The joined local ids are translated in one call, so "12,15" yields the server ids
            // for both contacts as one string.
            String serverRuid = DatabaseFacade.getServerContactId(sendRuid);
            String serverGroupId = DatabaseFacade.getServerGroupId(groupId);
            ch.put("RUID", serverRuid);
            ch.put("GRPID", serverGroupId);
            map.put(length, ch);
            length++;



        }
        return map;

    }

    /**
     * Removes contacts and contacts from groups
     *
     * @param removeContact        Ids of contacts to be removed.
     * @param removeGroupOfContact HashMap of group Id and contactId to be deleted.
     */
    public static void removeContacts(ArrayList removeContact, HashMap<String, ArrayList> removeGroupOfContact) {
        String serverTimeStamp = DeviceDetails.getServerTime();
        // Null and empty inputs are checked separately, so either the contact part or the group
        // part can run alone.
        if (removeContact != null && !removeContact.isEmpty()) {
            // removeContact reads the server time again and sets this timestamp once more.
            DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", serverTimeStamp);
            Iterator itr = removeContact.iterator();
            String removeC = "";
            while (itr.hasNext()) {
                removeC = removeC + itr.next() + ",";
            }
            // Ids are joined with commas, so [3, 7] becomes "3,7", and the whole list is removed
            // in a single removeContact call.
            removeC = removeC.substring(0, removeC.length() - 1);
            removeContact(removeC);


        }
        if (removeGroupOfContact != null && !removeGroupOfContact.isEmpty()) {



            DatabaseFacade.updateClientTimeStamp("GroupOfContactTimeStamp", serverTimeStamp);
            // One map is reused for every group and cleared on each pass, so each child map built
            // from it holds exactly one group, under key 1.
            HashMap<String, String> removeGOC = new HashMap<String, String>();
            Set set = removeGroupOfContact.keySet();
            Iterator itr = set.iterator();
            while (itr.hasNext()) {
                String groupId = (String) itr.next();
                ArrayList contacts = removeGroupOfContact.get(groupId);
                Iterator itc = contacts.iterator();
                String contactString = "";
                while (itc.hasNext()) {
                    contactString = contactString + itc.next() + ",";
                }
                contactString = contactString.substring(0, contactString.length() - 1);
                removeGOC.clear();
                removeGOC.put(groupId, contactString);
                LinkedHashMap mapMethodChild = createArgumentMapMethodChildRemove(removeGOC);
                // The offline entry keeps the local group id and local contact ids, while the
                // child map carries server ids.
                String activityID = DatabaseFacade.storeOfflineTable("DELCNTGP", serverTimeStamp, groupId, contactString);
                boolean isSendQueueEmpty = SendProcess.isQueueEmpty();
                if (LoginFacade.offline == true || EnumField.CLSYNC) {
                } else {
                    XMLCreate.makeChildXML(mapMethodChild, "NCNE", "CE", "DELCNTGP", "CNT", mapMethodChild, activityID);
                }
            }

        }

    }

    /**
     * To remove contact.
     * <p>
     * <p/>
     *
     * @param removeContacts removeContacts
     */
    public static void removeContact(String removeContacts) {
        String userdb = LoginFacade.username;
        String serverTimeStamp = DeviceDetails.getServerTime();
        // The comma-separated list is handled as one string throughout: it is marked for deletion,
        // translated to server ids, stored and sent.
        DatabaseFacade.setMFDContact(removeContacts, serverTimeStamp);
        String serverRemoveContacts = DatabaseFacade.getServerContactId(removeContacts);
        DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", serverTimeStamp);
        LinkedHashMap<String, String> argMap = createArgumentMapDeleteContact(serverRemoveContacts); // function is local
        String activityID = DatabaseFacade.storeOfflineTable("RMCNT", serverTimeStamp, serverRemoveContacts, "");
        boolean isSendQueueEmpty = SendProcess.isQueueEmpty();
        if (LoginFacade.offline == true || EnumField.CLSYNC) {
        } else {
            XMLCreate.makeXML(argMap, "NCNE", "CE", "RMCNT", serverRemoveContacts, activityID);
        }
    }

    /**
     * Each value is already a comma-separated contact string rather than a list; those
     * group-contact rows are marked for deletion, and the result uses the same 1-based RUID/GRPID
     * layout as the add builder.
     */
    private static LinkedHashMap createArgumentMapMethodChildRemove(HashMap contactGroup) {
        logger.debug("contactGroup is "+contactGroup);
        LinkedHashMap map = new LinkedHashMap();
        String serverTimeStamp = DeviceDetails.getServerTime();

        Set set = contactGroup.keySet();
        Iterator itr = set.iterator();
        int length = 1;
        while (itr.hasNext()) {

            String groupId = (String) itr.next();
            logger.debug("groupId is "+groupId);
            String ruid = (String) contactGroup.get(groupId);
            LinkedHashMap ch = new LinkedHashMap();

            DatabaseFacade.setMFDGroupOfContacts(ruid, groupId, serverTimeStamp);

            String serverRuid = DatabaseFacade.getServerContactId(ruid);
            String serverGroupId = DatabaseFacade.getServerGroupId(groupId);
            ch.put("RUID", serverRuid);
            ch.put("GRPID", serverGroupId);
            map.put(length, ch);
            length++;
        }

        return map;
    }

    /**
     * To create argument map data of the XML which is to be send to server for group
     * add request.
     * <p>
     * <p/>
     *
     * @param groupName Group name.
     */
    public static LinkedHashMap<String, String> createArgumentMapAdd(String groupName) {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("GRPNM", groupName);
        return argumentMap;
    }

    /**
     * To create argument map data of the XML which is to be send to server for group
     * delete request.
     * <p>
     * <p/>
     *
     * @param groupServerIds group Ids on the Server.
     */
    public static LinkedHashMap<String, String> createArgumentMapDelete(String groupServerIds) {
        // deleteGroup passes the server group id here, not the local one.
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("GRPID", groupServerIds);
        return argumentMap;
    }

    /**
     * To create argument map data of the XML which is to be send to server for contact
     * remove request.
     * <p>
     * <p/>
     *
     * @param removeContacts contactIds to be removed
     */
    public static LinkedHashMap<String, String> createArgumentMapDeleteContact(String removeContacts) {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        // removeContact passes the comma-separated server contact ids as one value.
        argumentMap.put("RUID", removeContacts);
        return argumentMap;
    }

    /**
     * To create argument map data of the XML which is to be send to server for group
     * rename request.
     * <p>
     * <p/>
     *
     * @param renameGroupId Group id on the Server.
     * @param groupName     New Group name of the Group.
     */
    public static LinkedHashMap createArgumentMapRename(String renameGroupId, String groupName) {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        // renameGroup passes the server group id, with the new name under GRPNM as in
        // createArgumentMapAdd.
        argumentMap.put("GRPID", renameGroupId);
        argumentMap.put("GRPNM", groupName);
        return argumentMap;
    }

    /**
     * To create argument map data of the email delete activity.
     * <p>
     * <p/>
     *
     * @param emailAddress Email address to be deleted.
     */
    public static LinkedHashMap<String, String> createArgumentMapDeleteEmail(String emailAddress) {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("EM", emailAddress);
        return argumentMap;
    }
}
