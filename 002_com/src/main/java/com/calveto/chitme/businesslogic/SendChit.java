/*
 * Turns a chit's contact and email recipients into comma-joined strings keyed by short codes.
 * Along the way it records send-to rows, contact status and in/out/draft flags through
 * DatabaseFacade. findAddRemoveContact compares the current recipient string with the earlier list
 * and leaves trailing commas, which addRemoveContact strips before storing. The offline methods
 * split an id string and sort each id into server contact or email by its lookup result. Several
 * methods read LoginFacade.uId as the introducer, so it must be set before they run.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.LoginFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/****************************************************************
 * Filename	: SendChit.java 
 * Functionality : Supports Chit Messages communications across Users  
 ****************************************************************/
public class SendChit {

	/**
	 * Joins the ids into AC, the user id once per contact into CI and a "1" per contact into IMC.
	 * Null or empty input yields an empty map. Only AC and CI lose their last comma, so ids
	 * "3","8" with user "u" give AC "3,8", CI "u,u" and IMC "1,1,".
	 */
	public static HashMap<String, String> addContact(ArrayList contactIds,
			String userId) {

		HashMap<String, String> contactInfo = new HashMap<String, String>();

		String addContactIdString = "";
		String contactIntroducer = "";
		String isMyContact = "";

		if (contactIds != null && !contactIds.isEmpty()) {
			Iterator itr = contactIds.iterator();
			while (itr.hasNext()) {
				// Each element must be a String, or this cast throws ClassCastException.
				String cid = (String) itr.next();
				addContactIdString += cid + ",";
				contactIntroducer += userId + ",";
				isMyContact += "1" + ",";
			}
			addContactIdString = addContactIdString.substring(0,
					addContactIdString.length() - 1);
			contactIntroducer = contactIntroducer.substring(0,
					contactIntroducer.length() - 1);

			contactInfo.put("AC", addContactIdString);
			contactInfo.put("CI", contactIntroducer);
			contactInfo.put("IMC", isMyContact);
		}

		return contactInfo;
	}

	/**
	 * For each local contact id, looks up its email and stores a send-to row with the current user
	 * as introducer and the server time. It then appends the id to E and the email to EM. The list
	 * must be non-null; an empty one gives two empty strings.
	 */
	public static HashMap<String, String> addEmail(String tempChitId,
			ArrayList addEmail) {

		Iterator itr = addEmail.iterator();
		String emailString = "";
		String emailIds = "";
		while (itr.hasNext()) {

			String intoducerIdString = LoginFacade.uId;
			String serverTimeStamp = DeviceDetails.getServerTime();
			String markForDeletion = "0";
			String isMyContact = "1";
			String contact = (String) itr.next();
			String email = DatabaseFacade.getEmailContact(contact);
			DatabaseFacade.storeChitSendToContacts(tempChitId, contact,
					intoducerIdString, serverTimeStamp, markForDeletion,
					isMyContact);
			emailString = emailString + email + ",";
			emailIds = emailIds + contact + ",";
		}
		// Both strings end in a comma after the loop, and this guard skips trimming when the loop
		// added nothing.
		if (emailString.length() > 1) {
			emailString = emailString.substring(0, emailString.length() - 1);
			emailIds = emailIds.substring(0, emailIds.length() - 1);

		}

		HashMap<String, String> emailInfo = new HashMap<String, String>();
		emailInfo.put("E", emailIds);
		emailInfo.put("EM", emailString);

		return emailInfo;
	}

	/**
	 * Expects addedContact, introducerId and isMyContact as trailing-comma strings like those
	 * findAddRemoveContact builds, so "4,9," becomes "4,9". The joined string goes whole into each
	 * DatabaseFacade call rather than being split per id. An empty string skips that side and
	 * leaves its map value empty.
	 */
	public static HashMap<String, String> addRemoveContact(long tempchitID,
			String addedContact, String removedContact, String introducerId,
			String isMyContact, String serverTimeStamp) {

		HashMap<String, String> contactInfo = new HashMap<String, String>();

		String addContactIdString = "";
		String addServerContactId = "";
		String removedContactIdString = "";
		String removeServerContactId = "";
		String introducerIdString = "";
		String isMyContactString = "";
		String markForDeletion = "0";

		if (!addedContact.equals("")) {
			// A one-character value is used unchanged; longer values lose their final character,
			// the trailing comma.
			if (addedContact.length() > 1) {
				addContactIdString = addedContact.substring(0,
						addedContact.length() - 1);
				introducerIdString = introducerId.substring(0,
						introducerId.length() - 1);
				isMyContactString = isMyContact.substring(0,
						isMyContact.length() - 1);

			} else {
				addContactIdString = addedContact;
				introducerIdString = introducerId;
				isMyContactString = isMyContact;
			}
			DatabaseFacade.storeChitSendToContacts(
					Long.toString(tempchitID), addContactIdString,
					introducerIdString, serverTimeStamp, markForDeletion,
					isMyContactString);

			// Status "6" is set only after the send-to row has been stored.
			DatabaseFacade.updateChitContactStatus(tempchitID,
					addContactIdString, "6");

			addServerContactId = DatabaseFacade
					.getServerContactId(addContactIdString);
		}

		if (!removedContact.equals("")) {
			if (removedContact.length() > 1) {
				removedContactIdString = removedContact.substring(0,
						removedContact.length() - 1);
			} else {
				removedContactIdString = removedContact;
			}
			DatabaseFacade.removeChitSendToContacts(
					Long.toString(tempchitID), removedContactIdString,
					serverTimeStamp);

			removeServerContactId = DatabaseFacade
					.getServerContactId(removedContactIdString);
		}

		contactInfo.put("SAC", addServerContactId);
		contactInfo.put("SRC", removeServerContactId);
		contactInfo.put("CI", introducerIdString);

		return contactInfo;
	}

	/**
	 * Handles four optional lists in turn. Each added entry stores a send-to row introduced by
	 * LoginFacade.uId and gets status "6"; each removed entry goes to removeChitSendToContacts.
	 * Each list yields the lookup results (server id or email) under AC, RC, EM or REM and the
	 * local ids under TAC, TRC, TEM or TREM. A null or empty list leaves its values empty.
	 */
	public static HashMap<String, String> addRemoveContactEmail(
			long tempchitID, ArrayList addContact, ArrayList removeContact,
			ArrayList addEmail, ArrayList removeEmail, String serverTimeStamp) {

		String addServerContactId = "";
		String removeServerContactId = "";
		String addEmailContactId = "";
		String removeEmailContactId = "";
		String introducerIdString = "";
		String addTempContactId = "";
		String removeTempContactId = "";
		String addEmailTempContactId = "";
		String removeEmailTempContactId = "";
		String markForDeletion = "0";
		String isMyContactString = "1";

		if (addContact != null && !addContact.isEmpty()) {

			for (Iterator it = addContact.iterator(); it.hasNext();) {
				String AC = (String) it.next();
				String serverAC = DatabaseFacade.getServerContactId(AC);
				addServerContactId += serverAC + ",";
				introducerIdString += LoginFacade.uId + ",";
				addTempContactId += AC + ",";
				DatabaseFacade.storeChitSendToContacts(Long.toString(tempchitID), AC,
						LoginFacade.uId, serverTimeStamp, markForDeletion,
						isMyContactString);
				DatabaseFacade.updateChitContactStatus(tempchitID, AC, "6");
			}
			// The introducer and temp-id strings grow in step with addServerContactId, so this one
			// guard trims all three.
			if (addServerContactId.length() > 1) {
				addServerContactId = addServerContactId.substring(0,
						addServerContactId.length() - 1);
				introducerIdString = introducerIdString.substring(0,
						introducerIdString.length() - 1);
				addTempContactId = addTempContactId.substring(0,
						addTempContactId.length() - 1);
			}
		}

		if (removeContact != null && !removeContact.isEmpty()) {

			for (Iterator it = removeContact.iterator(); it.hasNext();) {
				String RC = (String) it.next();
				String serverRC = DatabaseFacade.getServerContactId(RC);
				removeServerContactId += serverRC + ",";
				removeTempContactId += RC + ",";
				DatabaseFacade.removeChitSendToContacts(Long.toString(tempchitID), RC, serverTimeStamp);
				

			}
			if (removeServerContactId.length() > 1) {
				removeServerContactId = removeServerContactId.substring(0,
						removeServerContactId.length() - 1);
				removeTempContactId = removeTempContactId.substring(0,
						removeTempContactId.length() - 1);
			}
		}

		if (addEmail != null && !addEmail.isEmpty()) {

			for (Iterator it = addEmail.iterator(); it.hasNext();) {
				String EC = (String) it.next();
				String serverEC = DatabaseFacade.getEmailContact(EC);
				addEmailContactId += serverEC + ",";
				addEmailTempContactId += EC + ",";
				DatabaseFacade.storeChitSendToContacts(Long.toString(tempchitID), EC,
						LoginFacade.uId, serverTimeStamp, markForDeletion,
						isMyContactString);
				DatabaseFacade.updateChitContactStatus(tempchitID, EC, "6");
			}
			if (addEmailContactId.length() > 1) {
				addEmailContactId = addEmailContactId.substring(0,
						addEmailContactId.length() - 1);
				addEmailTempContactId = addEmailTempContactId.substring(0,
						addEmailTempContactId.length() - 1);
			}
		}

		if (removeEmail != null && !removeEmail.isEmpty()) {

			for (Iterator it = removeEmail.iterator(); it.hasNext();) {
				String REC = (String) it.next();
				String serverREC = DatabaseFacade.getEmailContact(REC);
				removeEmailContactId += serverREC + ",";
				removeEmailTempContactId += REC + ",";
				DatabaseFacade.removeChitSendToContacts(Long.toString(tempchitID), REC,
						serverTimeStamp);
			}
			if (removeEmailContactId.length() > 1) {
				removeEmailContactId = removeEmailContactId.substring(0,
						removeEmailContactId.length() - 1);
				removeEmailTempContactId = removeEmailTempContactId.substring(
						0, removeEmailTempContactId.length() - 1);
			}
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AC", addServerContactId);
		map.put("RC", removeServerContactId);
		map.put("EM", addEmailContactId);
		map.put("REM", removeEmailContactId);
		map.put("CI", introducerIdString);
		map.put("TAC", addTempContactId);
		map.put("TRC", removeTempContactId);
		map.put("TEM", addEmailTempContactId);
		map.put("TREM", removeEmailTempContactId);

		return map;
	}

	/**
	 * Compares the comma-separated current ids with contactBefore. Ids in both are removed from
	 * contactBefore, and new non-empty ids go to AC with an introducer and a "1" flag. Whatever is
	 * left in contactBefore becomes RC, so the caller's list is changed in place. Values keep
	 * trailing commas: now "1,2,3" and before [2,4] give AC "1,3," and RC "4,".
	 */
	public static HashMap<String, String> findAddRemoveContact(
			String contactNow, ArrayList contactBefore) {

		HashMap<String, String> contactInfo = new HashMap<String, String>();

		String addedContact = "";
		String removedContact = "";
		String introducerId = "";
		String isMyContact = "";

		String now[] = contactNow.split(",");

		for (int i = 0; i < now.length; i++) {

			if (contactBefore.contains(now[i])) {
				// ArrayList.remove(Object) drops only the first equal entry, so a second copy in
				// contactBefore stays and is reported in RC.
				contactBefore.remove(now[i]);
			} else if (!now[i].equals("")) {
				addedContact += now[i] + ",";
				introducerId += LoginFacade.uId + ",";
				isMyContact += "1" + ",";
			}
		}

		if (!contactBefore.isEmpty()) {
			for (Iterator it = contactBefore.iterator(); it.hasNext();) {
				removedContact += (String) it.next() + ",";
			}
		}

		contactInfo.put("AC", addedContact);
		contactInfo.put("RC", removedContact);
		contactInfo.put("CI", introducerId);
		contactInfo.put("IMC", isMyContact);

		return contactInfo;
	}

	/**
	 * Sets the draft flag when view is "Save" and the out flag for any other value, storing only
	 * that flag through storeOldChitIOD. IN is always 0, and view must be non-null.
	 */
	public static HashMap<String, Integer> inOutDraft(String view, long tempchitID) {

		HashMap<String, Integer> inOutDraftInfo = new HashMap<String, Integer>();
		int inView = 0;
		int outView = 0;
		int draft = 0;
		if (view.equals("Save")) {
			outView = 0;
			draft = 1;
			DatabaseFacade
					.storeOldChitIOD("DRFT", Long.toString(tempchitID), Integer.toString(draft));
		}

		else {
			outView = 1;
			draft = 0;
			DatabaseFacade
					.storeOldChitIOD("OUT", Long.toString(tempchitID), Integer.toString(outView));
		}

		inOutDraftInfo.put("IN", new Integer(inView));
		inOutDraftInfo.put("OUT", new Integer(outView));
		inOutDraftInfo.put("DRFT", new Integer(draft));

		return inOutDraftInfo;

	}

	/**
	 * Looks up the server id of each comma-separated local id. The marker "E" sends the id's email
	 * address to EM; any other result goes to AC with the current user added to CI. For ids "2,5"
	 * where 5 maps to "E", AC holds 2's server id and EM holds 5's email.
	 */
	static HashMap<String, String> offlineAC(String addedContactId) {

		HashMap<String, String> contactInfo = new HashMap<String, String>();

		String addContactIdString = "";
		String contactIntroducer = "";
		String emailString = "";

		String tempContactIds[] = addedContactId.split(",");

		for (int i = 0; i < tempContactIds.length; i++) {

			String serverContactId = DatabaseFacade
					.getServerContactId(tempContactIds[i]);
			if (serverContactId.equals("E")) {
				String emailID = DatabaseFacade
						.getEmailContact(tempContactIds[i]);
				emailString += emailID + ",";
			} else {
				addContactIdString += serverContactId + ",";
				contactIntroducer += LoginFacade.uId + ",";
			}
		}

		// AC and CI are appended together, so a non-empty AC means CI also needs its trailing
		// comma cut.
		if (!addContactIdString.equals("")){
			addContactIdString = addContactIdString.substring(0,
					addContactIdString.length() - 1);
			contactIntroducer = contactIntroducer.substring(0,
					contactIntroducer.length() - 1);
		}
			
		if (!emailString.equals("")){
			emailString = emailString.substring(0, emailString.length() - 1);

		}

		contactInfo.put("AC", addContactIdString);
		contactInfo.put("CI", contactIntroducer);
		contactInfo.put("EM", emailString);
		return contactInfo;

	}

	
	/**
	 * Splits removals the same way as offlineAC: server ids go to RC, and ids whose lookup returns
	 * "E" add their email to REM, with no introducer list.
	 */
	static HashMap<String, String> offlineRC(String removeContactId) {

		HashMap<String, String> contactInfo = new HashMap<String, String>();
				String removeContactIdString = "";
		String removeEmailString = "";

		String[] tempContactIds = removeContactId.split(",");

		for (int i = 0; i < tempContactIds.length; i++) {

			String serverContactId = DatabaseFacade
					.getServerContactId(tempContactIds[i]);
			if (serverContactId.equals("E")) {
				String emailID = DatabaseFacade
						.getEmailContact(tempContactIds[i]);
				removeEmailString += emailID + ",";
			} else {
				removeContactIdString += serverContactId + ",";
			}
		}

		if (!removeContactIdString.equals(""))
			removeContactIdString = removeContactIdString.substring(0,
					removeContactIdString.length() - 1);
		if (!removeEmailString.equals("")
				)
			removeEmailString = removeEmailString.substring(0,
					removeEmailString.length() - 1);

		contactInfo.put("RC", removeContactIdString);
		contactInfo.put("REM", removeEmailString);
		return contactInfo;

	}

}
