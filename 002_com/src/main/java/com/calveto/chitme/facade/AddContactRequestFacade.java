/*
 * Handles the user's answer to an incoming contact request shown in an AddContactRequest dialog.
 * accept, reject and remind each set the stored request status and the contacts timestamp, close
 * the current dialog, and then open the next queued request from contactListOfPopup. accept and
 * reject also store an "RSPADCNT" response in the offline table and send it when online. remind
 * instead adds the user to the pending-request panel. Each handler expects the shared static
 * AddContactRequest.dialog to be open when it is called.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.AddContactRequest;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.desktop.NewPendingRequest;
import com.calveto.chitme.servercommunication.SendProcess;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class AddContactRequestFacade {
	private static final Logger logger = Logger.getLogger(AddContactRequestFacade.class);
	
	/**
	 * Queued incoming requests, keyed by user id. Each value must hold a "TIME" entry, which is
	 * read when its dialog opens. The TreeMap keeps the keys in string order.
	 */
	public static TreeMap<String, HashMap<String, String>> contactListOfPopup = new TreeMap<String, HashMap<String, String>>();
	
	public static void accept(String userId, String serverTimeStamp) {		
		String requestStatus = "A";
		// Response code sent as MID for an accepted request; reject uses "533".
		String requestStatusNumber = "532";
		
		DatabaseFacade.updateRequestStatus(requestStatus, userId, serverTimeStamp);					
		String isMyContact = "1";
			
		String tempContactID = DatabaseFacade.getTempContactID(userId);		
		String otherContactID = DatabaseFacade.getOtherContactID(userId);
		// Links the other-contact entry's chit data to the accepted contact before that entry is
		// deleted on the next line, so the other contact id must be read first.
		DatabaseFacade.updateChitSendContact(tempContactID, otherContactID, isMyContact);		
		DatabaseFacade.deleteOtherServerContact(userId);
		DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", serverTimeStamp);
			
		String tempContactId = DatabaseFacade.getTempContactID(userId);
		MainSendChitFrame.dialog.updateContactUI(tempContactId, DatabaseFacade.getFirstName(userId),DatabaseFacade.getLastName(userId), "A");
		MainSendChitFrame.dialog.removeOtherContactUI(userId);
		
		createRequestXML(userId,requestStatusNumber, serverTimeStamp);
		// The dialog is disposed and cleared before the next one opens, because
		// getNextCntFromPopupList assigns a new dialog to the same static field.
		AddContactRequest.dialog.dispose();
		AddContactRequest.dialog = null; 
		getNextCntFromPopupList(userId);
	}
	
	public static void reject(String userId, String serverTimeStamp) {	
		String requestStatus = "RJ";
		String requestStatusNumber = "533"; 
		
		DatabaseFacade.updateRequestStatus(requestStatus, userId, serverTimeStamp); 
		DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", serverTimeStamp);
		
		createRequestXML(userId, requestStatusNumber, serverTimeStamp);		
		AddContactRequest.dialog.dispose();
		AddContactRequest.dialog = null;
		getNextCntFromPopupList(userId);
	}
	
	public static void remind(String userId, String serverTimeStamp) {	
		String requestStatus = "R";
		DatabaseFacade.updateRequestStatus(requestStatus, userId, serverTimeStamp);
		DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", serverTimeStamp);
				
		String firstName = DatabaseFacade.getFirstName(userId);
		DatabaseFacade.getLastName(userId);		
		
		// Adds the pending panel first when it does not exist yet; the request is added in both
		// cases.
		if (!MainSendChitFrame.dialog.pendingPanelExists) {			
			MainSendChitFrame.dialog.addPendingPanel();			
			NewPendingRequest.addPendingRequest(firstName,userId);			
		} else { 
			NewPendingRequest.addPendingRequest(firstName, userId);
		}
		
		AddContactRequest.dialog.dispose();
		AddContactRequest.dialog = null; 
		getNextCntFromPopupList(userId);
	}
	
	public static void createRequestXML(String userId, String requestStatusNumber, String serverTimeStamp) {		
		DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", serverTimeStamp);
		LinkedHashMap<String, String> argMap = createArgumentMap(userId,requestStatusNumber,serverTimeStamp);
		// The response row is stored before the online check, so it stays in the offline table
		// whether or not it is sent now.
		String activityID = DatabaseFacade.storeOfflineTable("RSPADCNT", serverTimeStamp, userId, requestStatusNumber);
		SendProcess.isQueueEmpty();
		if (!LoginFacade.offline && !EnumField.CLSYNC) {
			XMLCreate.makeXML(argMap,"NCNE","CE","RSPADCNT", userId, activityID);
		}
	}
	
	public static LinkedHashMap<String, String> createArgumentMap(String userId, String requestStatus, String serverTimeStamp) {
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		argumentMap.put("MID", requestStatus);
		argumentMap.put("RUID", userId);
		argumentMap.put("TIME", serverTimeStamp);
		return argumentMap;
	}
	
	/**
	 * Removes the answered user id, then opens a dialog for the smallest remaining key in string
	 * order, so "u10" comes before "u9". The entry being shown stays in the map until it is
	 * answered.
	 */
	public static void getNextCntFromPopupList(String userId) {
		logger.debug("Removing From List ::::" + userId);
		contactListOfPopup.remove(userId);
		if(!contactListOfPopup.isEmpty()) {
			String userIDFromMap = contactListOfPopup.firstKey();
			HashMap<String, String> v = contactListOfPopup.get(userIDFromMap);
			AddContactRequest.dialog = new AddContactRequest(v,v.get("TIME"));
			AddContactRequest.dialog.setVisible(true);
		}
	}
}
