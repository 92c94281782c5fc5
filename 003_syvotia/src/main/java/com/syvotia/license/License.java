package com.syvotia.license;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This object is a container for reading decoded License data.
 * 
 * @see LicenseFactory 
 *
 */
public class License 
{
	/*
	 * Data elements
	 */
	private String	name;

	private Date	date;

	private int	days;

	/**
	 * Defaults to true, so a map without an "expired" entry gives a license whose containsLibrary
	 * always returns false.
	 */
	private boolean	expired = true;

	private String	productName;

	private String	productVersion;

	private String	userName;

	private String	userEmail;

	private String	vendor;

	/**
	 * Raw HashMap data.
	 */
	private Map data;

	private List libraryList;

	/**
	 * Create an instance of License class using a HashMap.
	 */
	private License(Map map) throws LicenseException 
	{
		/*
		 * Save Map
		 */
		data = new HashMap(map);
		// Fields come from the private copy, so later changes to the caller's map do not affect
		// this license.
		populateFields(data);
	}

	private void populateFields(Map map) throws LicenseException
	{
		/*
		 * Retrieve data from Map by key
		 */
		name = (String) map.get("name");
		
		Date dt = (Date) map.get("date");
		// Copied so the caller's Date cannot change this license afterwards.
		if(dt != null) date = new Date(dt.getTime());
		
		if(map.containsKey("days"))
		{
			// A missing "days" key leaves 0. A value that is not an Integer throws
			// ClassCastException.
			days = ((Integer) map.get("days")).intValue();
		}

		if(map.containsKey("expired"))
		{
			expired = ((Boolean) map.get("expired")).booleanValue();
		}

		productName = (String) map.get("productName");

		productVersion = (String) map.get("productVersion");

		userName = (String) map.get("userName");

		userEmail = (String) map.get("userEmail");

		vendor	= (String) map.get("vendor");
		
		libraryList = (List)map.get("libraryList");
		
		// date, days and expired are optional. Every other field listed here must be present or
		// creation fails.
		if(	name			== null	||
		productName		== null ||
		productVersion	== null	||
		userName		== null	||	
		userEmail		== null	||
		vendor			== null ||
		libraryList		== null
		)
		{
			throw new LicenseException(); // Missing required field exception
		}
	}
	
	/**
	 * This package private static method creates a <code>License</code> object
	 * using a <code>Map</code>.
	 */
	static License create(Map map) throws LicenseException {
		License license = new License(map);
		return license;
	}
	
	/**
	 * Gets the Map passed into this License container.
	 */
	Map getData()
	{
		// Returns the internal copy itself, so changes made through it alter the map but not the
		// fields already populated.
		return data;
	}

	/**
	 * Gets the name.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Is this license expired
	 * 
	 * @return boolean
	 */
	public boolean isExpired() {
		return expired;
	}
	
	/**
	 * Gets the date.
	 */
	public Date getDate()
	{
		return date != null ? (Date) date.clone() : null;
	}

	/**
	 * Gets the number of days.
	 */
	public int getDays()
	{
		return days;
	}

	/**
	 * Gets the product name.
	 */
	public String getProductName()
	{
		return productName;
	}

	/**
	 * Gets the product version.
	 */
	public String getProductVersion()
	{
		return productVersion;
	}

	/**
	 * Gets the user name.
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * Gets the user email address.
	 */
	public String getUserEmail()
	{
		return userEmail;
	}

	/**
	 * Gets the vendor.
	 */
	public String getVendor()
	{
		return vendor;
	}

	public String[] getLibraryArray() {
		return (String[])libraryList.toArray(new String[libraryList.size()]);
	}
	
	/**
	 * 确定此项目协议是否有指定的组件
	 */
	public boolean containsLibrary(String libraryId){
		// An expired license grants no library, whatever its list contains.
		if (expired)return false;
		if (libraryList.contains(libraryId)){
			return true;
		}
		return false;
	}


}
