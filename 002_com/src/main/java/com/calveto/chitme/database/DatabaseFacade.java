/*
 * Gives the rest of the program one static entry point to two JDBC connections. chitMedb is opened
 * under the name "TextWand" and is shared, while usernamedb is opened per user by name. Nearly
 * every method picks one of these fields and forwards its arguments to the matching DatabaseLogic
 * call, so the connection a method uses must be open before it runs. Closing a connection sets its
 * field back to null. A few methods do more than forward: they chain lookups, choose between
 * insert and update, or merge several timestamp-keyed TreeMaps into one set of changes not yet
 * synchronised. All state sits in static fields, so every caller shares the same connections and
 * the same cached chit list.
 */
package com.calveto.chitme.database;

import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.servercommunication.Contact;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * Every field and method is static, so the class is used without an instance and all callers share
 * its two connection fields and its chit list.
 */
public class DatabaseFacade
{
    /**
     * Raw list that getChitDetail() clears, refills and then returns itself. A list obtained from
     * an earlier call therefore shows the newest contents rather than a snapshot.
     */
    static ArrayList chitData=new ArrayList();
    /**
     * Copied from LoginFacade.username once, when the class is initialised; a later change to that
     * field is not seen here.
     */
    static String userdb= LoginFacade.username;
    /**
     * Connection to the shared database. It is null until getChitMeDBConnection runs and again
     * after closeChitMeDBConnection, and methods that pass it must run while it is open.
     */
    static Connection chitMedb = null;
    /**
     * Connection to the current user's own database, set by getUsernameDBConnection and nulled by
     * closeUsernameDBConnection. Most methods below pass this field, so it must be open before any
     * of them is called.
     */
    public static Connection usernamedb=null;
      /*
     * method to get chitme d/b connection
     */
    public static void getChitMeDBConnection()
    {
        // "TextWand" is also the one key that closeUsernameDBConnection skips in
        // DatabaseLogic.dbConnectionMap, so closing the user connections leaves this one open;
        // only closeChitMeDBConnection closes it.
        chitMedb = DatabaseLogic.getDBConnection("TextWand");       
    }
      /*
     * method to close chitme d/b connection
     */
    public static void closeChitMeDBConnection()
    {
        try
        {
            // The entry keyed by this connection is dropped from DatabaseLogic.dbStatementMap
            // before the connection is closed, so that map keeps nothing tied to a closed
            // connection. Call only after getChitMeDBConnection: with a null field, close() throws
            // a NullPointerException, which the SQLException handler does not catch.
            DatabaseLogic.dbStatementMap.remove(chitMedb);
            chitMedb.close();
        }
        catch(SQLException ex)
        {
        }
         // Reached whether or not close() threw an SQLException, since that exception is
         // swallowed. The field is therefore cleared whenever the try ends without some other
         // exception.
         chitMedb=null;
    }
     /*
     * method to close username d/b connection
     */
    public static void closeUsernameDBConnection()
    {
        try
        {
            // The keys are copied into a new HashSet because entries are removed from
            // dbConnectionMap inside the loop. Iterating the live key set while removing from it
            // would make the standard maps throw ConcurrentModificationException. The cast
            // requires the map to be an AbstractMap.
            Set allDBConnectionSet=new java.util.HashSet(((AbstractMap)DatabaseLogic.dbConnectionMap).keySet());
            Iterator itrForDBConnection=allDBConnectionSet.iterator();
            Connection dbConnection=null;
            Object dbconnName=null;
            // Example: with keys "TextWand", "userA" and "userB", the loop closes and removes the
            // two user entries and leaves "TextWand" in place.
            while(itrForDBConnection.hasNext())
            {
               dbconnName=itrForDBConnection.next();
               // every connection except the shared TextWand one belongs to a user
               if( !dbconnName.equals("TextWand") )
               {
                    // For each user connection the order is: fetch it, drop its statement-cache
                    // entry, close it, then remove its map entry. The try wraps the whole loop, so
                    // the first SQLException ends the pass and any remaining user connections stay
                    // open and in the map.
                    dbConnection=DatabaseLogic.dbConnectionMap.get(dbconnName);
                    DatabaseLogic.dbStatementMap.remove(dbConnection);
                    dbConnection.close();
                    DatabaseLogic.dbConnectionMap.remove(dbconnName);
               }//end of if
            }//end of while

        }
        catch(SQLException ex)
        {
        }
        // Cleared even when the loop stopped on an SQLException, because the catch falls through
        // to this line.
        usernamedb=null;
    }

    public static Connection getUsernameDBConnection(String username)
    {
        // The connection is stored in the static field as well as returned, so later calls that
        // take no connection argument act on this user's database. Opening another user replaces
        // the field.
        usernamedb=DatabaseLogic.getDBConnection(username);
        return usernamedb;
    }

    public static String getCountryIndex()
    {
        // Needs both connections. The country code comes from the user's own record under key
        // "CN", and the index is then looked up in the shared database. If the record has no "CN"
        // entry, null is passed on as the code.
        HashMap<String,String> country=getUserDetailUserName();
        String countryCode=country.get("CN");
        String index=DatabaseLogic.getCountryIndex(chitMedb,countryCode);
        return index;
    }
    
    public static int getDraftTempMessage(long tempChitId)
    {
        // Like most methods here it adds no checks of its own: null, missing or unknown ids are
        // handled, or not, entirely by DatabaseLogic.
        int tempMessageId=DatabaseLogic.getDraftTempMessage(usernamedb,tempChitId);
        return tempMessageId;
    }

    public static String getUsername(String lastloggedInUser) {
        // Uses only chitMedb, so it can run before any user database is open, as long as
        // getChitMeDBConnection has run.
        String username= DatabaseLogic.getUsername(chitMedb,lastloggedInUser);
        return username;
    }

    public static String getRequestStatus(String serverUId) {
        String status=DatabaseLogic.getRequestStatus(usernamedb,serverUId);
        return status;
    }

    public static void discardMessage(int draftMessageId) {
         DatabaseLogic.discardMessage(usernamedb,draftMessageId);
    }

    public static ArrayList<String> getContactFromGroup(String tempGroupID) {
       ArrayList<String> contacts= DatabaseLogic.getContactFromGroup (usernamedb, tempGroupID);
       return contacts;
    }

    public static HashMap<String, String> getPeekOfflineActivity()
    {
        HashMap<String, String> map=DatabaseLogic.getPeekOfflineActivity (usernamedb);
        return map;
    }

    public static boolean isOfflineDataPresent() {
        boolean present=DatabaseLogic.isOfflineDataPresent (usernamedb);
        return present;
    }

    public static boolean isOtherContactExists(String otherServerUID) {
        boolean exists=DatabaseLogic.isOtherContactExists (usernamedb, otherServerUID);
        return exists;
    }

    public static boolean isPendingContactExists() {
        boolean exists=DatabaseLogic.isPendingContactExists (usernamedb);
        return exists;
    }

    public static boolean isPresentDraft(String chitID)
    {
        boolean flag=DatabaseLogic.isDraftPresent(usernamedb,chitID);
        return flag;
    }

    public static boolean isServerContactIDExists(String serverContactIds) {
        boolean flag=DatabaseLogic.isServerContactIDExists(usernamedb,serverContactIds);
        return flag;
    }

    public static void removeOfflineActivity(int activityId) {
        DatabaseLogic.removeOfflineActivity (usernamedb, activityId);
    }

    public static String storeOfflineTable(String methodName, String timeStamp, String ID, String subID)
    {
      // The insert and the ID query are two separate calls on the same connection. The returned ID
      // is whatever getOfflineActivityID reports right after the insert, and the facade wraps
      // neither call in a transaction.
      DatabaseLogic.storeOfflineTable (usernamedb, methodName, timeStamp, ID, subID);
      String offlineActivityID=DatabaseLogic.getOfflineActivityID (usernamedb);
      return offlineActivityID;
    }

    public static void deleteLoggeInStatus(String SystemUsername) {
        // Works on the shared database, as do getLoggedInStatus and storeLoggedInStatus.
        // Login-state rows are therefore not tied to any one user database.
        DatabaseLogic.deleteLoggedInStatus(chitMedb, SystemUsername);
    }

    public static String getMessageBody(String messageId) {
        String messageBody=DatabaseLogic.getMessageBody(usernamedb,messageId);
        return messageBody;
    }

    public static String getLoggedInStatus(String sysUsername) {
        String userId= DatabaseLogic.getLoggedInStatus(chitMedb,sysUsername);
        return userId;
    }

    /**
     * Calls DatabaseLogic.getTempDraftMessageID, while getDraftTempMessage above calls
     * DatabaseLogic.getDraftTempMessage with the same argument. Choose by the DatabaseLogic method
     * wanted, not by the facade name.
     */
    public static int getTempDraftMessageID(long tempChitId) {
        int tempMessageId=DatabaseLogic.getTempDraftMessageID(usernamedb,tempChitId);
        return tempMessageId;
    }

    public static String getChitOwnerId(String tempChitID) {
        String ownerId=DatabaseLogic.getChitOwnerId(usernamedb,tempChitID);
        return ownerId;
    }

    public static HashMap<String, String> getLastMessageId(String tempChitID) {
        HashMap<String, String> map= DatabaseLogic.getLastMessageId(usernamedb, tempChitID);
        return map;
    }

    public static void deleteEmail(String email)
    {
       DatabaseLogic.deleteEmail(usernamedb, email);
    }

    public static String getEmailTmpContactId(String email) {
        String tmpId=DatabaseLogic.getEmailTmpContactId (usernamedb, email);
        return tmpId;
    }

    public static String getTMPUPID(int tempmessageId)
    {
        String tmpUpId=DatabaseLogic.getTMPUPID (usernamedb, tempmessageId);
        return tmpUpId;
    }

    public static String getTempEmailID(String emailAddress) {
        String tempId=DatabaseLogic.getTempEmailID (usernamedb, emailAddress);
        return tempId;
    }

    public static String getTempMessageId(String tempChitId, String serverMessageId, String messageGatewayId) {
        String tempMessageId=DatabaseLogic.getTempMessageId (usernamedb, tempChitId, serverMessageId, messageGatewayId);
        return tempMessageId;
    }

    public static String getEmailContact(String tempContactID) {
        String email=DatabaseLogic.getEmailContact(usernamedb,tempContactID);
        return email;
    }

    public static String getLastMessageTimeStamp(String chitID) {
        String timeStamp= DatabaseLogic.getLastMessageTimeStamp(usernamedb, chitID);
        return timeStamp;
    }

    public static ArrayList<Contact> getOtherContactDetails(String tempChitID) {
        ArrayList<Contact>contact=DatabaseLogic.getOtherContactDetails(usernamedb, tempChitID);
        return contact;
    }

    public static HashMap<String, String> getMyContactDetails(String serverContactIds) {
        HashMap<String, String> contactMap=DatabaseLogic.getMyContactDetails (usernamedb, serverContactIds);
        return contactMap;
    }

    public static String getOtherContactID(String serveruserId) {
        String otherContactID=DatabaseLogic.getOtherContactID (usernamedb, serveruserId);
        return otherContactID;
    }

    /**
     * Looks the name up by the server-side group id through getGroupNameFromServerId.
     * getGroupNameFromTempID further down calls DatabaseLogic.getGroupName instead.
     */
    public static String getGroupName(String groupId) {
        String groupName=DatabaseLogic.getGroupNameFromServerId (usernamedb, groupId);
        return groupName;
    }

    public static ArrayList<String> getChitContactId(String tempChitId) {
        ArrayList<String> ids=DatabaseLogic.getChitContactId (usernamedb, tempChitId);
        return ids;
    }

    public static HashMap<String, String> getLatestChitInView() {
        HashMap<String, String> map=DatabaseLogic.getLatestChitInView (usernamedb);
        return map;
    }

    public static String getLastEditedMessage(long tempChitID, String userId) {
        String messageId=DatabaseLogic.getLastEditedMessage (usernamedb, tempChitID, userId);
        return messageId;
    }

    public static String getLastAvailableChitID() {
        String chitId=DatabaseLogic.getLastAvailableChitID (usernamedb);
        return chitId;
    }


    public static String getUsernamePasswordHash(String userId) {
        // Shared-database lookup by user id. The no-argument overload further down also reads the
        // hash from chitMedb, but without a user id.
        String uph=DatabaseLogic.getUsernamePasswordHash (chitMedb, userId);
        return uph;
    }


    public static boolean isBlockedForChit(String tempChitID) {
        boolean blocked=DatabaseLogic.isBlockedForChit (usernamedb, tempChitID);
        return blocked;
    }

    public static boolean isContactExists(String nodeID) {
        boolean flag=DatabaseLogic.isContactExists (usernamedb, nodeID);
        return flag;
    }

    public static boolean isEmailExists(String emailAddress) {
        boolean flag=DatabaseLogic.isEmailExists (usernamedb, emailAddress);
        return flag;
    }

    public static boolean isGroupExists(String groupName) {
        boolean flag=DatabaseLogic.isGroupExists (usernamedb, groupName);
        return flag;
    }

    public static boolean isGroupIdExists(String serverGroupId) {
        boolean flag=DatabaseLogic.isGroupIdExists (usernamedb, serverGroupId);
        return flag;
    }

    public static boolean isTempGroupIdExists(String tempGroupId) {
        boolean flag=DatabaseLogic.isTempGroupExists (usernamedb, tempGroupId);
        return flag;
    }

    public static boolean isGroupOfContactExists(String tempUserId, String tempGroupId)
    {
        boolean flag=DatabaseLogic.isGroupOfContactExists (usernamedb, tempUserId, tempGroupId);
        return flag;
    }

    public static boolean isMasterExists() {
        boolean flag=DatabaseLogic.isMasterExists (usernamedb);
        return flag;
    }

    public static boolean isServerGroupIDExists(String servergrpIds) {
        boolean flag=DatabaseLogic.isServerGroupIDExists (usernamedb, servergrpIds);
        return flag;
    }

    public static boolean isSlaveExists() {
        boolean flag=DatabaseLogic.isSlaveExists (usernamedb);
        return flag;
    }

    public static boolean isStampIdExists(String id) {
        // Stamp ids are checked in the shared database, where storeStamp writes them, while
        // storeStampView records views in the user's own database.
        boolean isStampExists=DatabaseLogic.isStampIdExists (chitMedb, id);
        return isStampExists;
    }




    public static HashMap getDefaultStampPath()
    {
        // Returns the raw HashMap from DatabaseLogic unchanged, read from the shared connection.
        return DatabaseLogic.getDefaultStampPath (chitMedb);
    }


    public static boolean markForDeletionContact(String serverUID) {
        boolean flag=DatabaseLogic.markForDeletionContact (usernamedb, serverUID);
        return flag;
    }

    public static boolean markForDeletionEmail(String emailAddress) {
        boolean flag=DatabaseLogic.markForDeletionEmail (usernamedb, emailAddress);
        return flag;
    }

    public static void removeChitSendToContacts(String tempChitID, String contactID, String isMyContact, String timeStamp) {
        DatabaseLogic.removeChitSendtoContacts (usernamedb, tempChitID, contactID, isMyContact, timeStamp);
    }

    public static void renameGroup(String renameGroupId, String groupName, String serverTimeStamp) {
        DatabaseLogic.renameGroup (usernamedb, renameGroupId, groupName, serverTimeStamp);
    }

    public static void setEncryptCompressStatus(String countryCode) {
        // Writes through chitMedb, not the user's connection, so the setting lands in the shared
        // database.
        DatabaseLogic.setEncryptCompressStatus(chitMedb,countryCode);
    }

    public static boolean getCurrentServer() throws Exception {
        // The only method here that declares throws Exception, so callers must handle it. The
        // boolean passed back is named isSlave.
        boolean isSlave=DatabaseLogic.getCurrentServer (usernamedb);
        return isSlave;
    }

    public static String getUserCountry() {
        String countryCode=DatabaseLogic.getUserCountry (usernamedb);
        return countryCode;
    }

    public static String getFirstName(String serverContactID) {
        String firstName=DatabaseLogic.getFirstName (usernamedb, serverContactID);
        // The fallback to other contacts runs only when the first lookup gives an empty string.
        // That lookup must not return null, because equals is called on it directly.
        if(firstName.equals("")) {
            firstName=DatabaseLogic.getOtherContactFirstName (usernamedb, serverContactID);
        }
        return firstName;
    }

    public static String getLastName(String serverContactID) {
        String lastName=DatabaseLogic.getLastName(usernamedb, serverContactID);
        // Fallback when the user's own contacts give an empty last name. The whole other-contact
        // list is scanned without stopping early, so the last match with a non-null last name
        // wins. Example: entries (7, "Smith") then (7, "Jones") for id "7" give "Jones".
        if(lastName.equals("")) {
            for (Contact contact : getOtherContactDetails()) {
                // serverContactID must be non-null, since equals is called on it; a null
                // contact.userId simply fails to match.
                if (serverContactID.equals(contact.userId) && contact.lastName != null) {
                    lastName=contact.lastName;
                }
            }
        }
        return lastName;
    }

    public static void deleteDeviceDetails() {
        DatabaseLogic.deleteDeviceDetails(chitMedb);
    }

    public static int getGroupCount() {
        int groups=DatabaseLogic.getGroupCount (usernamedb);
        return groups;
    }

    public static String getUnReadChits() {
        String count=DatabaseLogic.getUnReadChits (usernamedb);
        return count;
    }

    public static void ChitSendStatus(String tempChitId, String status, String serverTimeStamp) {
        // Calls DatabaseLogic.chitSendStatus. updateChitSendStatus below calls
        // updatechitSendStatus, and its two-argument overload calls updateChitSendStatus: these
        // are three separate DatabaseLogic methods despite the similar names.
        DatabaseLogic.chitSendStatus (usernamedb, tempChitId, status, serverTimeStamp);
    }



    public static void updateChitSendStatus(String tempChitId, String status, String serverTimeStamp) {
        DatabaseLogic.updatechitSendStatus(usernamedb, tempChitId, status, serverTimeStamp);
    }


    public static void deleteChitInfo(String chitId)
    {
         // Removes the chit's rows from five tables in turn, starting with the chit row itself.
         // The deletes are separate calls with no transaction around them here.
         DatabaseLogic.deleteChitFromTable(usernamedb, "Chits", chitId);
         DatabaseLogic.deleteChitFromTable(usernamedb, "Messages", chitId);
         DatabaseLogic.deleteChitFromTable(usernamedb, "ChitSendStatus", chitId);
         DatabaseLogic.deleteChitFromTable(usernamedb, "Chit_Send_To_Contacts", chitId);
         DatabaseLogic.deleteChitFromTable(usernamedb, "ChitAttachments", chitId);

    }

    public static void deleteContact(String tempContactIds) {
        // The contact row is removed first, then its group memberships, both with the same id
        // string as passed in.
        DatabaseLogic.deleteContact(usernamedb, tempContactIds);
        DatabaseLogic.deleteContactFromGroup(usernamedb, tempContactIds);
    }


    public static void deleteContactFromDatabase(String senderId) {
       // Same two-step pattern as deleteContact, but through the FromDatabase variants keyed by
       // sender id.
       DatabaseLogic.deleteContactFromDatabase(usernamedb, senderId);
       DatabaseLogic.deleteContactFromGroupDatabase(usernamedb, senderId);
    }

    public static void deleteContactFromGroup(String ruid, String groupId) {
        DatabaseLogic.deleteContactFromServerGroup(usernamedb, ruid, groupId);
    }


    public static void deleteGroup(String removeGroupIds) {
      // Removes the group row first, then the contacts' membership rows for it, using the same id
      // string.
      DatabaseLogic.deleteGroup(usernamedb, removeGroupIds);
      DatabaseLogic.deleteGroupOfContacts(usernamedb, removeGroupIds);
    }

    public static void deleteNonSyncCDG(String clientGroupTS, String serverGroupTS) {
        DatabaseLogic.deleteNonSyncCDG (usernamedb, clientGroupTS, serverGroupTS);
    }

    public static HashMap<String, String> getAttachmentInfo(String tempAttachMentID) {
       HashMap<String, String> attachmentInfo=DatabaseLogic.getAttachmentInfo (usernamedb, tempAttachMentID);
       return attachmentInfo;
    }

    public static ArrayList<String> getAttachmentFile(String tempAttachmentID) {
        ArrayList<String> attachFile=DatabaseLogic.getAttachmentFile (usernamedb, tempAttachmentID);
        return attachFile;
    }

    public static String getAttachmentPath(String serverAttachmentID) {
       String path= DatabaseLogic.getAttachmentPath (usernamedb, serverAttachmentID);
       return path;
    }

    public static HashMap<String, String> getChitContactStatus(String tempChitID) {
        // The result is rebuilt so that it is keyed by contact name instead of contact id.
        HashMap<String, String> map=DatabaseLogic.getChitContactStatus (usernamedb, tempChitID);
        String contactId=null;
        String status=null;
        String firstName=null;
        HashMap<String,String> newMap=new HashMap();
        Set set=map.keySet();
        Iterator itr=set.iterator();
        while(itr.hasNext())
        {
            contactId=(String)itr.next();
            status=map.get(contactId);
            // Id "-1" is skipped. Because names become keys, contacts with the same name collapse
            // into one entry, and which status survives depends on HashMap iteration order.
            // Example: ids 4 and 9, both named "Sam", with statuses "R" and "U", leave a single
            // "Sam" entry.
            if(!contactId.equals("-1"))
            {
                // Uses the private getContactName helper at the end of the class, which reads from
                // usernamedb.
                firstName=getContactName(contactId);
                newMap.put(firstName, status);
            }
            contactId=null;
            status=null;
            firstName=null;
        }
        return newMap;
    }

    public static String getContactStatus(String ruid) {
        String status=DatabaseLogic.getContactStatus (usernamedb, ruid);
        return status;
    }

    public static int getEncryptStatusAttachment(String serverAttachmentID)
    {
        int encrypt=DatabaseLogic.getEncryptStatusAttachment (usernamedb, serverAttachmentID);
        return encrypt;
    }

    public static String getChitIOD(String chitId) {
        String IOD=DatabaseLogic.getIODChit (usernamedb, chitId);
        return IOD;
    }

    public static String getGroupId(String groupName) {
        String groupId=DatabaseLogic.getGroupIdForName(usernamedb, groupName);
        return groupId;
    }

    public static HashMap getGroupIdNames(String contactId) {
        // One query per group: the contact's group ids are fetched first, then each name is looked
        // up and stored under its id. An empty id list gives an empty map.
        ArrayList groupIds=DatabaseLogic.getGroupId(usernamedb, contactId);
        HashMap<String,String> groupIdName=new HashMap();
       
        Iterator itr=groupIds.iterator();
        String groupId=null;
        String groupName=null;
        while(itr.hasNext())
        {
            groupId=(String)itr.next();
            groupName=DatabaseLogic.getGroupName(usernamedb, groupId);
            groupIdName.put(groupId, groupName);
            groupId=null;
            groupName=null;
        }
        return groupIdName;
    }

    public static String getGroupNameFromTempID(String tempGroupID) {
       String groupName= DatabaseLogic.getGroupName (usernamedb, tempGroupID);
       return groupName;
    }

 

    public static ArrayList getLanguage() {
        // Language and country lists come from the shared database, so they are readable before a
        // user logs in.
        ArrayList country= DatabaseLogic.getLanguage(chitMedb);
        return country;
    }

    public static String getLanguageCode(String Lang) {
        String langCode=DatabaseLogic.getLanguageCode(chitMedb,Lang);
        return langCode;
    }

    public static String getLanguageID(String pLang) {
        String langID=DatabaseLogic.getLanguageID(chitMedb,pLang);
        return langID;
    }

 

    public static TreeMap<String, String> getNSChit(String clientChitTS, String serverChitTS) {
        // Plain forward. getNonSyncChit below builds a fuller per-chit record from the same pair
        // of timestamps.
        TreeMap<String, String> map=DatabaseLogic.getNSChit(usernamedb, clientChitTS, serverChitTS);
        return map;
    }

    public static TreeMap<String,HashMap<String,String>> getNonSyncChit(String clientChitTS, String serverChitTS) {
        // Collects changed chits into one map keyed by "timestamp#suffix" strings: entries from
        // getNonSyncNewChit first, then those from getNonSyncOldChit. Each value flattens chit,
        // message and contact fields into one HashMap, so a field name found in several sources
        // keeps the value put last.
        TreeMap<String,String> ncMap=DatabaseLogic.getNonSyncNewChit(usernamedb, clientChitTS, serverChitTS);
        String tempChitID=null,timeStamp=null;
        Set setN=ncMap.keySet();
        Iterator itn=setN.iterator();
        TreeMap<String,HashMap<String,String>> finalNew=new TreeMap();

        while(itn.hasNext())
        {
            timeStamp=(String)itn.next();
            tempChitID=ncMap.get(timeStamp);
            // Every key must contain '#'; the part before it is the plain timestamp used for the
            // detail lookups. Example: "2009-09-25 11:35:52#N" gives "2009-09-25 11:35:52". A key
            // without '#' makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            String ts=timeStamp.substring(0, timeStamp.indexOf("#"));
            HashMap<String,String> chitInfo=DatabaseLogic.getNSChitInfoChits(usernamedb, tempChitID, ts);
            HashMap<String,String> messageInfo=DatabaseLogic.getNSChitInfoMessages (usernamedb, tempChitID, ts);
            HashMap<String,String> contactInfo=DatabaseLogic.getNSChitInfoContact(usernamedb, tempChitID, ts);
      
            HashMap<String,String> temp=new HashMap();
            // chitInfo and messageInfo are added without a null check, so both must be non-null
            // for new chits. Message fields overwrite chit fields of the same name, and contact
            // fields, added only when present, overwrite both.
            temp.putAll(chitInfo);
            temp.putAll(messageInfo);
            if(contactInfo!=null && !contactInfo.isEmpty())
            temp.putAll(contactInfo);
            finalNew.put(timeStamp, temp);
            tempChitID=null;
            timeStamp=null;
        }

        TreeMap<String,String> ocMap=DatabaseLogic.getNonSyncOldChit(usernamedb, clientChitTS, serverChitTS);
        Set setO=ocMap.keySet();
        Iterator ito=setO.iterator();
        TreeMap<String,HashMap<String,String>> finalOld=new TreeMap();
        while(ito.hasNext())
        {
            timeStamp=(String)ito.next();
            tempChitID=ocMap.get(timeStamp);
             String ts=timeStamp.substring(0, timeStamp.indexOf("#"));
            HashMap<String,String> chitInfo=DatabaseLogic.getNSChitInfoChits(usernamedb, tempChitID, ts);
            HashMap<String,String> messageInfo=DatabaseLogic.getNSChitInfoMessages (usernamedb, tempChitID, ts);
            // an old chit without message changes is keyed with the FWC marker
            if(messageInfo==null ||messageInfo.isEmpty())
                timeStamp=ts+"#" +"FWC";
            // The rewritten key drops the original suffix. Two old chits with the same plain
            // timestamp and no message changes therefore share one key, and the later one replaces
            // the earlier in finalOld.
            HashMap<String,String> contactInfo=DatabaseLogic.getNSChitInfoContact(usernamedb, tempChitID, ts);
            HashMap<String,String> contactRemoveInfo=DatabaseLogic.getNSChitInfoRemoveContact(usernamedb, tempChitID, ts);
           
            HashMap<String,String> temp=new HashMap();
            // For old chits only chitInfo is required. Message, added-contact and removed-contact
            // fields are each merged only when non-empty, in that order, and later ones overwrite
            // earlier ones with the same field name.
            temp.putAll(chitInfo);
            if(messageInfo!=null && !messageInfo.isEmpty())
            temp.putAll(messageInfo);
            if(contactInfo!=null && !contactInfo.isEmpty())
            temp.putAll(contactInfo);
            if(contactRemoveInfo!=null && !contactRemoveInfo.isEmpty())
            temp.putAll(contactRemoveInfo);
            finalOld.put(timeStamp, temp);
            tempChitID=null;
            timeStamp=null;
        }
        TreeMap<String,HashMap<String,String>> finalMap=new TreeMap();
        // Old-chit entries go in last, so on an identical key they replace new-chit entries.
        // TreeMap sorts the keys as strings, which matches time order only while every timestamp
        // has the same fixed-width format.
        finalMap.putAll(finalNew);
        finalMap.putAll(finalOld);
        return finalMap;
    }

    public static void getNonSyncChits(String offlineChitTS,String lastSyncChitTS)
    {
        // Both strings must be in the form Timestamp.valueOf accepts (yyyy-[m]m-[d]d
        // hh:mm:ss[.f...]); otherwise IllegalArgumentException is thrown before any query runs.
        Timestamp tsOffline=Timestamp.valueOf(offlineChitTS);
        Timestamp tsLastSync=Timestamp.valueOf(lastSyncChitTS);
        String chitId=null,timeStamp=null;
        HashMap cmap=null;
        // Acts only when the last sync is strictly earlier than the offline timestamp. Equal
        // timestamps do nothing.
        if(tsLastSync.before(tsOffline))
        {
            cmap=DatabaseLogic.getNonSyncChits (usernamedb,offlineChitTS,lastSyncChitTS);
            Set set=cmap.keySet();
            Iterator itr=set.iterator();
            while(itr.hasNext())
            {
                chitId=(String)itr.next();
                timeStamp=(String)cmap.get(chitId);
                // For each chit, the four lookups run with that chit's own timestamp from the map.
                // The method returns nothing and keeps none of their results.
                DatabaseLogic.getNSMessageInfo (usernamedb, chitId, timeStamp);
                DatabaseLogic.getNSChitSendToContactInfo (usernamedb, chitId, timeStamp);
                DatabaseLogic.getNSChitIntroduceInfo (usernamedb, chitId, timeStamp);
                DatabaseLogic.getNSChitSendStatus (usernamedb, chitId, timeStamp);
            }
        }
    }

    /**
     * Gathers membership changes between the two timestamps into one TreeMap keyed by timestamp.
     * Each value maps a group id to its contact list; added memberships are queried with flag "0"
     * and removed ones with "1".
     */
    public static TreeMap<String, HashMap<String, ArrayList>> getNonSyncContactGroups(String clientTS, String serverTS) {
        TreeMap<String,String> addContactGroup=new TreeMap();
        addContactGroup=DatabaseLogic.getNonSyncAddContactGroup(usernamedb, clientTS, serverTS);
        Set set=addContactGroup.keySet();
        Iterator itr=set.iterator();
        String timeStamp=null,groupIDs=null;
        String[] groupId=null;
        TreeMap<String, HashMap<String, ArrayList>> finalAddMap=new TreeMap();
        while(itr.hasNext())
        {
            timeStamp=(String)itr.next();
            groupIDs=addContactGroup.get(timeStamp);
            // The value is a comma-separated list of group ids. Example: "3,7" becomes ["3","7"]
            // and yields two contact queries for this timestamp. An empty string still yields one
            // query, with group id "".
            groupId=groupIDs.split(",");
            HashMap<String,ArrayList> map=new HashMap<String,ArrayList>();
            for(int i=0;i<groupId.length;i++)
            {
                ArrayList contact=DatabaseLogic.getContactId(usernamedb, groupId[i], timeStamp, "0");
                map.put(groupId[i], contact);
                contact=null;
            }
            finalAddMap.put(timeStamp, map);
        }

        TreeMap<String,String> removeContactGroup=new TreeMap();
        removeContactGroup=DatabaseLogic.getNonSyncRemoveContactGroup(usernamedb, clientTS, serverTS);
        Set setR=removeContactGroup.keySet();
        Iterator itrR=setR.iterator();
        TreeMap<String, HashMap<String, ArrayList>> finalRemoveMap=new TreeMap();
        while(itrR.hasNext())
        {
            timeStamp=(String)itrR.next();
            groupIDs=removeContactGroup.get(timeStamp);
            groupId=groupIDs.split(",");
            HashMap<String,ArrayList> map=new HashMap<String,ArrayList>();
            for(int i=0;i<groupId.length;i++)
            {
                // Same per-group query as the add pass above, but with flag "1".
                ArrayList contact=DatabaseLogic.getContactId(usernamedb, groupId[i], timeStamp, "1");
                map.put(groupId[i], contact);
                contact=null;
            }
            finalRemoveMap.put(timeStamp, map);
        }
        TreeMap<String, HashMap<String, ArrayList>> finalMap=new TreeMap();
        // Removal entries go in last. If one timestamp carries both an add and a removal, the
        // removal's map replaces the add's map for that key.
        finalMap.putAll(finalAddMap);
        finalMap.putAll(finalRemoveMap);
        return finalMap;
    }

    public static TreeMap<String, String> getNonSyncContacts(String clientTS, String serverTS) {
        TreeMap<String,String> contactAccept=new TreeMap();
        // The four kinds of change (accept, reject, add, remove) are merged below in that order,
        // and a later kind replaces an earlier one on an equal key. Each DatabaseLogic result must
        // be non-null, since putAll is called on it directly.
        contactAccept=DatabaseLogic.getNonSyncAContact(usernamedb, clientTS, serverTS);
        TreeMap<String,String> contactReject=new TreeMap();
        contactReject=DatabaseLogic.getNonSyncRContact(usernamedb, clientTS, serverTS);
        TreeMap<String,String> contactAdd=new TreeMap();
        contactAdd=DatabaseLogic.getNonSyncADDContact(usernamedb, clientTS, serverTS);
        TreeMap<String,String> contactRemove=new TreeMap();
        contactRemove=DatabaseLogic.getNonSyncRemoveContact(usernamedb, clientTS, serverTS);
        TreeMap<String,String> finalMap=new TreeMap();
        finalMap.putAll(contactAccept);
        finalMap.putAll(contactReject);
        finalMap.putAll(contactAdd);
        finalMap.putAll(contactRemove);
        return finalMap;
    }

    public static TreeMap<String, String> getNonSyncGroup(String clientTS, String serverTS) {
        TreeMap<String,String> groupMapC=new TreeMap();
        // Merges the results of getNonSyncGroup, getNonSyncDGroup, getNonSyncCDG and getNonSyncCRN
        // in that order; on equal keys the later map replaces the earlier.
        groupMapC=DatabaseLogic.getNonSyncGroup(usernamedb, clientTS, serverTS);
        TreeMap<String,String> groupMapD=new TreeMap();
        groupMapD=DatabaseLogic.getNonSyncDGroup(usernamedb, clientTS, serverTS);
        TreeMap<String,String> groupMapCD=new TreeMap();
        groupMapCD=DatabaseLogic.getNonSyncCDG(usernamedb, clientTS, serverTS);
        TreeMap<String,String>groupMapRN=new TreeMap();
        groupMapRN=DatabaseLogic.getNonSyncCRN(usernamedb, clientTS, serverTS);
        TreeMap<String,String>finalMap=new TreeMap();
        finalMap.putAll(groupMapC);
        finalMap.putAll(groupMapD);
        finalMap.putAll(groupMapCD);
        finalMap.putAll(groupMapRN);
        return finalMap;
    }

    public static TreeMap<String, String> getNonSyncEmail(String clientTS, String serverTS) {
        TreeMap<String,String> emailMapC=new TreeMap();
        // Two maps merged, with the second winning on equal keys.
        emailMapC=DatabaseLogic.getNonSyncEmail(usernamedb, clientTS, serverTS);
        TreeMap<String,String> emailMapD=new TreeMap();
        emailMapD=DatabaseLogic.getNonSyncDEmail(usernamedb, clientTS, serverTS);
        TreeMap<String,String> finalMap=new TreeMap();
        finalMap.putAll(emailMapC);
        finalMap.putAll(emailMapD);
        return finalMap;
    }

    public static TreeMap<String,String> getNonSyncDGroup(String clientTS, String serverTS) {
        TreeMap<String,String> dgroupMap=new TreeMap();
        // Returns just the getNonSyncDGroup part that getNonSyncGroup also merges in.
        dgroupMap=DatabaseLogic.getNonSyncDGroup(usernamedb, clientTS, serverTS);
        return dgroupMap;
    }

    public static HashMap getClientTimeStamp()
    {
        HashMap<String,String> clientTimeStamp=new HashMap();
        // Returns the whole map from DatabaseLogic; the overload below returns the single value
        // stored for one task name.
        clientTimeStamp=DatabaseLogic.getClientTimeStamp (usernamedb);
        return clientTimeStamp;
    }

    public static String getClientTimeStamp(String task) {
        String timeStamp=DatabaseLogic.getClientTimeStamp(usernamedb, task);
        return timeStamp;
    }

    public static String getServerTimeStamp(String task) {
       String timeStamp=DatabaseLogic.getServerTimeStamp (usernamedb, task);
       return timeStamp;
    }

    public static HashMap<String, String> getPendingRequests() {
        HashMap<String, String> request=new HashMap();
        request=DatabaseLogic.getPendingRequest (usernamedb);
        return request;
    }


    public static HashMap getServerTimeStamp()
    {
        HashMap<String,String> serverTimeStamp=new HashMap();
        // Same pairing as getClientTimeStamp: the whole map here, one task's value in the overload
        // above.
        serverTimeStamp=DatabaseLogic.getServerTimeStamp (usernamedb);
        return serverTimeStamp;
    }

    public static HashMap<String,String> getPreferences() {
        HashMap<String,String> map=new HashMap();
        map =DatabaseLogic.getPreferences(usernamedb);
        return map;
    }

    public static String getReadStatus(String chitID) {
       String rStatus=DatabaseLogic.getReadStatus (usernamedb, chitID);
       return rStatus;
    }

    public static ArrayList getRemoteDevice() {
      ArrayList al=DatabaseLogic.getDeviceDetail(usernamedb);
      return al;
    }

    public static String getServerContactId(String addedContact) {
        String serverContactId=DatabaseLogic.getServerContactId (usernamedb, addedContact);
        return serverContactId;
    }


    public static String getServerGroupId(String removeGroupIds) {
        String serverGroupId=DatabaseLogic.getServerGroupId(usernamedb, removeGroupIds);
        return serverGroupId;
    }

    public static HashMap getServerMessageID(String tempmessageId) {
       HashMap<String, String> serverMessageInfo=DatabaseLogic.getServerMessageID (usernamedb, tempmessageId);
       return serverMessageInfo;
    }

    public static String getServerTimeStampOfChit(String dbChitID) {
        String serverTimeStamp=DatabaseLogic.getServerTimeStampOfChit(usernamedb, dbChitID);
        return serverTimeStamp;
    }

    public static String getStatus(String statusID) {
        String s=DatabaseLogic.getStatus(usernamedb,statusID);
        return s;
    }

    public static String getTempContactID(String serverContactID) {
        // Differs from getTempContactId below only in the case of "ID". This one calls
        // DatabaseLogic.getTempContactIds and the other calls getTempContactId, so choose by the
        // call wanted.
        String tempId=DatabaseLogic.getTempContactIds (usernamedb, serverContactID);
        return tempId;
    }

    public static String getTempContactId(String serverContactID) {
        String tempId=DatabaseLogic.getTempContactId (usernamedb, serverContactID);
        return tempId;
    }


    public static String getTempOtherContactID(String serverContactID) {
        String tempId=DatabaseLogic.getTempOtherContactIds(usernamedb, serverContactID);
        return tempId;
    }


    public static HashMap<String, String> getTempContactId(String serverContactIds, String contactIntroducer)
    {
        // The first lookup supplies a raw map read under keys "C", "CI", "OC" and "OCI" into
        // contacts, contactIns, otherContacts and otherContactIns.
        HashMap tempContactIds=DatabaseLogic.getTempMyContactIds(usernamedb,serverContactIds,contactIntroducer);
        String contacts=(String) tempContactIds.get("C");
        String contactIns=(String) tempContactIds.get("CI");

        String otherContacts=(String) tempContactIds.get("OC");
        String otherContactIns=(String) tempContactIds.get("OCI");
        HashMap otherContactIds=null;
        String oContacts="";
        // otherContacts must be non-null. Only when it is non-empty is the second lookup made, and
        // only its "OC" value is kept; otherContactIns is read again from the first map.
        if(otherContacts.length()>0){
          otherContactIds=DatabaseLogic.getTempOtherContactIds(usernamedb,otherContacts,otherContactIns);
        oContacts=(String) otherContactIds.get("OC");
        otherContactIns=(String) tempContactIds.get("OCI");
        }
        
        HashMap<String,String> map=new HashMap();
        // With no other contacts, "C" is just the own contacts; otherwise the two id lists are
        // joined with a comma.
        if(oContacts.equals("")){
            map.put("C", contacts);
            map.put("CI",contactIns);
        }else
        {
            map.put("C", contacts+","+oContacts);   
        }
         // "CI" is always overwritten here, so the put in the branch above has no lasting effect.
         // Example: C="4,5", CI="1,1", OC="" gives C "4,5" and CI "1,1," followed by the first
         // map's OCI; a null OCI becomes the text "null".
         map.put("CI",contactIns+","+otherContactIns);
        map.put("CI",contactIns+","+otherContactIns);
        return map;
    }

    public static String getTempContactID(String serverContactIds, String dbName) {
        String tempContactIds=DatabaseLogic.getTempContactIds(usernamedb,serverContactIds);
        boolean required=false;
        // required ends up holding the result for the last server id only, because each pass
        // overwrites it. Example: for ids "11,12", where only 11 appears in chits, required is
        // false and the checks below still run.
        String[] sCids=serverContactIds.split(",");
       for(int i=0;i<sCids.length;i++)
        {
          boolean flag=DatabaseLogic.isUserExistInChits(usernamedb, sCids[i]);
          if(flag==false)
          {
              required=false;
          }
          else
          {
              required=true;
              }
        }


        // Each temp id is tested in messages, then chit contacts, then attachments, stopping at
        // the first table that has it. A hit copies that contact into the other-contact table
        // through storeMyContactToOtherContact.
        String[] cCids=tempContactIds.split(",");
        if(required==false)
        {
            for(int i=0;i<cCids.length;i++)
            {
              boolean flag=DatabaseLogic.isUserExistInMessage(usernamedb, cCids[i]);
              if(flag==false)
              {
                  flag=DatabaseLogic.isUserExistInChitContacts(usernamedb, cCids[i]);
                  if(flag==false)
                  {
                      flag=DatabaseLogic.isUserExistInAttachments(usernamedb, cCids[i]);
                      if(flag==false)
                      {
                        required=false;
                      }
                      else
                      {
                        required=true;
                      }
                  }
                  else
                  {
                    required=true;
                  }
              }
              else
              {
                required=true;
              }
              if(required==true)
              {
                 DatabaseLogic.storeMyContactToOtherContact(usernamedb, cCids[i]);
              }
            }          
        }
        else
        {
            required=true;
        }               
        // Every branch returns the id string from the first lookup; the checks only decide whether
        // copies are made.
        return tempContactIds;
        
    }

    public static String getTempContactIDFromMyContact(String serverContactIds) {
        // Same first lookup as the two-argument getTempContactID, without the usage checks or the
        // copying.
        String tempContactIds=DatabaseLogic.getTempContactIds(usernamedb,serverContactIds);
        return tempContactIds;
    }

    public static String getTempGroupIds(String servergrpIds) {
        String tempgrpIds=DatabaseLogic.getTempGroupIds(usernamedb,servergrpIds);
        return tempgrpIds;
    }

    public static String getTimeDiff()
    {
        String timeDiff=DatabaseLogic.getTimeDiff (chitMedb);
        return timeDiff;
    }

    public static String getTimeStamp(String tableName, String idFieldName, String tempId) {
        String serverTS=DatabaseLogic.getTimeStamp (usernamedb, tableName, idFieldName, tempId);
        return serverTS;
    }

    public static String isDeviceRegistered()
    {
        String isDevReg=DatabaseLogic.isDeviceRegistered (chitMedb);
        return isDevReg;
    }

    public static boolean isUserExistsChitMe(int uid) {
        boolean exists=DatabaseLogic.isUserExistsChitMe(chitMedb,uid);
        return exists;
    }

    public static void messageSync(String currentChitTimeStamp, String dbChitID, String timeStamp1Min) {
        DatabaseLogic.messageSync (usernamedb, currentChitTimeStamp, dbChitID, timeStamp1Min);
    }

    public static void setBlockForChit(String serverchitId, String chitGatewayId) {
        DatabaseLogic.setBlockForChit (usernamedb, serverchitId, chitGatewayId);
    }

    public static void setCurrentServer(String type) {
        DatabaseLogic.setCurrentServer(usernamedb, type);
    }

    public static void setMFDChit(String chitId) {
        DatabaseLogic.setMFDForChit (usernamedb, chitId);
    }

    public static void setMFDContact(String removeContacts, String serverTimeStamp) {
        DatabaseLogic.setMFDContactGroups(usernamedb, removeContacts, serverTimeStamp);
        DatabaseLogic.setMFDContact (usernamedb, removeContacts, serverTimeStamp);
    }

    public static void setMFDEmail(String emailAddress, String serverTimeStamp) {
        DatabaseLogic.setMFDEmail (usernamedb, emailAddress, serverTimeStamp);
    }

    public static void setMFDGroup(String removeGroupIds, String serverTimeStamp) {
        DatabaseLogic.setMFDGroup(usernamedb, removeGroupIds, serverTimeStamp);
        DatabaseLogic.setMFDGroupContacts(usernamedb, removeGroupIds, serverTimeStamp);
    }

    public static void setMFDGroupOfContacts(String removeContactId, String groupId, String timeStamp)
    {
         DatabaseLogic.setMFDGroupContacts(usernamedb, removeContactId, groupId, timeStamp);
    }

    public static void setRead(String chitID, String read) {
        DatabaseLogic.setRead(usernamedb,chitID,read);
    }

    public static String storeAttachmentDetails(String attachmentName, long attachmentSize, long chitId, String attachmentPath, String ownerId, String serverTimeStamp, int attachEncrypt)
    {
       // The ID is found by a second query on attachmentPath and serverTimeStamp, so that pair is
       // what identifies the row just stored.
       DatabaseLogic.storeAttachmentDetails(usernamedb,attachmentName,attachmentSize,chitId,attachmentPath,ownerId,serverTimeStamp,attachEncrypt);
       String attachmentTempID=DatabaseLogic.getAttachmentID(usernamedb, attachmentPath, serverTimeStamp);
       return attachmentTempID;
    }

    public static void storeContactInGroup(String groupId, String addedContact, String timeStamp, String markForDeletion)
    {
        // One row per comma-separated contact, all with the same group, timestamp and deletion
        // mark. Java's split drops trailing empty strings, so "5,6," stores two rows.
        String[] contact=addedContact.split(",");
        for(int i=0;i<contact.length;i++)
        {           
            DatabaseLogic.storeContactInGroup(usernamedb, groupId, contact[i], timeStamp, markForDeletion);
        }
    }

    public static void storeDeviceDetails(String deviceId, String deviceName, String modelNo, String sSize, String colorDepth, String os, String locale, String videoAllowed, String flashEnabled, String isDevReg)
    {
       // Device details go to the shared database, while storeRemoteDevice and deleteDevice
       // further down work on the user's own.
       DatabaseLogic.storeDeviceDetails(chitMedb,deviceId,deviceName,modelNo,sSize,colorDepth,os,locale,videoAllowed,flashEnabled,isDevReg);
    }

    public static void storeEditMessageFromServer(String tempChitId, String servermessageId, String message, String messageUpdatedDate, String messageWriteStatus, String timeStamp) {
       DatabaseLogic.storeEditMessageFromServer(usernamedb, tempChitId, servermessageId, message, messageUpdatedDate, messageWriteStatus, timeStamp);
    }

    public static void deleteDevice() {
        DatabaseLogic.deleteRemoteDevice(usernamedb);
    }

    public static void storeMasterInfo(String mId,String mIp,int mPort)
    {
       DatabaseLogic.storeMasterInfo(usernamedb,mId,mIp,mPort);
    }
    
    public static void storeOtherContactDetail(String otherServerUID, String firstName, String lastName, String country, String userName)
    {
         // Inserts only when the id is absent. For an existing id the new names, country and
         // username are ignored rather than updated.
         boolean isContactExists=DatabaseLogic.isOtherContactExists(usernamedb,otherServerUID);
         if(isContactExists==false)
            DatabaseLogic.storeOtherContactDetail (usernamedb, otherServerUID, firstName, lastName, country, userName);
    }

    public static void storeServerTimeStamp(String serverTimeStamp) {
        DatabaseLogic.storeServerTimeStamp(usernamedb, serverTimeStamp);
    }
    
    public static void storeClientTimeStamp(String serverTimeStamp) {
        DatabaseLogic.storeClientTimeStamp(usernamedb, serverTimeStamp);
    }

    public static void storeSlaveInfo(String sId,String sIp,int sPort)
    {
       DatabaseLogic.storeSlaveInfo(usernamedb,sId,sIp,sPort);
    }

    public static void storeRemoteDevice(String deviceId, String deviceName) {
       DatabaseLogic.storeRemoteDevice(usernamedb, deviceId, deviceName);
    }

    public static void storeServerAttachmentID(String tempAttachmentID, String serverAttachmentID) {
        DatabaseLogic.storeServerAttachmentID (usernamedb, tempAttachmentID, serverAttachmentID);
    }

    public static void storeServerChitId(String tempChitId, String serverChitId, String chitGatewayId, String timeStamp) {
        DatabaseLogic.storeServerChitId(usernamedb, tempChitId, serverChitId, chitGatewayId, timeStamp);
    }

    public static void storeAttachmentId(String attachmentId, String tempattachmentId) {
        DatabaseLogic.storeAttachmentId(usernamedb, attachmentId, tempattachmentId);
    }

    public static void storeStamp(String stampId, String path, String link, String SORID, String SPID, String DownLink, String D) {
        DatabaseLogic.storeStamp(chitMedb, stampId, path, link, SORID, SPID, DownLink, D);
    }

    public static void storeStampView(String stampId, String timeStamp) {
        DatabaseLogic.storeStampView(usernamedb, stampId, timeStamp);
    }

    public static void storeTimeDiff(String timeDiffString) {
        DatabaseLogic.storeTimeDiff(chitMedb,timeDiffString);
    }


    public static void unblockChit(String serverChitId, String chitGatewayId)
    {
       DatabaseLogic.unblockChit(usernamedb,serverChitId, chitGatewayId);
    }


     /**
      * The chit id arrives as a long here, while most chit methods in this class take it as a
      * String.
      */
     public static void updateChitContactStatus(long tempchitID, String addContactIdString, String status)
    {
        DatabaseLogic.updateChitContactStatus(usernamedb,tempchitID,addContactIdString,status);
    }

     public static void updateChitForMessage(String tempChitID, String serverTimeStamp)
     {
         DatabaseLogic.updateChitForMessage(usernamedb,tempChitID,serverTimeStamp);
     }

      public static void updateChitSendContact(String tempContactID, String otherContactID, String myContact) {
        DatabaseLogic.updateChitSendContact (usernamedb, tempContactID, otherContactID, myContact);
    }
      public static void updateChitSendStatus(String tempChitId, String status) {
        DatabaseLogic.updateChitSendStatus(usernamedb, tempChitId, status);
    }

      public static void storeEditMessageDetail(String tempmessageId, String messageBody, String messageUpdatedDate, int status) {
       DatabaseLogic.storeEditMessageDetail(usernamedb, tempmessageId, messageBody, messageUpdatedDate, status);
    }

      public static String getChitSendStatus(String tempChitID) {
             String statusID=null;
             String status=null;
             // Two steps: the status id is read for the chit, then its text is looked up with
             // getStatus. A null id from the first step is passed on unchanged.
             statusID=DatabaseLogic.getChitSendStatus(usernamedb, tempChitID);
             status=DatabaseLogic.getStatus(usernamedb,statusID);
             return status;

    }

    public static String checkViewStatus(String view, String tempchitId) {
       String flag=DatabaseLogic.checkViewStatus(usernamedb, view,tempchitId);
       return flag;
    }

    public static void deleteFromOtherContact(String userId)
    {
        DatabaseLogic.deleteFromOtherContact(usernamedb, userId);
    }

     public static void deleteOtherServerContact(String serverUID)
    {
        DatabaseLogic.deleteOtherServerContact(usernamedb, serverUID);
    }



    public static HashMap<String, String> getChitContactDetail(long ChitID)
    {
        // A contact id of "-1" is skipped below, as in getChitContactStatus.
        ArrayList contactMap=DatabaseLogic.getChitContactDetail(usernamedb,ChitID);
         String received=null;
        HashMap<String,String> map=new HashMap();
        Iterator itr=contactMap.iterator();
        String contact;
        while(itr.hasNext())
        {
            contact=(String)itr.next();
            if(contact.equals("-1"))
                continue;
             received=DatabaseLogic.getContactFirstNameMyContactID(usernamedb, contact);
             // Each result must contain a comma: the text before it becomes the key and the text
             // after it the value, and a later contact replaces an earlier one with the same key.
             // Example: "abc,12" gives key "abc", value "12". Without a comma, r[1] throws
             // ArrayIndexOutOfBoundsException.
             String[]r=received.split(",");
            map.put(r[0],r[1]);
        }
      return map;
    }

    public static ArrayList getCountry() {
        ArrayList country=DatabaseLogic.getCountry(chitMedb);
        return country;
    }

    public static String getCountryCode(String country) {
                String code=DatabaseLogic.getCountryCode(chitMedb,country);
                return code;
    }


    public static String getDeviceId() {
        String deviceId=DatabaseLogic.getDeviceId(chitMedb);
        return deviceId;
    }

   public static String getGatewayId()
    {
       String gatewayId=DatabaseLogic.getGatewayId(usernamedb);
       return gatewayId;
    }


    public static  ArrayList getMessages(String chitID)
   {
      ArrayList <MessageInfo> messages=DatabaseLogic.getMessages(usernamedb,chitID);
      String firstName=null;
      String lastName=null;
      MessageInfo minfo=null;
      String uid=null;
      String firstLast=null;
      String []fl;
      ArrayList <MessageInfo> nMessages=new ArrayList();
      Iterator itr=messages.iterator();
      int i=0;
      while(itr.hasNext())
      {
          minfo=(MessageInfo)itr.next();
           uid=minfo.userID;
           // One owner lookup per message. Each MessageInfo is rebuilt with the owner's first and
           // last names, and its other fields are copied across.
           firstLast=DatabaseLogic.getMessageOwnerDetail(usernamedb,uid);
           // The owner detail must be "first,last". The negative limit keeps trailing empty
           // strings, so "Ann," gives an empty last name. A name containing a comma shifts the
           // fields.
           fl=firstLast.split(",", -1);
           firstName=fl[0];
           lastName=fl[1];
          MessageInfo messageinfo=new MessageInfo(minfo.messageBody, minfo.messageUpdatedDate, minfo.userID, firstName, lastName, minfo.status, minfo.messageId, minfo.serverMessageId, minfo.messageType);
          // i always equals the list's current size, so add(i, ...) appends and the original
          // message order is kept.
          nMessages.add(i,messageinfo);
          i++;
          minfo=null;
          uid=null;
          firstLast=null;
          fl=null;
          firstName=null;
          lastName=null;

      }
      messages=null;
      return nMessages;
   }

   public static HashMap<String,String> getServerChitID(long chitID)
   {
       HashMap<String,String> map=DatabaseLogic.getServerChitID(usernamedb,chitID);
       return map;
   }

   public static  String getTempChitID(String serverChitId, String chitGatewayId) {
        String tempChitID=DatabaseLogic.getTempChitID(usernamedb, serverChitId, chitGatewayId);
        return tempChitID;
   }

    public static String getUsernamePasswordHash()
    {
        // No user id is passed; the hash comes from whatever chitMedb returns for this call,
        // unlike the one-argument overload above.
        String usernamePasswordHash=DatabaseLogic.getUsernamePasswordHash(chitMedb);
        return usernamePasswordHash;
    }

   public static boolean isChitExists(String chitId, String chitGatewayId)
   {
       boolean flag=DatabaseLogic.isChitExists(usernamedb,chitId,chitGatewayId);
       return flag;
   }

   public static boolean isMessageExists(String servermessageId, String messageGatewayId, String tmpchitId) {
       boolean flag=DatabaseLogic.isMessageExists(usernamedb, servermessageId, messageGatewayId, tmpchitId);
       return flag;
   }

   public static boolean isRemoveContactAllowed(long tempchitID, String tempcontactId)
   {
       boolean flag=DatabaseLogic.isRemoveContactAllowed(usernamedb,tempchitID,tempcontactId);
       return flag;
   }

    public static void removeChitSendToContacts(String tempChitId, String removedContactIdString, String serverTimeStamp)
    {
      DatabaseLogic.removeChitSendtoContacts(usernamedb,tempChitId,removedContactIdString,serverTimeStamp);    
    }

    public static void storeChitContactIntroduce(String tempChitId,String contactIds)
    {
       DatabaseLogic.storeChitContactIntroduce (usernamedb, tempChitId, contactIds);
    }

    public static void removeChitContactIntroduce(String tempChitId, String removedContactIdString) {
        DatabaseLogic.removeChitContactIntroduce(usernamedb, tempChitId, removedContactIdString);
    }

    public static void storeChitSendToContacts(String tempChitId, String contactIds, String introducerId, String timeStamp, String markForDeletion, String IsMyContact) {
        // The three lists are read in parallel by index. introducerId and IsMyContact must have at
        // least as many parts as contactIds, or an ArrayIndexOutOfBoundsException is thrown.
        String[] cids=contactIds.split(",");
        String[] inIds=introducerId.split(",");
        String[] isMyContact=IsMyContact.split(",");
        for(int i=0;i<cids.length;i++)
        {
        // Positions where any of the three parts is empty are skipped. Example: contactIds "5,,7"
        // with "1,1,1" and "1,0,1" stores only positions 0 and 2.
        if(!cids[i].equals("") && !inIds[i].equals("") && !isMyContact[i].equals(""))
         {          
            // Inserts only when that exact combination of chit, contact, introducer and flag is
            // not already stored, so repeated calls do not duplicate rows.
            boolean flag=DatabaseLogic.isChitSendtoContactExists(usernamedb, tempChitId, cids[i], inIds[i], isMyContact[i]);
            if(flag==false)
                DatabaseLogic.storeChitSendtoContacts(usernamedb, tempChitId, cids[i], inIds[i], timeStamp, markForDeletion, isMyContact[i]);
        }
        }
    }

    public static String isMyContact(String contactId) {
        String isMyContact=DatabaseLogic.isMyContact (usernamedb, contactId);
        return isMyContact;
    }

    public static String isMyServerContact(String servercontactId) {
        String isMyContact=DatabaseLogic.isMyServerContact (usernamedb, servercontactId);
        return isMyContact;
    }

    public static void storeGroupDetails(String groupName, int serverGroupId,  String serverTimeStamp,String markForDeletion) {
        // DatabaseLogic takes the connection last here, as it does in updateGroupDetail, storeKey
        // and storeUserDetailUserName.
        DatabaseLogic.storeGroupDetails(groupName, serverGroupId, serverTimeStamp, markForDeletion, usernamedb);
    }

    public static void updateDeviceReg(String reg)
    {
        DatabaseLogic.updateDeviceReg(chitMedb, reg);
    }

    public static void updateEmailTimeStamp(String time, String email)
    {
        DatabaseLogic.updateEmailTimeStamp(usernamedb,time,email);
    }

    public static void updateGroupDetail(String groupName, int serverGroupId, String serverTimeStamp, String markForDeletion) {
        DatabaseLogic.updateGroupDetails(groupName, serverGroupId, serverTimeStamp, markForDeletion, usernamedb);
    }

    public static boolean storeKey(String publicKey, String privateKey, String algorithm, int keysize, int type)
    {
      // The client key pair is stored in the user's own database, while storeServerPublicKey and
      // getServerPublicKey use the shared one.
      boolean flag=DatabaseLogic.storeClientKey (publicKey,privateKey,algorithm,keysize,type,usernamedb);
      return flag;
    }

    public static String loadPrivateKey()
    {
        String key=DatabaseLogic.loadPrivateKey (usernamedb);
        return key;
    }

    public static String loadPublicKey()
    {
        String key=DatabaseLogic.loadPublicKey (usernamedb);
        return key;
    }


    public static String storeMessageDetails(String serverMessageId, String messageGatewayId, String message, String tempChitId, String messageUpdatedDate,
                                           String userId, int status,String timeStamp, int messageType, String serverTimeStamp, int tmpUPID)
    {
        String tempMessageID=null;
        DatabaseLogic.storeNewMessageDetails(usernamedb,serverMessageId, messageGatewayId, message, tempChitId, messageUpdatedDate,
                                           userId, status,timeStamp, messageType, tmpUPID);
        // The new ID is found by a second query on messageUpdatedDate and userId, so those two
        // values identify the message just stored.
        tempMessageID=DatabaseLogic.getMessageDetails(usernamedb,messageUpdatedDate,userId);
         return tempMessageID;
    }

     public static void storeMyContact(String userId, String userName, String firstName, String lastName, String countryName,
                                      int blocked, String requestStatus, int markforDeletion, String serverTimeStamp, String emailId)
     {
       DatabaseLogic.storeMyContact(usernamedb, userId, userName, firstName, lastName, countryName, blocked,
                                   requestStatus, markforDeletion, serverTimeStamp, emailId);
     }

     public static void storeContactDetails(String userId, String userName, String firstName, String lastName, String countryName,int blocked, String requestStatus, int markforDeletion, String serverTimeStamp, String emailId, String homePhone, String mobilePhone, String workPhone, String address)
     {
           // Decides between update and insert. An existing contact id leads to an update with
           // flag false. Otherwise a real email (not null, not the text "null", not empty) that is
           // already stored leads to an update with flag true, and anything else is inserted.
           boolean contactExists=isContactExists(userId);
           if(contactExists)
           {
              DatabaseLogic.updateContactInformation (usernamedb, userId, firstName, lastName, countryName, userName, homePhone, mobilePhone, workPhone, address, emailId, false);
           }
           else{
               if(emailId!=null && !emailId.equals("null") && !emailId.equals(""))
               {
                   // Reached only for a new contact id carrying a usable email. The existence
                   // check on that email decides between inserting a new row and updating the
                   // existing one.
                   boolean isEmailExists=isEmailExists(emailId);
                   System.out.println("isEmailExists "+isEmailExists);
                   if(!isEmailExists)
                   {
                      DatabaseLogic.storeContactDetails(usernamedb, userId, userName, firstName, lastName, countryName, blocked,
                                   requestStatus, markforDeletion, serverTimeStamp, emailId, homePhone, mobilePhone, workPhone, address);
                   }
                   else
                   {
                       System.out.println("updating contact information ");
                       DatabaseLogic.updateContactInformation(usernamedb, userId, firstName, lastName, countryName, userName, homePhone, mobilePhone, workPhone, address, emailId, true);
                   }
               }
               else
               {
                   // A contact with no usable email is inserted without any email check.
                   DatabaseLogic.storeContactDetails(usernamedb, userId, userName, firstName, lastName, countryName, blocked, 
                           requestStatus, markforDeletion, serverTimeStamp, emailId, homePhone, mobilePhone, workPhone, address);
               }
           }
     }

     public static String getMyContactidForServerContactid(String tempChitId, String contact, String userID)
     {
         String[] c=contact.split(",");
         String tempContactID="";
         for(int i=0;i<c.length;i++)
         {
             // The logged-in user's own id, LoginFacade.uId, is left out. Each other id is mapped
             // to its local contact id with a trailing comma.
             if(!c[i].equals(LoginFacade.uId))
             {
                 tempContactID=tempContactID+DatabaseLogic.getLocalContactId(usernamedb, c[i])+",";
             }
         }
         // Strips the last comma. Example: "7,9,12" with uId "9" gives the local ids of 7 and 12
         // joined by a comma; if every entry equals uId, the result is "".
         if(!tempContactID.equals(""))
         {
             tempContactID=tempContactID.substring(0,tempContactID.length()-1);
         }
         return tempContactID;
     }

     public static void storeServerChitIdMessageId(String tempChitId, String chitId, String tempMessageId, String messageId)
     {
         DatabaseLogic.storeServerChitIdMessageId(usernamedb, tempChitId, chitId, tempMessageId, messageId);
     }

      public static void storeServerMessageId(String tempMessageId, String messageId, String messageGatewayId, String timeStamp) {
       DatabaseLogic.storeServerMessageId(usernamedb,tempMessageId,messageId,messageGatewayId,timeStamp);
     }

      public static boolean storeServerPublicKey(String publicKey)
    {
      // The key goes into the shared database, passed last to DatabaseLogic.
      boolean flag=DatabaseLogic.storeServerPublicKey (publicKey,chitMedb);
      return flag;
    }

      public static String getServerPublicKey()
    {
      String serverPublicKey=DatabaseLogic.loadServerPublicKey (chitMedb);
      return serverPublicKey;
    }

      public static String getAESKey()
      {
          String aesKey=DatabaseLogic.getAESKey(usernamedb);
          return aesKey;
      }

      public static void storeServerTimeStamp(String task, String time) {
        DatabaseLogic.storeTimeStamp(usernamedb, task, time);
    }

      public static void storeTimeStampOffline(String task, String time) {
        DatabaseLogic.storeTimeStampOffline(usernamedb, task, time);
    }


     public static void storeUserDetailUserName(int uId, String firstName, String lastName,String country)
     {
        DatabaseLogic.storeUserDetail(uId,firstName,lastName,country,usernamedb); 
     }

   public static void storeUserDetailChitMe(int userId, String usernamePasswordHash, String userdbPath, String username)
   {       
           // Writes through chitMedb, so the user's record in the shared database can be stored
           // before the per-user connection is opened.
           DatabaseLogic.storeUserDetailChitMe(chitMedb, userId, usernamePasswordHash, userdbPath,username);
   }

    public static HashMap<String,String> getUserDetailUserName()
    {
      HashMap<String,String>userDetailChit=DatabaseLogic.getUserDetailUserName(usernamedb);
      return userDetailChit;
    }

    public static HashMap<String,String> getUserDetailChitMe(String username)
    {
        HashMap<String,String> userDetailChit=DatabaseLogic.getUserDetailChitMe(chitMedb,username);
        return userDetailChit;
    }

    public static void storeClientDeviceInfo()
    {
    }

    public static HashMap<String, Object> getKeyCriteria()
    {
        HashMap<String, Object> keyAlgorithmInfo=DatabaseLogic.loadKeyCriteria(chitMedb);
        return keyAlgorithmInfo;
    }

    public static ArrayList getChitDetail()
    {
      ArrayList chitDetail=DatabaseLogic.getChitDetails(usernamedb);
      ChitData data;
      String chitOwnerFirstName;
      ChitData newData;
      // Clears the shared static list before refilling it, so repeated calls do not accumulate
      // rows.
      chitData.clear();
      Iterator itr=chitDetail.iterator();
      while(itr.hasNext())
      {
        data=(ChitData)itr.next();
        // One owner lookup per chit. Each ChitData is rebuilt with the owner's first name in place
        // of the owner id, and null is passed for the ninth constructor argument.
        chitOwnerFirstName=DatabaseLogic.getChitOwnerDetail(data.ownerID,usernamedb);
        newData=new ChitData(data.chitID, data.subject, data.date, chitOwnerFirstName, data.inView, data.outView, data.draft, data.isRead, null,data.serverTimeStamp);
        chitData.add(newData);
        newData=null;
        data=null;
        chitOwnerFirstName=null;
      }
      return chitData;
    }

     public static ChitData getChitDetail(String tempChitID)
    {
      ChitData chitDetail=DatabaseLogic.getChitDetails(usernamedb,tempChitID);
      // Same rebuild as the list version, for a single chit; chitDetail must be non-null, since
      // its ownerID is read directly.
      String chitOwnerFirstName=DatabaseLogic.getChitOwnerDetail(chitDetail.ownerID,usernamedb);
      ChitData chitData=new ChitData(chitDetail.chitID, chitDetail.subject, chitDetail.date, chitOwnerFirstName, chitDetail.inView, chitDetail.outView, chitDetail.draft, chitDetail.isRead, null, chitDetail.serverTimeStamp);
      chitDetail=null;
      chitOwnerFirstName=null;
      return chitData;
    }

    public static String getTagDescription(String tag)
    {
       String tagName=DatabaseLogic.getTagDescription(chitMedb,tag);
       return tagName; 
    }
   
    public static HashMap<Group,ArrayList> getUserContactGroup()
    {
        HashMap<Group,ArrayList> map=DatabaseLogic.getUserContactGroup(usernamedb); 
        return map;
    }

    public static HashMap getMyContacts() {
      HashMap<String,ContactDB> map=DatabaseLogic.getMyContact(usernamedb);
      return map;
    }

    public static void storeOldChitIOD(String view, String tempchitId, String value) {
        // The facade takes tempchitId before value, but DatabaseLogic receives value before
        // tempchitId.
        DatabaseLogic.storeOldChitIOD(usernamedb, view, value, tempchitId);
    }

   public static String storeChitDetail(String subject, String chitCreatedDate,String chitOwnerId,int blockeForChit, int inView, int outView, int draft,String senderID,String timeStamp, String isRead, String markForDeletion)
   {
       String tempChitID=DatabaseLogic.storeChitDetail(usernamedb, subject, chitCreatedDate, chitOwnerId, blockeForChit, inView, outView, draft,senderID, timeStamp, isRead, markForDeletion);
       return tempChitID;
   }

   public static void storeLoggedInStatus(String sysusername, int userID)
   {
       // Inserts only when the system username is absent, so an existing login entry is neither
       // duplicated nor overwritten.
       boolean exists=DatabaseLogic.isSysUserExists(chitMedb,sysusername);
       if(!exists)
       {
           DatabaseLogic.storeLoggedInStatus(chitMedb,sysusername,userID);
       }    
   }

  public static void updateChitTables(String timeStamp, String tempChitID)
   {
       // Sets the same timestamp on the chit's rows in four dependent tables, leaving out the
       // Chits table itself, which deleteChitInfo does touch.
       DatabaseLogic.updateTimeStamp(usernamedb, "Messages", "ChitID", tempChitID, timeStamp);
       DatabaseLogic.updateTimeStamp(usernamedb, "Chit_Send_To_Contacts", "ChitID", tempChitID, timeStamp);
       DatabaseLogic.updateTimeStamp(usernamedb, "ChitSendStatus", "ChitID", tempChitID, timeStamp);
       DatabaseLogic.updateTimeStamp(usernamedb, "ChitAttachments", "ChitID", tempChitID, timeStamp);
    }


    public static void updateClientTimeStamp(String task, String timeStamp) {
        DatabaseLogic.updateClientTimeStamp (usernamedb, task, timeStamp);
    }

    public static void updateContactTimeStamp(String ruid, String timeStamp) {
        DatabaseLogic.updateContactTimeStamp(usernamedb, ruid, timeStamp);
    }

    public static void updateGroupName(String groupName, int serverGroupId, String timeStamp) {
        DatabaseLogic.updateGroupName(usernamedb,groupName,serverGroupId,timeStamp);
    }

    public static void updateGroupTS(String groupName, String updatedTS) {
        DatabaseLogic.updateGroupTS(usernamedb,groupName, updatedTS);
    }

    public static void updateEmailTS(String emailId, String updatedTS) {
        DatabaseLogic.updateEmailTS(usernamedb,emailId, updatedTS);
    }

    public static void updateMFDContact(String serverUID) {
        DatabaseLogic.updateMFDContact(usernamedb,serverUID);
    }

    public static void updateMFDEmail(String emailAddress) {
        DatabaseLogic.updateMFDEmail(usernamedb,emailAddress);
    }

    public static void updateMasterInfo(String mId, String mIp, int mPort) {
        DatabaseLogic.updateMasterInfo(usernamedb,mId,mIp,mPort);
    }

    public static void updateChitTimeStamp(String chitID, String updatedTS)
    {
       DatabaseLogic.updateChitTimeStamp(usernamedb, chitID, updatedTS);
    }

    public static void updateMessageTimeStamp(String chitID, String updatedTS, String chitClientTS, String chitServerTS)
    {
       DatabaseLogic.updateMessageTimeStamp(usernamedb, chitID, updatedTS, chitClientTS, chitServerTS);
    }

    public static void updateChitSendToContactTimeStamp(String chitID, String updatedTS, String chitClientTS, String chitServerTS)
    {
        DatabaseLogic.updateChitSendToContactTimeStamp (usernamedb, chitID, updatedTS, chitClientTS, chitServerTS);
    }

    public static void updatePTS(String tempMessageId, String time) {
        DatabaseLogic.updatePTS(usernamedb,tempMessageId,time);
    }

    public static void updateSlaveInfo(String sId, String sIp, int sPort) {
       DatabaseLogic.updateSlaveInfo(usernamedb,sId,sIp,sPort);
    }

    public static void updateMessageDetails(String tmpUpID, int tempmessageId, String messageBody, String messageUpdatedDate, int messageType, String serverTimeStamp) {
        DatabaseLogic.updateMessageDetails(usernamedb,tmpUpID, tempmessageId, messageBody, messageUpdatedDate,  messageType,  serverTimeStamp);
    }
    public static void updateMessageDetails(String tmpUpID, int tempmessageId, String messageBody, String messageUpdatedDate, int messageType, String serverTimeStamp, String status) {
        DatabaseLogic.updateMessageDetails(usernamedb,tmpUpID, tempmessageId, messageBody, messageUpdatedDate,  messageType,  serverTimeStamp,status);
    }

    public static void updateMyContactInfo(String userId, String firstName, String lastName, String country, String username, String phoneNumber, String mobileNumber,String officeNumber, String address, String email) {
        DatabaseLogic.updateMyContactInfo(usernamedb, userId, firstName, lastName, country, username, phoneNumber, mobileNumber, officeNumber, address, email);
    }

    public static void updateRequestStatus(String status,String serverUserId, String timeStamp) {
        DatabaseLogic.updateRequestStatus(usernamedb,status,serverUserId,timeStamp);
    }

    public static void updateServerTimeStamp(String task, String timeStamp) {
        DatabaseLogic.updateServerTimeStamp(usernamedb,task,timeStamp);
    }

    public static void updateMessageDetails(String servermessageId, String messageGatewayId, String tmpChitId, String message, String messageUpdatedDate, String timeStamp) {
         DatabaseLogic.updateMessageDetails(usernamedb,servermessageId,messageGatewayId,tmpChitId,message,messageUpdatedDate,timeStamp);
    }

     public static void updateNonSyncTS(String clientTS, String serverTS, String serverTS1M, String tableName, String IdFieldName) {
        // Every record id found in the given table between the two timestamps is then updated with
        // serverTS1M, one call per id.
        ArrayList<String> IDs=DatabaseLogic.getNonSyncRecords(usernamedb,clientTS,serverTS,tableName,IdFieldName);
        Iterator itr=IDs.iterator();
        String Id=null;
        while(itr.hasNext())
        {
            Id=(String)itr.next();
            DatabaseLogic.updateNonSyncRecords(usernamedb, Id, serverTS1M, tableName, IdFieldName);
        }

    }

        public  static void main(String[] args)
    {
        // Runs the contact-group sync collection with a client timestamp later than the server
        // one. No connection is opened here, so DatabaseLogic receives usernamedb as it stands.
        String dateServer="2009-09-24 16:45:00";
        String dateClient="2009-09-25 11:35:52";
          getNonSyncContactGroups(dateClient, dateServer);
    }

    public static void updatePreferences(String pId, String sId, String aE, String vE,String serverTimeStamp)
    {
         DatabaseLogic.updatePreferences(usernamedb, pId, sId, aE, vE, serverTimeStamp);
    }

    public static void updateSenderOfChit(String tmpChitId, String chitSenderId, String isRead)
    {
       DatabaseLogic.updateSenderOfChit(usernamedb, tmpChitId, chitSenderId, isRead);
    }

    public static void updateServerTimeStampInTables(String tableName, String timeStamp, String IdFieldName, String tmpId) {
        DatabaseLogic.updateServerTimeStampInTable(usernamedb, tableName, timeStamp, IdFieldName, tmpId);
    }

    public static void updateTMPUPID(int tempmessageId, int updateId) {
        DatabaseLogic.updateTMPUPID(usernamedb, tempmessageId, updateId);
    }


     public static void updateTimeStamp(String tableName, String idFieldName, String idValue, String timeStamp)
     {      
            // Same four arguments as updateServerTimeStamp below, but forwarded to
            // DatabaseLogic.updateTimeStamp instead.
            DatabaseLogic.updateTimeStamp(usernamedb, tableName, idFieldName, idValue, timeStamp);
     }
     public static void updateServerTimeStamp(String tableName, String idFieldName, String idValue, String timeStamp)
     {
            DatabaseLogic.updateServerTimeStamp(usernamedb, tableName, idFieldName, idValue, timeStamp);
     }

    public static void updateUserDetailChitMe(int userId, String usernamePasswordHash, String userDBPath)
    {
        // The user id is passed last to DatabaseLogic here, whereas the facade takes it first.
        DatabaseLogic.updateUserDetailChitMe(chitMedb, usernamePasswordHash, userDBPath, userId);
    }

    public static HashMap getMessagingServerInfo() {
        // Messaging-server details are read from the user's own database, while getRegServerInfo
        // reads from the shared one.
        HashMap result=DatabaseLogic.getMessagingServerInfo (usernamedb);
        return result;
    }

      public static HashMap getRegServerInfo() {
        HashMap result=DatabaseLogic.getRegServerInfo (chitMedb);
        return result;
    }

    public static void storeMessageServerInfo(String mId, String mIp, int mPort, String sId, String sIp, int sPort) {
        DatabaseLogic.storeMessageServerInfo(usernamedb,mId,mIp,mPort,sId,sIp,sPort);
    }

    private static String getContactName(String contactId) {
       // Used only by getChitContactStatus to turn contact ids into the name keys of its result.
       String name=DatabaseLogic.getContactName(usernamedb,contactId);
       return name;
    }

    public static ArrayList<Contact> getOtherContactDetails() {
         // Full other-contact list, not filtered by chit. getLastName scans it when the user's own
         // contacts give no last name.
         ArrayList<Contact>contact=DatabaseLogic.getOtherContactDetails(usernamedb);
        return contact;
    }

    public static void updateUserDetailChitMe(String usernamePasswordHash)
    {
        // Updates the hash alone, with no user id or database path, unlike the three-argument
        // overload above.
        DatabaseLogic.updateUserDetailChitMe(chitMedb, usernamePasswordHash);
    }
}
