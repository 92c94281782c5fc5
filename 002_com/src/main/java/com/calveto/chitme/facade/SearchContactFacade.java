/*
 * Sends a contact search request when the client is online; when it is offline, it shows the
 * search dialog's values and an info box instead. The search area picks the operation code: a
 * local search always sends index "0", and a global search sends EnumField.searchCount as the
 * index.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.desktop.MainSendChitFrame;

import java.util.LinkedHashMap;

/**Facade class used for searching contacts
 * 
 *
 */
public class SearchContactFacade {
	
	/** Method for searching contact details
	 * 
	 * @param searchString
	 * @param countryName
	 * @param searchArea
	 */

	public static void searchContact(String searchString,String countryName,String searchArea){
		LinkedHashMap<String, String> argMap=null;
		String methodName=null;
		String index = Integer.toString(EnumField.searchCount);
		if(!LoginFacade.offline){
			// Any searchArea other than "local" or "global" leaves argMap and methodName null when
			// makeXML is called, and a null searchArea throws here.
			if(searchArea.equals("local")){
				argMap = createArgumentMap(searchString,countryName,"0");
				methodName = "SLSRC";
			}
			if(searchArea.equals("global")){
				argMap = createArgumentMap(searchString,countryName,index);
				methodName = "SGSRC";
			}
			XMLCreate.makeXML(argMap,"NCNE",  "CE",methodName, "", "0");
		}else{
			MainSendChitFrame.dialog.showSearchValues();
			new Utils().showInfoBox("ADCNT-5");
			}
	}
	/** Method for creating Argument Map
	 * 
	 * @param searchString
	 * @param countryName
	 * @param count
	 * @return
	 */
	private static LinkedHashMap<String, String> createArgumentMap(String searchString,String countryName,String count){
		LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
		argumentMap.put("SNM", searchString);
		// A null country or count is left out of the map instead of being stored as a null value,
		// so SNM is the only key that is always present.
		if(countryName!=null)
			argumentMap.put("CN", countryName);
		if(count!=null)
			argumentMap.put("INDX", count);
		return argumentMap;
	}

	
}
