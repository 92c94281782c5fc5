/*
 * Records and withdraws the recipients of a chit on the local side and builds requests for the
 * server. Contact and email ids arrive as comma-separated strings and are resolved through
 * DatabaseFacade to local ids, then stored or removed as chit recipient rows with a flag telling
 * whether each is the user's own contact. The static LoginFacade.uId marks which entry is the
 * logged-in user, and LoginFacade.offline decides whether the request-building methods hand their
 * ordered key maps to XMLCreate.makeXML at all.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.LoginFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
* This class is used to implement the activities need to be done at the time of receiving
* the chit or message...
*/
public class ReceiveChit{
	
	private static final Logger logger = Logger.getLogger(ReceiveChit.class);
		
	/**
	 * Opens the database for a fixed user name and runs addContact once with sample ids, pairing
	 * each contact with the introducer at the same position.
	 */
	public static void main(String args[]){
		DatabaseFacade.getUsernameDBConnection("desktop100");
		addContact("g1", "2391672,2391695","2391655,2391655","2391671","x","0");

	}
	
	
	/**
	 * Stores one recipient row per contact, with contacts and introducers paired by index. For
	 * contacts "2391672,2391695" and introducers "2391655,2391655", both contacts get introducer
	 * 2391655. The introducer list must be at least as long as the contact list, or iContact[i]
	 * throws ArrayIndexOutOfBoundsException. Here the chit owner id is only logged.
	 */
	public static void addContact(String tempChitID,String contactIds,String contactIntroducerId,String ownerId,String timeStamp,String markForDeletion){
		String contactIntroducer=contactIntroducerId;
		String chitOwnerId=DatabaseFacade.getChitOwnerId(tempChitID);
		logger.debug("chitOwnerId is "+chitOwnerId);
		String aContact[]=contactIds.split(",");
		
		String  iContact[]=contactIntroducer.split(",");
		
		for(int i=0;i<aContact.length;i++){
			logger.debug("aContact is "+aContact[i]);
				/**
				 * below if part is implemented to handle the case when the contact is the user himself
				 * */
				if(aContact[i].equals(LoginFacade.uId)){
					logger.debug("contact is ownere of the chit ");
					String isMyCnt="1";
					// The introducer's local contact id is stored as a recipient row in its own
					// right, followed by a second row whose contact id is "-1", marking the user.
					String tempChitIntroducerId=DatabaseFacade.getTempContactId(iContact[i]);
					logger.debug("owner is in the chit ");
					/**
					 * enter the introducer of the chit
					 * */
					DatabaseFacade.storeChitSendToContacts(tempChitID, tempChitIntroducerId,iContact[i], timeStamp, markForDeletion,isMyCnt);
					
					/**
					 * enter the user own id in this case
					 * */
					DatabaseFacade.storeChitSendToContacts(tempChitID, "-1",iContact[i], timeStamp, markForDeletion,"1");
					
					
					isMyCnt=null;
					tempChitIntroducerId=null;
					
				}else{
				
				/**
				 * first check this contact is my contact or not
				 * */
				String isMyC=DatabaseFacade.isMyServerContact(aContact[i]);
				logger.debug("is My Contact "+isMyC);
				String tempContactID="";
				
				// A "1" flag resolves through the user's own contacts, anything else through the
				// other-contacts table; the same flag is stored with the row so the two id spaces
				// stay distinguishable.
				if(isMyC.equals("1")){
					tempContactID=DatabaseFacade.getTempContactId(aContact[i]);
					logger.debug("my local id is "+tempContactID);
				}else{
					tempContactID=DatabaseFacade.getTempOtherContactID(aContact[i]);
					logger.debug("other local id is "+tempContactID);
				}
				DatabaseFacade.storeChitSendToContacts(tempChitID, tempContactID, iContact[i], timeStamp, markForDeletion,isMyC);
				isMyC=null;
				tempContactID=null;
				
			}
		}
		contactIntroducer=null;
		chitOwnerId=null;
		aContact=null;
		iContact=null;
	}
	
	/**
	 * Does the same resolution as addContact but writes all non-self contacts in one call. Local
	 * ids, introducer ids and flags go into three parallel lists that stay aligned because each
	 * non-self entry adds to all three. They are then joined, so local ids 5 and 7 become ac
	 * "5,7".
	 */
	public static void _addContact(String tempChitID,String contactIds,String contactIntroducerId,String ownerId,String timeStamp,String markForDeletion){
		String chitOwnerId=DatabaseFacade.getChitOwnerId(tempChitID);
		String aContact[]=contactIds.split(",");
		
		String  iContact[]=contactIntroducerId.split(",");
		
	
	
		ArrayList aClist=new ArrayList();
		ArrayList iClist=new ArrayList();
		ArrayList isMyClist=new ArrayList();
		for(int i=0;i<aContact.length;i++){
			// Empty entries, such as the one before a leading comma, are skipped without touching
			// any list.
			if(aContact[i].equals("")){
			}else{
				/**
				 * below if part is implemented to handle the case when the contact is the user himself;
				 * the introducer is stored only when it is the chit owner
				 * */
				if(aContact[i].equals(LoginFacade.uId)){
					String isMyCnt="1";
					String tempChitIntroducerId=DatabaseFacade.getTempContactId(iContact[i]);
					
					// Unlike addContact, the introducer row for the user's own entry is written
					// only when that introducer owns the chit; the "-1" row is always written.
					if(iContact[i].equals(chitOwnerId)){
						DatabaseFacade.storeChitSendToContacts(tempChitID, tempChitIntroducerId,iContact[i], timeStamp, markForDeletion,isMyCnt);
					}
					DatabaseFacade.storeChitSendToContacts(tempChitID, "-1",iContact[i], timeStamp, markForDeletion,"1");
					
				}else{
				
				/**
				 * here find out the local id of the added contact 
				 * */
				iClist.add(iContact[i]);
				String isMyC=DatabaseFacade.isMyServerContact(aContact[i]);
				if(isMyC.equals("1")){
					String c=DatabaseFacade.getTempContactId(aContact[i]);
					aClist.add(c);
				}else{
					String o=DatabaseFacade.getTempOtherContactID(aContact[i]);
					aClist.add(o);
				}
				isMyClist.add(isMyC);
			
				
			}
			}
		}
		String ac="";
		String ic="";
		String isMC="";
		// Skipping the join when nothing was collected keeps substring from being called on an
		// empty string with end index -1.
		if(aClist!=null && !aClist.isEmpty()){
			
			for(int i=0;i<aClist.size();i++){
				ac+=aClist.get(i)+",";
				ic+=iClist.get(i)+",";
				isMC+=isMyClist.get(i)+",";
			}
			// Each joined string ends in a comma, which is cut off here before storing.
			ac=ac.substring(0, ac.length()-1);
			ic=ic.substring(0, ic.length()-1);
			isMC=isMC.substring(0, isMC.length()-1);
			logger.debug("ac is "+ac);
			logger.debug("ic is "+ic);
			logger.debug("isMC is "+isMC);
			DatabaseFacade.storeChitSendToContacts(tempChitID, ac,ic, timeStamp, markForDeletion,isMC);
		}
		
	}
	
	/**
	 * Each address resolves to a local email contact id and is stored with the logged-in user as
	 * introducer and the own-contact flag "1".
	 */
	public static void addEmail(String tempChitID,String email,String timeStamp,String markForDeletion){
		String em[]=email.split(",");
		for(int i=0;i<em.length;i++){
			String emailContactId=DatabaseFacade.getTempEmailID(em[i]);
			String isMyContact="1";
			DatabaseFacade.storeChitSendToContacts(tempChitID, emailContactId,LoginFacade.uId, timeStamp, markForDeletion,isMyContact);
			
		}
		em=null;
	}
	
	/**
	 * use this when user deletes the email from the chit...
	 * */
	public static void removeEmail(String tempChitID,String email,String timeStamp){
		// Looks up each address the same way as addEmail so the row removed is the one it stored
		// under flag "1".
		String em[]=email.split(",");
		for(int i=0;i<em.length;i++){
			String emailContactId=DatabaseFacade.getTempEmailID(em[i]);
			String isMyContact="1";
			DatabaseFacade.removeChitSendToContacts(tempChitID, emailContactId,isMyContact,timeStamp);
			
		}
		em=null;
	}
	
	public static void doGMMChit(String serverchitId,String chitGatewayId,String senderId,String ptsChit,String timeStamp){
		
		// A LinkedHashMap keeps insertion order, so makeXML receives CID, CGID, the optional SUID,
		// PTS and TIME in that sequence.
		LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
		argMap.put("CID", serverchitId);
		argMap.put("CGID", chitGatewayId);
		/**
		 * the sender is added only when one is given
		 * */
		if(senderId != null  && senderId.length() > 0){
			argMap.put("SUID", senderId);
		}
		argMap.put("PTS", ptsChit);
		argMap.put("TIME", timeStamp);
		// While offline the map is built but nothing is sent.
		if(!LoginFacade.offline){								
			try {
				XMLCreate.makeXML(argMap, "NCNE", "CE",
						"GMM", "", "0");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		argMap=null;
	}
	
	public static void doGMMMessage(String tempChitId,String serverchitId,String chitGatewayId,String senderId,String pts,String timeStamp){
		// The last stored message of the local chit supplies MID and MGID; a missing message id is
		// only logged and still put into the map as null.
		HashMap<String,String> map=DatabaseFacade.getLastMessageId(tempChitId);
		String messageId=map.get("MID");
		String messageGatewayId=map.get("MGID");
		if(messageId==null)logger.debug("message id is null ");
		LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
		argMap.put("CID", serverchitId);
		argMap.put("CGID", chitGatewayId);
		argMap.put("SUID", senderId);
		argMap.put("PTS", pts);
		argMap.put("MID",messageId);
		argMap.put("MGID", messageGatewayId);
		argMap.put("TIME", timeStamp);
			if(!LoginFacade.offline){								
				try {
						XMLCreate.makeXML(argMap, "NCNE", "CE",
						"GMM", "", "0");
					} catch (Exception ex) {
					}
			}
		map=null;
		messageId=null;
		messageGatewayId=null;
		argMap=null;
		
	}
	
	/**
	 * send the contactId whose chat is missing...
	 * */
	public static void doMissingContact(String serverContactIds){
		LinkedHashMap<String, String> argMap = new LinkedHashMap<String, String>();
		// The whole comma-separated id list goes into one RUID entry, so a single request covers
		// every missing contact.
		argMap.put("RUID", serverContactIds);
		if(!LoginFacade.offline){								
			try {
				XMLCreate.makeXML(argMap, "NCNE", "CE","ACCNTDT", "", "0");
			} catch (Exception ex) {
				logger.error("could not send missing contact request for "+serverContactIds, ex);
			}
		}
	}
	
	
	public static void removeContact(String tempChitID,String removedContacts,String serverchitId,String chitGatewayId,String timeStamp){
		String rc[]=removedContacts.split(",");
		String rContact="";
		for(int i=0;i<rc.length;i++){
			// Entries other than the logged-in user become removed recipient rows; the user's own
			// entry instead blocks the chit on the server-side ids.
			if(!rc[i].equals(LoginFacade.uId)){
				rContact+=rc[i]+",";
			String myContact=DatabaseFacade.getTempContactId(rc[i]);
			logger.debug("myContact "+myContact);
			String isMyContact="1";
			// An empty local contact id means the id is not among the user's contacts, so the
			// other-contact id is used with flag "0".
			if(!myContact.equals("")){
				logger.debug("in if....");
				isMyContact="1";
			}else{
				logger.debug("in else.........");
				myContact=DatabaseFacade.getOtherContactID(rc[i]);
				isMyContact="0";
			}
			
			DatabaseFacade.removeChitSendToContacts(tempChitID, myContact,isMyContact,timeStamp);
			
			myContact=null;
			myContact=null;
			isMyContact=null;
			}else{
				DatabaseFacade.setBlockForChit(serverchitId, chitGatewayId);
				rContact+="-1"+",";
			}
		}
		rc=null;
		rContact=null;
	
	}

}
