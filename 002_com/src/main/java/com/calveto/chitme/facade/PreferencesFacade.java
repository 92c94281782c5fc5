/*
 * Builds user profile and preference requests and sends them to the server. Each public method
 * first reads the device ID and uses LoginFacade.username to look up the logged-in user's stored
 * user ID and "UPH" hash. It then builds a detail part from an operation code, an ordered argument
 * map and an AES key, wraps it with the P and A parts through XMLHandler.createXML, and passes the
 * result to SendtoServer.SendData. LoginFacade.username must be set before any call, and send
 * failures are only logged, so callers get no failure signal.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.servercommunication.SendtoServer;
import com.calveto.chitme.servercommunication.XMLHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**Facade class used for getting,setting the profile and the preferences
 * 
 *
 */
public class PreferencesFacade {
	private static final Logger logger = Logger.getLogger(PreferencesFacade.class);

	/** Method for getting the profile details
	 * 
	 */
	public static void getProfile(){
		String deviceId=DeviceDetails.getDeviceID().trim();
		String userdb = LoginFacade.username;
		// UID and UPH from this map fill the A part and the detail part; a missing key gives null,
		// which is passed on unchanged.
		HashMap<String, String> userDetailChitMe=DatabaseFacade.getUserDetailChitMe(userdb);
		String userId = userDetailChitMe.get("UID");
		String usernamePasswordHash=userDetailChitMe.get("UPH");
		String aesKey = DatabaseFacade.getAESKey();
		// getProfile passes no argument map, so the request carries only its operation code and
		// the user credentials.
		String aDetailPart=Utils.createADetailPart(deviceId,usernamePasswordHash,"UPPR",null,null,aesKey,true);
		ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE",null);
		String finalXML=null;
		try{
		 // Building the A part inside the try means its failures are logged the same way as send
		 // failures, and finalXML then stays null in the debug line after the catch.
		 ArrayList aPartArrayList=Utils.createAPartArrayList("CE",userId,"1.0");
		 finalXML = XMLHandler.createXML(pPartArrayList,aPartArrayList,aDetailPart);
		SendtoServer.SendData(finalXML);
		}catch(Exception ex){
			logger.error("Failed to send profile request", ex);
		}
		logger.debug("final XML "+finalXML);
		String Ip="192.168.1.119";
		int port=5778;
	}
	
	/** Method for sending remote logout
	 * 
	 * @param device
	 */
	public static void remoteLogOut(String device){
		String deviceId=DeviceDetails.getDeviceID().trim();
		String userdb = LoginFacade.username;
		DeviceDetails.getServerTime();
		HashMap<String, String> userDetailChitMe=DatabaseFacade.getUserDetailChitMe(userdb);
		String userId = userDetailChitMe.get("UID");
		String usernamePasswordHash=userDetailChitMe.get("UPH");
		LinkedHashMap<String, String> argMap = createArgumentMapRemoteLogOut(device);
		// Unlike the other requests, this one takes the key from LoginFacade.aesKey instead of
		// DatabaseFacade.getAESKey(), so it relies on login having set that field.
		String aDetailPart=Utils.createADetailPart(deviceId,usernamePasswordHash,"RLO",null,argMap,LoginFacade.aesKey,true);
		ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE",null);
		String finalXML=null;
		try {
		ArrayList aPartArrayList=Utils.createAPartArrayList("CE",userId,"1.0");
		finalXML = XMLHandler.createXML(pPartArrayList,aPartArrayList,aDetailPart);
		logger.debug("final XML "+finalXML);
			SendtoServer.SendData(finalXML);
		} catch (Exception e2) {
			logger.error("Failed to send remote logout request", e2);
		}
		
	}
	/** Method for sending preferences
	 * 
	 * @param pLang
	 * @param sLang
	 * @param attachEnabled
	 * @param videoEnabled
	 */
	public static void sendPreferences(String pLang,String sLang,boolean attachEnabled, boolean videoEnabled){
		String deviceId=DeviceDetails.getDeviceID().trim();
		String userdb = LoginFacade.username;
		String serverTimeStamp=DeviceDetails.getServerTime();
		HashMap<String, String> userDetailChitMe=DatabaseFacade.getUserDetailChitMe(userdb);
		String userId = userDetailChitMe.get("UID");
		String usernamePasswordHash=userDetailChitMe.get("UPH");
		String aesKey = DatabaseFacade.getAESKey();
		
		DatabaseFacade.getLanguageCode(pLang);
		DatabaseFacade.getLanguageCode(sLang);
		// The stored language IDs, not the names passed in, are written to the local database and
		// sent to the server.
		String pID = DatabaseFacade.getLanguageID(pLang);
		String sID = DatabaseFacade.getLanguageID(sLang);
		// Each flag is kept in two forms: "Y"/"N" for the server arguments and "1"/"0" for the
		// local row; for example, attachEnabled true and videoEnabled false give aE "Y", aD "1",
		// vE "N", vD "0".
		String aE = "N";
		String aD="0";
		String vE="N";
		String vD="0";
		//Attachment Enabled
		if(attachEnabled){
			aE="Y";
			aD="1";
		}
		//Video Enabled
		if(videoEnabled){
			vE="Y";
			 vD="1";
		}
		
		// The local preferences are written before the request is built and sent, so they stay
		// changed even when sending later fails.
		DatabaseFacade.updatePreferences(pID,sID,aD,vD,serverTimeStamp);
		LinkedHashMap<String, String> argMap = createArgumentMapPref(pID,sID,aE,vE);
		String aDetailPart=Utils.createADetailPart(deviceId,usernamePasswordHash,"UP",null,argMap,aesKey,true);
		ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE",null);
		String finalXML=null;
		try {
		ArrayList aPartArrayList=Utils.createAPartArrayList("CE",userId,"1.0");
		finalXML = XMLHandler.createXML(pPartArrayList,aPartArrayList,aDetailPart);
		SendtoServer.SendData(finalXML);
		} catch (Exception e2) {
			logger.error("Failed to send preferences", e2);
		}
		logger.debug("final XML "+finalXML);
		String Ip="192.168.1.119";
		int port=5778;
	}
	/** Method for sending profile
	 * 
	 * @param firstName
	 * @param lastName
	 * @param countryName
	 * @param email
	 * @param zip
	 * @param add
	 * @param homePhone
	 * @param workPhone
	 * @param mobilePhone
	 */
	public static void sendProfile(String firstName,String lastName, String countryName,String email,String zip,String add, String homePhone,String workPhone,String mobilePhone){
		String deviceId=DeviceDetails.getDeviceID().trim();
		String userdb = LoginFacade.username;
		HashMap<String, String> userDetailChitMe=DatabaseFacade.getUserDetailChitMe(userdb);
		String userId = userDetailChitMe.get("UID");
		String usernamePasswordHash=userDetailChitMe.get("UPH");
		String aesKey = DatabaseFacade.getAESKey();
		// Every profile field goes into the map as given, including null or empty values, because
		// createArgumentMapProfile does no filtering.
		LinkedHashMap<String, String> argMap = createArgumentMapProfile(firstName,lastName,countryName,email,zip,add,homePhone,workPhone,mobilePhone);
		String aDetailPart=Utils.createADetailPart(deviceId,usernamePasswordHash,"UPPRX",null,argMap,aesKey,true);
		ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE",null);
		String finalXML=null;
		try {
		ArrayList aPartArrayList=Utils.createAPartArrayList("CE",userId,"1.0");
		finalXML = XMLHandler.createXML(pPartArrayList,aPartArrayList,aDetailPart);
		SendtoServer.SendData(finalXML);
		} catch (Exception e2) {
			logger.error("Failed to send profile update", e2);
		}
		logger.debug("final XML "+finalXML);
		String Ip="192.168.1.119";
		int port=5778;
	}
	/** Method for creating Argument Map
	 * 
	 * @param pId
	 * @param sId
	 * @param aE
	 * @param vE
	 * @return
	 */
	private static LinkedHashMap<String, String> createArgumentMapPref(String pId,String sId,String aE,String vE){
		// A LinkedHashMap keeps insertion order, so the arguments are iterated as PL, SL, VE, AE;
		// VE comes before AE, the reverse of the parameter order.
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		argumentMap.put("PL",pId);
		argumentMap.put("SL",sId);
		argumentMap.put("VE",vE);
		argumentMap.put("AE",aE);
		return argumentMap;

	}

	/** Method for creating Argument Map
	 * 
	 * @param firstName
	 * @param lastName
	 * @param countryName
	 * @param email
	 * @param zip
	 * @param add
	 * @param homePhone
	 * @param workPhone
	 * @param mobilePhone
	 * @return
	 */
	private static LinkedHashMap<String, String> createArgumentMapProfile(String firstName,String lastName,String countryName,String email,String zip,String add,String homePhone,String workPhone,String mobilePhone){
		// Keys are inserted in the same order as the parameters, FN through MP, and that order is
		// preserved when the map is iterated.
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		argumentMap.put("FN",firstName);
		argumentMap.put("LN",lastName);
		argumentMap.put("CN",countryName);
		argumentMap.put("EM",email);
		argumentMap.put("ZIP",zip);
		argumentMap.put("ADR",add);
		argumentMap.put("HP",homePhone);
		argumentMap.put("WP",workPhone);
		argumentMap.put("MP",mobilePhone);
		return argumentMap;

	}
	/** Method for creating Argument Map
	 * 
	 * @param device
	 * @return
	 */
	private static LinkedHashMap<String, String> createArgumentMapRemoteLogOut(String device){
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		// The device given here is the one to be logged out, separate from the current device ID
		// that goes into the detail part.
		argumentMap.put("RDID",device);
		return argumentMap;

	}

}
