/*
 * Gives callers one shared license store through getInstance, which creates a
 * PreferencesLicenseManager on first call under a class-wide lock; subclasses define adding,
 * removing, clearing and listing licenses and library checks.
 */
package com.syvotia.license;

import java.util.Iterator;

/**
 * This class manages the stored license data.
 *
 */
public abstract class LicenseManager 
{
	private static LicenseManager instance;
	
	protected LicenseManager() { }
	
	public static LicenseManager getInstance() {
		synchronized(LicenseManager.class) {
			if(instance == null) {
				instance = new PreferencesLicenseManager();
			}
		}
		return instance;
	}
	
	public abstract void addLicenseData(String licenseData);
	public abstract void removeLicenseData(String licenseData);
	public abstract Iterator getAllLicense();
	public abstract void clearLicenseData();
	public abstract boolean containsLibrary(String libraryId);
}
