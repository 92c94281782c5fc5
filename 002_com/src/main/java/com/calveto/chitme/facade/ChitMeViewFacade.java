/*
 * Sends chit-view requests to the server and saves drafts. stampRequest reports the local time and
 * screen width as "SID". storeChit routes a draft save to EnvelopeJDialogFacade, depending on
 * whether the chit and message already exist. sendRead records the read flag locally, then sends
 * it with the chit's server ids as "CRDU". The private builders fix each request's keys in
 * insertion order.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.database.DatabaseFacade;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class ChitMeViewFacade 
{	
	private static final Logger logger = Logger.getLogger(ChitMeViewFacade.class);
	public static void stampRequest() 
	{
		// The value is local wall-clock time with no zone attached. Only the screen width is sent,
		// not the height; for example, a width of 1366 becomes "1366".
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date myDate = new Date();
		myDate.setTime(System.currentTimeMillis());
		String timeZone = format1.format(myDate);
		Dimension ss=DeviceDetails.getScreenSize();
		String screenWidth = Integer.toString(ss.width);
		LinkedHashMap<String,String> argMap = createArgumentMapStamp(timeZone, screenWidth);		
		XMLCreate.makeXML(argMap,"NCNE","CE","SID");
	}	
	
	public static void storeChit(long tempChitID, String subject, int tempmessageid, String message, ArrayList attachment, int messageType, ArrayList email, String oldSubject)
	{
		int attachEncrypt = 0;
		// A messageType of 0 saves nothing.
		if (messageType != 0)
		{
			ArrayList contactIdString = null;
			ArrayList emptyList = null;
			// A chit id of -1 means a new chit, which is the only case that passes attachment and
			// email, with a null contact list. An existing chit with message id -1 is saved
			// through oldChit, otherwise through oldMessage, and both get empty lists in place of
			// attachments and recipients.
			if (tempChitID == -1)
			{
				EnvelopeJDialogFacade.newChit(subject, message, contactIdString, attachment,	messageType, "Save", attachEncrypt,email);
			}
			else if (tempmessageid == -1)
			{
				emptyList = new ArrayList();
				EnvelopeJDialogFacade.oldChit(tempChitID, message, emptyList,
						messageType, "Save", attachEncrypt,emptyList,emptyList, emptyList,emptyList, oldSubject);
			}
			else
			{
				emptyList = new ArrayList();			
				EnvelopeJDialogFacade.oldMessage(tempChitID, tempmessageid, message, emptyList,messageType, "Save", attachEncrypt, emptyList,emptyList, emptyList,emptyList,oldSubject);
			}
		}			
	}
	
	public static void sendRead(String chitID, String read)
	{
		// chitID must be a decimal integer string; otherwise parseInt throws NumberFormatException
		// before anything changes.
		HashMap<String, String> serverChitInfo = DatabaseFacade.getServerChitID(Integer.parseInt(chitID));
		String serverChitId = serverChitInfo.get("CID");
		String chitGatewayId = serverChitInfo.get("CGID");
		// The read flag is stored locally before the request is built, so it stays set even if
		// building or sending the request throws.
		DatabaseFacade.setRead(chitID,read);
		LinkedHashMap<String,String> argMap = createArgumentMap(serverChitId,chitGatewayId,read );		
		XMLCreate.makeXML(argMap,"NCNE","CE","CRDU");			
	}
	
	private static LinkedHashMap<String, String> createArgumentMap(String serverChitID, String chitGatewayId, String read) 
	{
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		argumentMap.put("CID", serverChitID);
		argumentMap.put("CGID", chitGatewayId);
		argumentMap.put("R", read);		
		return argumentMap;
	}
	
	private static LinkedHashMap<String,String> createArgumentMapStamp(String timeZone, String screenWidth)
	{
		LinkedHashMap<String,String> argumentMap = new LinkedHashMap<String,String>();
		argumentMap.put("TS",timeZone);
		argumentMap.put("SW",screenWidth);	
		return argumentMap;		
	}
	
}
