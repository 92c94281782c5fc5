/*
 * Supplies license managers: getInstance lazily creates one shared, Preferences-backed
 * DefaultLicenseManager under the class lock, and newInstance builds a separate manager on each
 * call. The abstract methods add, remove, validate, clear and list stored license strings.
 */
package com.syvotia.license;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class LicenseManager {

	private static LicenseManager manager;

	protected LicenseManager() {
	}

	public static LicenseManager getInstance() {
		synchronized (LicenseManager.class) {
			if (manager == null) {
				manager = new DefaultLicenseManager();
			}
		}
		return manager;
	}
// Possible options:  MEMORY, PREFS

	public static LicenseManager newInstance(Map map) {
		// Returns a new, unshared manager on each call. A "type" entry of "prefs" enables
		// Preferences storage, and any other value keeps data in memory only.
		return new DefaultLicenseManager(map);
	}

	public abstract void addLicenseData(String data);

	public abstract void removeLicenseData(String data);

	public abstract void validateLicenseData(String data) throws LicenseException;

	public abstract void clearLicenseData();

	public abstract Iterator getAllLicense();

	public abstract List<License> getAllLicenseList();

	public abstract boolean isLicenseEmpty();

	public abstract boolean containsLibrary(String library);
}
