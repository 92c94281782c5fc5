/*
 * Keeps the installed license strings and accepts each one only if it decodes as a valid license.
 * With the "prefs" type it also mirrors the strings into user Preferences under licenseData.0,
 * licenseData.1 and so on. dataList holds the raw strings in insertion order, and its indexes
 * correspond to the preference key suffixes. licenseMap caches each decoded License by its string.
 * Any other type, or none, keeps the data in memory only.
 */
package com.syvotia.license;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

class DefaultLicenseManager extends LicenseManager {

    private static final String LICENSE_DATA_PREFIX = "licenseData.";
    private static final Logger log
	= Logger.getLogger(DefaultLicenseManager.class.getName());
    private static final String TYPE = "type";
    private static final String PREFS_TYPE = "prefs";
    private static final String MEMORY_TYPE = "memory";
    private boolean prefsEnabled;

    /**
     * Field initializers run before this body, so dataList and licenseMap already exist when init
     * loads preferences.
     */
    DefaultLicenseManager(Map map) {
// -- What is the place to store license data?
	String type = (String) map.get(TYPE);
	if (type != null) {
	    if (type.equals(PREFS_TYPE)) {
		prefsEnabled = true;
	    }
	}
	init();
    }

    DefaultLicenseManager() {
	this(Collections.singletonMap(TYPE, PREFS_TYPE));
    }

    private void init() {
	if (prefsEnabled) {
	    initPrefs();
	}
    }

    /**
     * Reads consecutive keys until the first missing one. Entries that fail to verify are skipped,
     * and the loop carries on past them. Any exception leaves the list as loaded so far.
     */
    private void initPrefs() {
	try {
	    Preferences prefs
		= Preferences.userNodeForPackage(LicenseManager.class);
	    List validData = new ArrayList();
	    int i = 0;
	    while (true) {
		String key = LICENSE_DATA_PREFIX + i;
		String value = prefs.get(key, null);
		if (value == null) {
		    break;
		}
		if (verifyLicense(value, true)) {
		    validData.add(value);
		}
		i++;
	    }
	    dataList.addAll(validData);
	    if (log.isLoggable(Level.FINE)) {
		log.log(Level.FINE, "dataList=" + dataList);
	    }
	} catch (Exception e) {
	}
    }
// Thread safe
    private List dataList = Collections.synchronizedList(new ArrayList());
// Thread safe
    private Map licenseMap = Collections.synchronizedMap(new HashMap());

    /**
     * Invalid data is silently ignored. A valid string is decoded and cached before being stored.
     */
    @Override
    public void addLicenseData(String data) {
	if (!verifyLicense(data, true)) {
	    return;
	}
// Cheap check to avoid duplicates
	if (dataList.contains(data)) {
	    return;
	}
// Now check to see if we can add it...
	if (dataList.add(data)) {
	    if (prefsEnabled) {
		addPrefs(data);
	    }
	}
    }

    private void addPrefs(String data) {
	try {
	    // The string was just appended, so its slot is the last index.
	    int i = dataList.size() - 1;
	    Preferences prefs
		= Preferences.userNodeForPackage(LicenseManager.class);
	    String key = LICENSE_DATA_PREFIX + i;
	    prefs.put(key, data);
	} catch (Exception e) {
	}
    }

    @Override
    public void removeLicenseData(String data) {
// If the data is in the list, then remove it.
	int x = dataList.indexOf(data);
	if (x != -1) {
	    licenseMap.remove(data);
	    dataList.remove(data);
	    if (prefsEnabled) {
		removePrefs(x);
	    }
	}
    }

    /**
     * Shifts the later stored keys down one place and removes the last one. For example, with
     * three stored entries and index 1 removed, c is 2: key 1 receives the old third entry, and
     * key 2 is deleted.
     */
    private void removePrefs(int x) {
	int c = dataList.size();
	try {
	    Preferences prefs
		= Preferences.userNodeForPackage(LicenseManager.class);
	    for (int i = x; i <= c; i++) {
		String key = LICENSE_DATA_PREFIX + i;
		prefs.remove(key);
		if (i != c) {
		    prefs.put(key, (String) dataList.get(i));
		}
	    }
	} catch (Exception e) {
	}
    }

    @Override
    public void clearLicenseData() {
	dataList.clear();
	licenseMap.clear();
	if (prefsEnabled) {
	    clearPrefs();
	}
    }

    /**
     * Removes keys from licenseData.0 upward, stopping at the first missing key.
     */
    private void clearPrefs() {
	try {
	    Preferences prefs = Preferences.userNodeForPackage(LicenseManager.class);
	    int i = 0;
	    while (true) {
		String key = LICENSE_DATA_PREFIX + i;
		String value = prefs.get(key, null);
		if (value == null) {
		    break;
		}
		prefs.remove(key);
		i++;
	    }
	} catch (Exception e) {
	}
    }

    @Override
    public Iterator getAllLicense() {
	// Iterates over a snapshot of dataList, so adds and removes during iteration do not affect it.
	return new Iterator() {
	    private Iterator it
		= new ArrayList(DefaultLicenseManager.this.dataList).iterator();

	    public boolean hasNext() {
		return it.hasNext();
	    }

	    public Object next() {
		String data = (String) it.next();
		// Uses the cached License when one exists. Otherwise it decodes the string against the
		// bundled LicenseData certificate and caches the result.
		if (licenseMap.containsKey(data)) {
		    return (License) licenseMap.get(data);
		}
		try {
		    Map params = new HashMap();
		    params.put("cert-url",
			       getClass().getResource("/com/syvotia/license/LicenseData"));
		    License l
			= LicenseFactory.getInstance().decodeLicense(
				data.getBytes(),
				params);
		    licenseMap.put(data, l);
		    return l;
		} catch (LicenseException e) {
		    if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
			LicenseUtils.getLogger().log(Level.FINE, null, e);
		    }
		    throw new RuntimeException("Invalid License Data");
		}
	    }

	    public void remove() {
		throw new UnsupportedOperationException();
	    }
	};
    }

    /**
     * Verifies against the LicenseData resource found on the classpath of this class.
     */
    private License decodeLicense(String data)
	throws LicenseException {
	Map params = new HashMap();
	params.put("cert-url", getClass().getResource("/com/syvotia/license/LicenseData"));
	License l
	    = LicenseFactory.getInstance().decodeLicense(data.getBytes(), params);
	return l;
    }
// Can throw other exceptions (RuntimeException, NullPointerException)

    private boolean verifyLicense(String data, boolean addToLicenseMap) {
	try {
	    License l = decodeLicense(data);
	    if (addToLicenseMap) {
		licenseMap.put(data, l);
	    }
	    return true;
	} catch (LicenseException e) {
	    if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
		LicenseUtils.getLogger().log(Level.FINE, null, e);
	    }
	    return false;
	}
    }

    /**
     * Each entry's exception is swallowed, so one bad entry does not stop the search. Expired
     * licenses never match.
     */
    @Override
    public boolean containsLibrary(String name) {
	for (Iterator i = getAllLicense(); i.hasNext();) {
	    try {
		License l = (License) i.next();
		if (l.containsLibrary(name)) {
		    return true;
		}
	    } catch (Exception e) {
	    }
	}
	return false;
    }

    /**
     * Unlike containsLibrary, a RuntimeException from an invalid entry propagates to the caller.
     */
    @Override
    public List<License> getAllLicenseList() {
	List<License> list = new ArrayList<License>();
	for (Iterator it = getAllLicense(); it.hasNext();) {
	    License l = (License) it.next();
	    list.add(l);
	}
	return list;
    }

    @Override
    public boolean isLicenseEmpty() {
	return dataList.isEmpty();
    }

    @Override
    public void validateLicenseData(String data) throws LicenseException {
	decodeLicense(data);
    }
}
