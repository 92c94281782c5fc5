/*
 * Adds contacts chosen by user id and by email address. Each entry is saved or revived in the
 * local database and shown in the contact UI. Then, only if none of them already existed, one
 * "ADCNT" row per contact is stored in the offline table and sent to the server when online.
 * sendEmailRequest sends a separate "SSEM" request for a single address. The two createArgumentMap
 * overloads build the ordered key maps that these requests carry.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.servercommunication.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class AddContactFacade 
{
	/**
	 * An entry that already exists, is not marked for deletion and (for contacts) is not in status
	 * "R" only triggers an info box. One such entry in either list cancels the whole server
	 * request, while the other entries stay saved locally.
	 */
	public static void sendAddRequest( ArrayList contactUID, ArrayList email)
	{
		boolean isEmailIDAlreadyexists = false;
		boolean isContactAlreadyexists = false;		
		// New and revived entries are stored as pending, status "P". Both loops share this status
		// and the single server timestamp read below.
		String requestStatus = "P";
		int isBlocked = 0;
		int markForDeletion = 0;
		String serverTimeStamp = DeviceDetails.getServerTime();		
		ArrayList removeNode = new ArrayList();
		
		Iterator itrC = contactUID.iterator();
		while (itrC.hasNext())
		{
			Contact object = (Contact) itrC.next();			
			String otherContactID =  DatabaseFacade.getOtherContactID(object.userId);
			boolean flag = DatabaseFacade.isContactExists(object.userId);
			String emailId = "";
			
			if (!flag)
			{				
				DatabaseFacade.storeMyContact(object.userId,object.userName,object.firstName, object.lastName, object.countryName, isBlocked, requestStatus, markForDeletion, serverTimeStamp, emailId);
				String tempContactID = DatabaseFacade.getTempContactID(object.userId);
				MainSendChitFrame.dialog.updateContactUI(tempContactID,object.firstName,object.lastName,"P" );
			} 
			else
			{
				boolean markForDelete = DatabaseFacade.markForDeletionContact(object.userId);
				String rStatus = DatabaseFacade.getRequestStatus(object.userId);
				
				// An existing contact that is marked for deletion or in status "R" is reused.
				// updateMFDContact updates its row, and the UI shows it as pending again.
				if(markForDelete || rStatus.equals("R"))
				{
					DatabaseFacade.updateMFDContact(object.userId);					
					String tempContactID = DatabaseFacade.getTempContactID(object.userId);				
					MainSendChitFrame.dialog.updateContactUI(tempContactID,object.firstName,object.lastName,"P" );
				}
				else
				{
					removeNode.add(object);
					new Utils().showInfoBox("ADCNT-4");
					isContactAlreadyexists = true;
				}
			}			
			
			// A non-empty id from getOtherContactID means the user also has an other-contact
			// entry. That entry is deleted, and its chit send data is pointed at the local contact
			// id with isMyContact "1". This runs even when the add was refused above.
			if (!otherContactID.equals(""))
			{
				DatabaseFacade.deleteOtherServerContact(object.userId);
				String isMyContact = "1";
				String tempContactID = DatabaseFacade.getTempContactID(object.userId);
				DatabaseFacade.updateChitSendContact(tempContactID,otherContactID,isMyContact);
			}
		}
		
		Iterator itrE = email.iterator();
		while (itrE.hasNext())
		{
			String emailAddress = (String) itrE.next();
			boolean flag = DatabaseFacade.isEmailExists(emailAddress);
			
			if (!flag)
			{
				// Email entries use "E" as the user id and the address as both name and email,
				// with empty first and last names.
				DatabaseFacade.storeMyContact("E", emailAddress, emailAddress, "", "", isBlocked, requestStatus, markForDeletion, serverTimeStamp, emailAddress);
				String tempEmailID = DatabaseFacade.getTempEmailID(emailAddress);
				MainSendChitFrame.dialog.updateMailUI(emailAddress,tempEmailID );			
			} 
			else
			{
				boolean markForDeletionE = DatabaseFacade.markForDeletionEmail(emailAddress);
				if(markForDeletionE)
				{
					DatabaseFacade.updateMFDEmail(emailAddress);				
					String tempEmailID = DatabaseFacade.getTempEmailID(emailAddress);				
					MainSendChitFrame.dialog.updateMailUI(emailAddress, tempEmailID);
				}
				else
				{
					removeNode.add(emailAddress);
					new Utils().showInfoBox("ADCNT-7");
					isEmailIDAlreadyexists = true;
				}
			}
		}
		
		// Nothing is stored for the server or sent if any contact or email was refused.
		if (!isEmailIDAlreadyexists && !isContactAlreadyexists)
		{
			Iterator itr = email.iterator();
			String emailString = "";
			while (itr.hasNext())
			{
				String tempMail = (String) itr.next();
				// Prepending reverses the order and leaves a trailing comma: emails a, b give
				// "b,a,", which becomes "b,a" after the trim below.
				emailString = tempMail + "," + emailString;
			}
			
			Iterator itc = contactUID.iterator();
			String contactId = "";
			while (itc.hasNext())
			{
				Contact object = (Contact) itc.next();
				if(!removeNode.contains(object)) 
				{
					contactId = object.userId + "," + contactId;
				}
			}
			
			if (!contactId.equals(""))
			{
				contactId = contactId.substring(0, contactId.length() - 1);
			}
			
			if (!emailString.equals(""))
			{
				emailString = emailString.substring(0, emailString.length() - 1);
			}
			
			if (!emailString.equals("") || !contactId.equals(""))
			{
				if (!emailString.equals(""))
				{
					DatabaseFacade.updateClientTimeStamp("EmailTimeStamp",serverTimeStamp);
				}
				
				if (!contactId.equals(""))
				{
					DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp",serverTimeStamp);
				}
				
				// Each contact id gets its own offline row and request, and each carries the whole
				// email string. With no contact ids, "".split(",") returns one empty string, so
				// the loop still runs once and createArgumentMap leaves out RUID, sending the
				// emails alone.
				String[] contacts = contactId.split(",");
				for (int i = 0 ; i < contacts.length;i++)
				{
					LinkedHashMap<String,String> argMap = createArgumentMap(emailString,contacts[i] );
					// The offline row is stored even when offline or while CLSYNC is set, and its
					// id goes with the request.
					String activityID = DatabaseFacade.storeOfflineTable("ADCNT", serverTimeStamp, contacts[i], emailString);
					if (!LoginFacade.offline && !EnumField.CLSYNC)
					{
						XMLCreate.makeXML(argMap,"NCNE","CE","ADCNT", argMap, activityID);
						// The message depends only on whether emails were included, and it appears
						// once for each request sent.
						if(!emailString.equals(""))
						{
							MainSendChitFrame.dialog.showInfoBox("searchM-23");
						}
						else
						{
							MainSendChitFrame.dialog.showInfoBox("searchM-22");
						}
					}
				}			
			}
		}
	}
	
	
	
	/**
	 * When offline, nothing is stored or sent and only an info box is shown.
	 */
	public static void sendEmailRequest(String email)
	{	
		LinkedHashMap<String, String> argMap = createArgumentMap(email); 
		String serverTimeStamp = DeviceDetails.getServerTime();
		if(!LoginFacade.offline)
		{		
			try {
				XMLCreate.makeChildXMLEmail(argMap,"NCNE","CE","SSEM","CNT",email,"0");
				// Inside the try, so the contacts timestamp is updated only when makeChildXMLEmail
				// returns without throwing. Exceptions are printed, not rethrown.
				DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", serverTimeStamp);
			}catch (Exception ex) {				
				ex.printStackTrace();
			}
		}
		else
		{
			new Utils().showInfoBox("chitMeViewM-8");
		}
	}
	
	private static LinkedHashMap<String, String> createArgumentMap(String email)
	{
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		argumentMap.put("EM", email);			 
		return argumentMap;
	}
	
	/**
	 * Empty arguments are left out, so two empty strings give an empty map. A null argument throws
	 * NullPointerException from equals.
	 */
	public static LinkedHashMap<String, String> createArgumentMap(String email,String addContactUserIds)
	{
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		
		if (!email.equals(""))
		{
			argumentMap.put("EM", email);
		}
		
		if (!addContactUserIds.equals(""))
		{
			argumentMap.put("RUID", addContactUserIds);
		}
		
		return argumentMap;
	}	
}
