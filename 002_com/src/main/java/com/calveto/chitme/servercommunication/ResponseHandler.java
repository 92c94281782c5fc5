/*
 * Decodes a queued server message of type 1 and dispatches it by reflection. It pulls an A section
 * and a P section out of the message's XML string, undoes RSA or AES-IV decryption and GZIP
 * compression as each section's DATA_FORMAT code requires, and parses the text into an ordered
 * map. The P section is decrypted with the RSA private key of whichever login or account-creation
 * process is flagged, and its parsed "#text" becomes the shared static aesKey. The A section is
 * decrypted with that key, or with one read from the database while it is still null.
 * resolveMethod then calls the static method named by METHOD_NAME in CallMethod or CallMethodSync.
 */
package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Security;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.LoginScreenJDialog;
import com.calveto.chitme.facade.CreateUserAccountFacade;
import com.calveto.chitme.facade.LoginFacade;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * The Class ResponseHandler.
 */
public class ResponseHandler
{

	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(ResponseHandler.class);
	
	/** The aes key. */
	public static String aesKey=null;
	
	/** The Constant NORMAL. */
	private static final int NORMAL = 1;
	
	/** The Constant ATTACHMENT. */
	private static final int ATTACHMENT = 2;
	
	/**
	 * Response handler.
	 *
	 * @param received the received
	 */
	public static void responseHandler(QueueStructure received)
	{
		if (received.getType() == NORMAL)
		{
			HashMap mapA = null,mapP = null;
			// Parse failures are swallowed here, which leaves that map null so its block below is
			// skipped.
			try{
			mapA = XMLHandler.getATAGData(received.getString());
			mapP = XMLHandler.getPTAGData(received.getString());
			}
			catch(Exception ex)
			{
				
			}
			String dataFormat = null,receivedString = null;
			if (mapP != null)
			{
				receivedString = (String) mapP.get("RECEIVED_DATA");		
				dataFormat = (String) mapP.get("DATA_FORMAT");
				byte[] bytes = Utils.convertToByteArray(receivedString);
				// The format code chooses the steps: CE decrypts then decompresses, CNE only
				// decompresses, NCE only decrypts, and NCNE or any other code leaves the bytes
				// unchanged.
				if (dataFormat.equals("CE"))
				{
					// The RSA key comes from whichever facade's process flag is set on
					// LoginScreenJDialog.
					if(LoginScreenJDialog.loginProcess)
						bytes = Security.decryptWithRSA(bytes, "RSA", LoginFacade.privateKey);
					if(LoginScreenJDialog.createAccountProcess)
						bytes = Security.decryptWithRSA(bytes, "RSA", CreateUserAccountFacade.privateKey);
					bytes = Utils.decompressDataGZIP(bytes);
				} else if (dataFormat.equals("CNE"))
				{
					bytes = Utils.decompressDataGZIP(bytes);
				} else if (dataFormat.equals("NCE"))
				{
					if(LoginScreenJDialog.loginProcess)
						bytes = Security.decryptWithRSA(bytes, "RSA", LoginFacade.privateKey);
					if(LoginScreenJDialog.createAccountProcess)
						bytes = Security.decryptWithRSA(bytes, "RSA", CreateUserAccountFacade.privateKey);
				} else if (dataFormat.equals("NCNE"))
				{}
					
				String result = new String(bytes);
				LinkedHashMap Lmap = null;
				try
				{
					Lmap = XMLHandler.parseInformationServerData(result);		
				}catch (Exception ex)
				{
					logger.error(ex) ;	
				}
				String methodName = Lmap == null ? null : (String) Lmap.get("METHOD_NAME");
				// aesKey takes the parsed "#text" value even when that value is absent, so a
				// missing value resets it to null and the A section below falls back to the
				// database key.
				if(Lmap != null)
				aesKey = (String) Lmap.get("#text");
				// The P payload is dispatched only when no A section arrived with it; otherwise
				// the A payload carries the call.
				if(mapA == null && Lmap != null)
				resolveMethod(methodName, Lmap);	
				
				 bytes = null;  methodName = null; Lmap = null; result = null;
			}

			if(mapA != null)
			{
				receivedString = (String) mapA.get("RECEIVED_DATA");				
				dataFormat = (String) mapA.get("DATA_FORMAT");		
				byte[] bytes = Utils.convertToByteArray(receivedString);
				String result = null;
			    try{
				if (dataFormat.equals("CE"))
				{
					// The key is read from the database only when none has been received yet.
					if(aesKey == null)
					aesKey = DatabaseFacade.getAESKey();
					bytes = Security.decryptWithAESIV(bytes, "DES", aesKey);
					bytes = Utils.decompressDataGZIP(bytes);
				} else if (dataFormat.equals("CNE"))
				{
					bytes = Utils.decompressDataGZIP(bytes);
				} else if (dataFormat.equals("NCE"))
				{
					if(aesKey == null)
					aesKey = DatabaseFacade.getAESKey();
					bytes = Security.decryptWithAESIV(bytes, "DES", aesKey);
				} else if (dataFormat.equals("NCNE"))
				{}
				result = new String(bytes);
			    }catch(Exception ex)
			    {
			    	
			    	// On a decoding failure result stays null, and the raw received text is logged
			    	// at debug level.
			    	logger.debug("Original Message was ::::"+receivedString);
			    }
				LinkedHashMap Lmap = null;
				try
				{
					Lmap = XMLHandler.parseInformationServerData(result);
				} catch (Exception ex)
				{
					logger.error(ex);
				}
				
				if(Lmap == null)
					return;
				// When a P section came with this message, the key just taken from it is passed to
				// the called method under AESKEY.
				if(mapP != null)
					Lmap.put("AESKEY",aesKey);
				// keep the session key out of the log output
				LinkedHashMap loggedMap = Lmap == null ? null : new LinkedHashMap(Lmap);
				if(loggedMap != null)
					loggedMap.remove("AESKEY");
				logger.debug(loggedMap);
				String methodName = (String) Lmap.get("METHOD_NAME");	
				logger.debug("For a"+methodName);
				// While EnumField.isLoggedOut is set, only LO is dispatched and every other reply
				// is dropped.
				if(!EnumField.isLoggedOut || (EnumField.isLoggedOut && methodName.equals("LO")) )
				resolveMethod(methodName, Lmap);						
				 result = null; Lmap = null; methodName = null; bytes = null;				
			}
			
			mapA = null; mapP = null; dataFormat = null; receivedString = null;   
						
		}
		if (received.getType() == ATTACHMENT)
		{
			
		}
	}//End of method responseHandler
	
	/**
	 * Resolve method.
	 *
	 * @param methodName the method name
	 * @param argsList the args list
	 */
	public static void resolveMethod(String methodName,LinkedHashMap argsList)
	{
		Class c=null;
		Class sync=null;
		
		try
		{
			c=Class.forName("com.calveto.chitme.servercommunication.CallMethod");
			sync=Class.forName("com.calveto.chitme.servercommunication.CallMethodSync");
		}
		catch(ClassNotFoundException ex)
		{
			
		}
		Method allMethods[] = null;	
		// Names starting with SY are looked up in CallMethodSync and all others in CallMethod.
		if(methodName.startsWith("SY"))
		{
			 allMethods=sync.getDeclaredMethods();	
		}
		else
		{		     
			 allMethods=c.getDeclaredMethods();
		}
		// Overloads are not told apart: the first declared method with an exactly matching name is
		// invoked with the map as its one argument, and the loop stops; when no name matches,
		// nothing is called.
		for(int i=0;i<allMethods.length;i++)
		{
			
			if(methodName.equals(allMethods[i].getName()))
			{
				Method m=allMethods[i];
				
				try
				{
					 
					m.invoke(m, argsList);
					
					
					
				}
				catch(IllegalAccessException ex)
				{
					logger.error("Could not invoke " + methodName, ex);
					
				}
				catch(IllegalArgumentException ex)
				{
					logger.error("Could not invoke " + methodName, ex);
					
				}
				catch(InvocationTargetException ex)
				{
					// The cause is logged instead of the reflection wrapper, so the log shows the
					// called method's own error.
					logger.error("Error in " + methodName, ex.getCause());
					
				}
				
				
				
				break;
			}
			
		}
		allMethods=null; c=null; sync=null;
	}
	
}
