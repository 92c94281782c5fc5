/*
 * Abstract store of installed license strings. getInstance lazily creates one shared
 * DefaultLicenseManager while holding the class lock, and that instance loads the stored data when
 * it is constructed.
 */
package com.syvotia.license;

import java.util.Iterator;

public abstract class LicenseManager 
{
	private static LicenseManager manager;
	
	protected LicenseManager(){}
	
	public static LicenseManager getInstance()
	{
		synchronized(LicenseManager.class)
		{
			if(manager == null)
				manager = new DefaultLicenseManager();
		}
		return manager;
	}
	
	public abstract void addLicenseData(String data);
	
	public abstract void removeLicenseData(String data);
	
	public abstract void clearLicenseData();
	
	public abstract Iterator getAllLicense();
	
	public abstract boolean containsLibrary(String libraryName);

}
