/*
 * Tests DatabaseFacade against real local databases created under a temporary home directory.
 * Class setup points user.home at that directory and opens the shared database once. Before each
 * test, a newly named user database is opened, LoginFacade's statics are set to user 7, ann, and
 * that user's detail row is stored. Each test then writes rows through the facade and reads them
 * back, so its results depend only on that test's own user database and on the shared one.
 */
package com.calveto.chitme.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calveto.chitme.facade.LoginFacade;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The messenger's jobs as they reach the local databases: DatabaseFacade over DatabaseLogic on a
 * shared and a user database that the schema makes in a temporary home.
 */
public class DatabaseFacadeTest {

    /**
     * Counter combined with System.nanoTime to build the user database name, so no two tests open
     * the same database.
     */
    private static int run = 0;

    @BeforeClass
    public static void home() throws Exception {
        File home = Files.createTempDirectory("chitme-db").toFile();
        home.deleteOnExit();
        // Set before the first connection is opened, so the databases are created under the
        // temporary directory and not under the real home.
        System.setProperty("user.home", home.getPath());
        DatabaseFacade.getChitMeDBConnection();
    }

    @Before
    public void userDatabase() {
        // Each test gets a new name, such as "user0" followed by the nanosecond clock, and so
        // starts from an empty user database.
        DatabaseFacade.getUsernameDBConnection("user" + (run++) + System.nanoTime());
        // The statics are set as a login would leave them. uId "7" matches the user detail row
        // stored next.
        LoginFacade.uId = "7";
        LoginFacade.username = "ann";
        DatabaseFacade.storeUserDetailUserName(7, "Ann", "Lee", "US");
    }

    @Test
    public void keepMeLoggedIn() {
        DatabaseFacade.storeUserDetailChitMe(8, "h", "bob", "bob");
        DatabaseFacade.storeLoggedInStatus("osuser", 8);
        // A second status for the same OS user does not replace the first: the status read back is
        // still "8", not "9".
        DatabaseFacade.storeLoggedInStatus("osuser", 9);
        assertEquals("8", DatabaseFacade.getLoggedInStatus("osuser"));
        assertEquals("bob", DatabaseFacade.getUsername("8"));
        DatabaseFacade.deleteLoggeInStatus("osuser");
        // After the row is deleted, the status reads back as an empty string, not null.
        assertEquals("", DatabaseFacade.getLoggedInStatus("osuser"));
    }

    @Test
    public void logOutClosesEveryUserDatabase() {
        // Adds one more entry to the connection map. The assertion below shows that
        // closeUsernameDBConnection removes it along with the test's user database, leaving only
        // the TextWand connection.
        DatabaseLogic.getDBConnection("UserName");
        DatabaseFacade.closeUsernameDBConnection();
        assertEquals("[TextWand]", DatabaseLogic.dbConnectionMap.keySet().toString());
        // getCountry still returns data after the user connections are closed.
        assertFalse(DatabaseFacade.getCountry().isEmpty());
    }

    @Test
    public void contactRequestAcceptedAndEmailContact() {
        DatabaseFacade.storeMyContact("20", "bob", "Bob", "Ray", "US", 0, "P", 0, "2024-01-01 10:00:00", "");
        DatabaseFacade.storeContactDetails("21", "cy", "Cy", "Oz", "US", 0, "R", 0, "2024-01-01 10:00:00", "cy@x", "", "", "", "");
        // The contact stored with storeContactDetails appears among the pending requests under its
        // server id "21", and its value begins with the first name.
        assertEquals("Cy", DatabaseFacade.getPendingRequests().get("21").split(" ")[0]);
        DatabaseFacade.updateRequestStatus("A", "21", "2024-01-01 10:01:00");
        assertFalse(DatabaseFacade.isPendingContactExists());
        // After updateRequestStatus, no pending contact remains and the status reads back as "A".
        assertEquals("A", DatabaseFacade.getContactStatus("21"));
        // An email-only contact is stored with "E" as its server id and the address in the name
        // fields. It is then found by isEmailExists and by getTempEmailID.
        DatabaseFacade.storeMyContact("E", "d@x", "d@x", "", "", 0, "P", 0, "2024-01-01 10:00:00", "d@x");
        assertTrue(DatabaseFacade.isEmailExists("d@x"));
        HashMap<String, ContactDB> contacts = DatabaseFacade.getMyContacts();
        // Three contacts: Bob, Cy and the email contact.
        assertEquals(3, contacts.size());
        assertEquals("E", contacts.get(DatabaseFacade.getTempEmailID("d@x")).serverContactId);
        String bob = DatabaseFacade.getTempContactId("20");
        String cy = DatabaseFacade.getTempContactId("21");
        // Local ids passed as a comma-separated list come back as server ids in the same order,
        // here "20,21".
        assertEquals("20,21", DatabaseFacade.getServerContactId(bob + "," + cy));
        DatabaseFacade.setMFDContact(bob, "2024-01-01 10:02:00");
        // After setMFDContact, Bob no longer appears in getMyContacts, which leaves 2.
        assertEquals(2, DatabaseFacade.getMyContacts().size());
    }

    @Test
    public void acceptedContactTakesOverTheChitsSentToItBefore() {
        DatabaseFacade.storeOtherContactDetail("29", "Cy", "Oz", "US", "cy");
        DatabaseFacade.storeOtherContactDetail("30", "Dee", "Ng", "US", "dee");
        String other = DatabaseFacade.getOtherContactID("30");
        // Chit 1 is first recorded as sent to Dee's other-contact id, before Dee becomes one of my
        // contacts.
        DatabaseFacade.storeChitSendToContacts("1", other, "-1", "2024-01-01 10:00:00", "0", "0");
        DatabaseFacade.storeMyContact("30", "dee", "Dee", "Ng", "US", 0, "A", 0, "2024-01-01 10:00:00", "");
        String mine = DatabaseFacade.getTempContactId("30");
        // as CallMethod does when a contact request is accepted
        DatabaseFacade.updateChitSendContact(mine, other, "1");
        // After the update, the chit's only recipient is Dee's id among my contacts, not the
        // other-contact id.
        assertEquals("[" + mine + "]", DatabaseFacade.getChitContactId("1").toString());
    }

    @Test
    public void lastNameOfAnOtherContact() {
        DatabaseFacade.storeOtherContactDetail("31", "Eve", "Ito", "US", "eve");
        // Both names are found by the server id of a contact stored only as an other contact.
        assertEquals("Eve", DatabaseFacade.getFirstName("31"));
        assertEquals("Ito", DatabaseFacade.getLastName("31"));
    }

    @Test
    public void groups() {
        DatabaseFacade.storeMyContact("20", "bob", "Bob", "Ray", "US", 0, "A", 0, "t", "");
        String bob = DatabaseFacade.getTempContactId("20");
        // The group is stored with server id "0", which getServerGroupId reads back below.
        DatabaseFacade.storeGroupDetails("Work", 0, "t", "0");
        String work = DatabaseFacade.getGroupId("Work");
        DatabaseFacade.storeContactInGroup(work, bob, "t", "0");
        assertTrue(DatabaseFacade.isGroupOfContactExists(bob, work));
        // Once Bob is in a group, getMyContacts no longer returns him. He comes back below when
        // the group is marked with setMFDGroup.
        assertTrue(DatabaseFacade.getMyContacts().isEmpty());
        Group group = DatabaseFacade.getUserContactGroup().keySet().iterator().next();
        assertEquals("Work", group.groupName);
        assertEquals("0", DatabaseFacade.getServerGroupId(work));
        // updateGroupDetail finds the group by name and sets its server id to 55. renameGroup then
        // works by local id, and getGroupName finds the new name by server id "55".
        DatabaseFacade.updateGroupDetail("Work", 55, "t2", "0");
        DatabaseFacade.renameGroup(work, "Team", "t3");
        assertEquals("Team", DatabaseFacade.getGroupName("55"));
        DatabaseFacade.setMFDGroup(work, "t4");
        assertTrue(DatabaseFacade.getUserContactGroup().isEmpty());
        assertEquals(1, DatabaseFacade.getMyContacts().size());
    }

    @Test
    public void chitSentReceivedAndRead() {
        DatabaseFacade.storeMyContact("20", "bob", "Bob", "Ray", "US", 0, "A", 0, "t", "");
        String bob = DatabaseFacade.getTempContactId("20");
        // storeChitDetail returns the new local chit id as a string, and every later call here
        // uses that id.
        String sent = DatabaseFacade.storeChitDetail("Hi", "2024-01-01 10:00:00", "7", 0, 0, 1, 0, "7", "2024-01-01 10:00:00", "1", "0");
        DatabaseFacade.storeMessageDetails("", "", "hello", sent, "2024-01-01 10:00:00", "7", 0, "t", 1, "t", 0);
        DatabaseFacade.storeChitSendToContacts(sent, bob, "7", "t", "0", "1");
        // Storing the same recipient twice still leaves one recipient, as the size check shows.
        DatabaseFacade.storeChitSendToContacts(sent, bob, "7", "t", "0", "1");
        assertEquals(1, DatabaseFacade.getChitContactId(sent).size());
        DatabaseFacade.storeServerChitId(sent, "100", "1", "2024-01-01 10:00:05");
        // storeServerChitId links the ids both ways: getTempChitID finds the local id from the
        // server id and the third argument, and getServerChitID returns the server id under the
        // key CID.
        assertEquals(sent, DatabaseFacade.getTempChitID("100", "1"));
        assertEquals("100", DatabaseFacade.getServerChitID(Long.parseLong(sent)).get("CID"));
        assertEquals("010", DatabaseFacade.getChitIOD(sent));

        // The chit's owner is "20", Bob's server id, so both the messages and the chit detail
        // resolve the owner to Bob's first name.
        String received = DatabaseFacade.storeChitDetail("Re", "2024-01-01 11:00:00", "20", 0, 1, 0, 0, "20", "2024-01-01 11:00:00", "0", "0");
        DatabaseFacade.storeMessageDetails("5", "1", "answer", received, "2024-01-01 11:00:00", "20", 0, "t", 1, "t", 0);
        // Unread counts come back as strings: "1" here, and "0" after setRead.
        assertEquals("1", DatabaseFacade.getUnReadChits());
        MessageInfo m = (MessageInfo) DatabaseFacade.getMessages(received).get(0);
        assertEquals("Bob", m.firstName);
        assertEquals("answer", m.messageBody);
        assertEquals("Bob", DatabaseFacade.getChitDetail(received).ownerID);
        DatabaseFacade.setRead(received, "1");
        assertEquals("0", DatabaseFacade.getUnReadChits());
        // The last message id is the one stored with the received message, "5".
        assertEquals("5", DatabaseFacade.getLastMessageId(received).get("MID"));
        DatabaseFacade.storeOldChitIOD("IN", received, "0");
        DatabaseFacade.deleteChitInfo(received);
        // Deleting the received chit leaves only the sent one in getChitDetail.
        assertEquals(1, DatabaseFacade.getChitDetail().size());
    }

    @Test
    public void preferencesAndSyncTimes() {
        // A new user database starts with preference PL set to "1".
        assertEquals("1", DatabaseFacade.getPreferences().get("PL"));
        DatabaseFacade.updatePreferences("2", "3", "0", "1", "t");
        HashMap<String, String> p = DatabaseFacade.getPreferences();
        assertEquals("3", p.get("SL"));
        assertEquals("1", p.get("VE"));
        DatabaseFacade.updateServerTimeStamp("ChitTimeStamp", "2024-02-02 02:02:02");
        assertEquals("2024-02-02 02:02:02", DatabaseFacade.getServerTimeStamp().get("ChitTimeStamp"));
        // Updating the server timestamp does not change the client timestamp, which keeps its
        // initial value.
        assertEquals("1900-01-01 01:01:01", DatabaseFacade.getClientTimeStamp("ChitTimeStamp"));
    }

    @Test
    public void offlineActivityQueuedInOrder() {
        // A new user database has no queued offline activity.
        assertFalse(DatabaseFacade.isOfflineDataPresent());
        String first = DatabaseFacade.storeOfflineTable("CG", "t1", "Work", "3");
        String second = DatabaseFacade.storeOfflineTable("NSCH", "t2", "4", "1#2#N#");
        // The peek returns the oldest entry without removing it: its id under OAID, the first
        // argument under MN and the last argument under SID.
        HashMap<String, String> head = DatabaseFacade.getPeekOfflineActivity();
        assertEquals(first, head.get("OAID"));
        assertEquals("CG", head.get("MN"));
        assertEquals("3", head.get("SID"));
        // Removing an entry by its OAID exposes the next one in insertion order, until none is
        // left.
        DatabaseFacade.removeOfflineActivity(Integer.parseInt(first));
        assertEquals(second, DatabaseFacade.getPeekOfflineActivity().get("OAID"));
        DatabaseFacade.removeOfflineActivity(Integer.parseInt(second));
        assertFalse(DatabaseFacade.isOfflineDataPresent());
        // On an empty database, getChitDetail returns an empty list, not null.
        ArrayList none = DatabaseFacade.getChitDetail();
        assertTrue(none.isEmpty());
    }
}
