/*
 * Holds the fields of one license, built only through valueOf from a map keyed either by Key
 * constants (an EnumMap) or by their text names. The constructor copies the map, init reads typed
 * values from it, and checkArgs rejects a map missing any required field. toMap returns the stored
 * copy for encoding. Key maps between each constant, its text and its ordinal, and the factory
 * uses the ordinal as a compact key.
 */
package com.syvotia.license;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class License {

	/* -- These strings identify the "standard" license data text.  This helps to *
	 * ensure that the map keys don't change because of typos/oversights...   */
	public enum Key {
		NAME("name"),
		// The date that the license was issued...
		DATE("date"),
		// The number of days that the license is good for...
		DAYS("days"),
		// Is this license expired?
		EXPIRED("expired"),
		// The name of the product...
		PRODUCTNAME("productName"),
		// The version of the product...
		PRODUCTVERSION("productVersion"),
		USERNAME("userName"),
		USEREMAIL("userEmail"),
		// The vendor...
		VENDOR("vendor"),
		// List of licensed libraries...
		LIBRARYLIST("libraryList"),
		// The domain name...
		DOMAINNAME("domainName");
		private String text;

		Key(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		/**
		 * Built on first use and shared by every call after that.
		 */
		private static Set<String> textSet;

		/**
		 * Turns "3" into EXPIRED. Non-numbers and out-of-range indexes return null.
		 */
		public static Key valueOfOrdinal(String ordinal) {
			try {
				int index = Integer.parseInt(ordinal);
				return Key.values()[index];
			} catch (Exception e) {
				return null;
			}
		}

// True unless the text is one of the key names
		public static boolean maybeKeyOrdinal(String ordinal) {
			// For example, "3" and "digest" return true, while "vendor" returns false.
			if (textSet == null) {
				Key[] keys = Key.values();
				textSet = new HashSet<String>();
				for (Key k : keys) {
					textSet.add(k.getText());
				}
			}
			if (textSet.contains(ordinal)) {
				return false;
			}
			return true;
		}
	}
	private String name;
	private Date date;
	private int days;
	/**
	 * Defaults to true, so a map with no expired entry yields an expired license.
	 */
	private boolean expired = true;
	private String productName;
	private String productVersion;
	private String userName;
	private String userEmail;
	private String vendor;
	private List libraryList;
	private String domainName;
	private Map map;

	/**
	 * Copies the caller's map and keeps its kind, so init and toMap see the same key style.
	 */
	private License(Map map) throws LicenseException {
		if (map instanceof EnumMap) {
			this.map = new EnumMap((EnumMap) map);
		} else {
			this.map = new HashMap(map);
		}
		init(this.map);
	}

	private void init(Map map) throws LicenseException {
		if (map instanceof EnumMap) {
			name = (String) map.get(Key.NAME);
			Date d = (Date) map.get(Key.DATE);
			// The date is required: without it, d.getTime() throws NullPointerException instead of
			// LicenseException. It is copied so that later changes to the caller's Date have no
			// effect.
			date = new Date(d.getTime());
			if (map.containsKey(Key.DAYS)) {
				days = ((Integer) map.get(Key.DAYS)).intValue();
			}
			if (map.containsKey(Key.EXPIRED)) {
				expired = ((Boolean) map.get(Key.EXPIRED)).booleanValue();
			}
			productName = (String) map.get(Key.PRODUCTNAME);
			productVersion = (String) map.get(Key.PRODUCTVERSION);
			userName = (String) map.get(Key.USERNAME);
			userEmail = (String) map.get(Key.USEREMAIL);
			vendor = (String) map.get(Key.VENDOR);
			libraryList = (List) map.get(Key.LIBRARYLIST);
			domainName = (String) map.get(Key.DOMAINNAME);
		} else {
			name = (String) map.get("name");
			Date d = (Date) map.get("date");
			date = new Date(d.getTime());
			if (map.containsKey("days")) {
				days = ((Integer) map.get("days")).intValue();
			}
			if (map.containsKey("expired")) {
				expired = ((Boolean) map.get("expired")).booleanValue();
			}
			productName = (String) map.get("productName");
			productVersion = (String) map.get("productVersion");
			userName = (String) map.get("userName");
			userEmail = (String) map.get("userEmail");
			vendor = (String) map.get("vendor");
			libraryList = (List) map.get("libraryList");
			domainName = (String) map.get("domainName");
		}
		checkArgs();
	}

	/**
	 * Date, days, expired and domainName are not checked here.
	 */
	private void checkArgs() throws LicenseException {
		if ((name == null)
			|| (productName == null)
			|| (productVersion == null)
			|| (userName == null)
			|| (userEmail == null)
			|| (vendor == null)
			|| (libraryList == null)) {
			throw new LicenseException();
		}
	}

	static License valueOf(Map map) throws LicenseException {
		return new License(map);
	}

	Map toMap() {
		return map;
	}

	public String getName() {
		return name;
	}

	/**
	 * The issue window is recomputed only when the flag is false and days is positive. With
	 * days=30, the license is expired before its date or more than 30 days after it. A days value
	 * of 0 or -1 returns the stored flag.
	 */
	public boolean isExpired() {
		if ((expired == false) && (days > 0)) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			Calendar today = Calendar.getInstance();
			if (cal.after(today)) {
				return true;
			}
			cal.add(Calendar.DATE, days);
			if (cal.before(today)) {
				return true;
			}
			return false;
		}
		return expired;
	}

	public Date getDate() {
		return (date != null) ? ((Date) date.clone()) : null;
	}

	public int getDays() {
		return days;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getVendor() {
		return vendor;
	}

	/**
	 * Returns a fresh array, so changing it does not alter libraryList.
	 */
	public String[] getLibraryArray() {
		return (String[]) (String[]) libraryList.toArray(new String[libraryList.size()]);
	}

	/**
	 * Expired licenses never report a library.
	 */
	public boolean containsLibrary(String name) {
		return (!isExpired() && libraryList.contains(name));
	}

	public String getDomainName() {
		return domainName;
	}
}
