package com.calveto.chitme.facade;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.servercommunication.SendtoServer;
import com.calveto.chitme.servercommunication.XMLHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**Facade class used for sending receive contact acknowledgments
 * 
 *
 */
public class ReceiveContactFacade {
	
	private static final Logger logger = Logger.getLogger(ReceiveContactFacade.class);

	/** Method for sending an acknowledgment that a new contact has been added
	 * 
	 * @param chitId	Unique chit identifier
	 * @param messageId	Unique message identifier
	 * @param chitOwnerId	Chit owner id
	 * @param chitSenderId	Chit sender id
	 * @param gatewayId	gateway id
	 * 
	 */
	public static void sendAckReceiveContact(String chitId,String messageId,String chitOwnerId, String chitSenderId,String gatewayId){
				// The receive date uses the local clock to the second, always 19 characters in
				// this pattern.
				SimpleDateFormat bDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    logger.debug("birthDate is  "+bDate.format(new Date()).toString());
			    // This is a second new Date(), so the logged value and the one sent can differ
			    // across a second boundary.
			    String messageReceiveDate = bDate.format(new Date()).toString();
			    String ack = "true";
			    String messageDeliveryStatus = "3";
			    // MM is sent as a null value in the argument map. LinkedHashMap accepts null
			    // values.
			    String missingMessages = null;
		
			 	String deviceId=DeviceDetails.getDeviceID().trim();
				String userdb = LoginFacade.username;
				HashMap<String, String> userDetailChitMe=DatabaseFacade.getUserDetailChitMe(userdb);
				String userId = userDetailChitMe.get("UID");
				String usernamePasswordHash=userDetailChitMe.get("UPH");
				String aesKey = DatabaseFacade.getAESKey();
				// The added contact is this user's own UID, so AC matches the user id in the A
				// part.
				String addedcontact=userId;
				LinkedHashMap<String, String> argMap = createArgumentMap(chitId,messageId,addedcontact,chitOwnerId,chitSenderId,gatewayId,ack,messageReceiveDate,messageDeliveryStatus,missingMessages);
				String aDetailPart=Utils.createADetailPart(deviceId,usernamePasswordHash,"RCH",null,argMap,aesKey,true);
				ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE",null);
				String finalXML=null;
				try {
				ArrayList aPartArrayList=Utils.createAPartArrayList("CE",userId,"1.0");
				finalXML = XMLHandler.createXML(pPartArrayList,aPartArrayList,aDetailPart);
					//call method for sending final XML
				SendtoServer.SendData(finalXML);
				} catch (Exception e2) {
					// Unlike PreferencesFacade, failures are logged. finalXML stays null when XML
					// creation throws.
					logger.error(e2);
				}
				logger.debug("fina XML "+finalXML);
				String Ip="192.168.1.109";
				int port=5110;
		
	}
	
	/** Method for creating Argument Map
	 * 
	 * @param chitId
	 * @param messageId
	 * @param contact
	 * @param chitOwnerId
	 * @param chitSenderId
	 * @param gatewayId
	 * @param ack
	 * @param messageReceiveDate : date when message is received
	 * @param messageDeliveryStatus : message delivery status
	 * @param missingMessages : missing messages
	 * @return argumentMap
	 */
	private static LinkedHashMap<String, String> createArgumentMap(String chitId, String messageId,String contact,String chitOwnerId, String chitSenderId,String gatewayId,String ack,String messageReceiveDate,String messageDeliveryStatus,String missingMessages){
		// Insertion order is the order the server receives: CID, MID, AC, OUID, SUID, CGID, ACK,
		// MRD, MDS, MM.
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		argumentMap.put("CID",chitId);
		argumentMap.put("MID",messageId);
		argumentMap.put("AC",contact);
		argumentMap.put("OUID",chitOwnerId);
		argumentMap.put("SUID",chitSenderId);
		argumentMap.put("CGID",gatewayId);
		argumentMap.put("ACK",ack);
		argumentMap.put("MRD",messageReceiveDate);
		argumentMap.put("MDS",messageDeliveryStatus); 
		argumentMap.put("MM", missingMessages);
		return argumentMap;

	}
}
