/*
 * Keeps the license strings this user has installed and persists them in the user Preferences node
 * for the license package, under keys licenseData.0, licenseData.1 and so on. They are read back
 * in order until the first missing index. Each string is verified by decoding it through
 * LicenseFactory with the bundled LicenseData certificate resource, and the decoded License is
 * cached in licenseMap under that string. The constructor loads the stored strings; add, remove
 * and clear update both the list and Preferences; getAllLicense and containsLibrary read from the
 * list.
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

class DefaultLicenseManager extends LicenseManager 
{
	private static final String LICENSE_DATA_PREFIX = "licenseData.";
	private static final Logger log = Logger.getLogger(DefaultLicenseManager.class.getName());
	
	/**
	 * dataList holds the raw strings in the order of their Preferences keys, and licenseMap caches
	 * the decoded License for each string.
	 */
	private List dataList = Collections.synchronizedList(new ArrayList());
	private Map licenseMap = Collections.synchronizedMap(new HashMap());

	DefaultLicenseManager()
	{
		try
		{
			// Entries that fail verification are left out of dataList but stay in Preferences. Any
			// Preferences error leaves whatever was loaded so far.
			Preferences prefs = Preferences.userNodeForPackage(LicenseManager.class);
			
			List validData = new ArrayList();
			int i = 0;
			while(true)
			{
				String key = LICENSE_DATA_PREFIX + i;
				
				String value = prefs.get(key, null);
				
				if(value == null)
					break;
				
				boolean flag = verifyLicense(value);
				
				if(flag)
				{
					validData.add(value);
				}
				
				i++;
			}
			
			dataList.addAll(validData);
			
			if(log.isLoggable(Level.FINE))
			{
				log.log(Level.FINE, "dataList="+dataList);
			}
		}
		catch(Exception ex)
		{
		}
	}

	public void addLicenseData(String data) 
	{
		boolean flag = verifyLicense(data);
		if(!flag)
			return;
		
		// Verified data is appended even when it is already present, and stored under the key for
		// its new list position. Data that fails verification is not stored.
		if(dataList.add(data))
		{
			try
			{
				int index = dataList.size()-1;
				Preferences prefs = Preferences.userNodeForPackage(LicenseManager.class);
				String key = LICENSE_DATA_PREFIX + index;
				prefs.put(key, data);
			}
			catch(Exception ex)
			{
			}
		}
	}

	public void removeLicenseData(String data) 
	{
		int index = dataList.indexOf(data);
		
		// Later keys shift down by one. With keys 0, 1 and 2, removing index 1 leaves a list of
		// size 2, so key 1 gets the old entry 2 and key 2 is removed.
		if(index != -1)
		{
			licenseMap.remove(data);
			dataList.remove(data);

			int index2 = dataList.size();
			
			try
			{
				Preferences prefs = Preferences.userNodeForPackage(LicenseManager.class);	
				
				for(int i=index; i<=index2; i++)
				{
					String key = LICENSE_DATA_PREFIX + i;
					prefs.remove(key);
					if(i!=index2)
					{
						String licenseData = (String)dataList.get(i);	
						prefs.put(key, licenseData);
					}
				}
			}
			catch(Exception ex)
			{
			}
		}
	}

	public void clearLicenseData() 
	{
		dataList.clear();
		licenseMap.clear();
		
		try
		{
			Preferences prefs = Preferences.userNodeForPackage(LicenseManager.class);
			
			int i = 0;
			
			// Keys are removed from 0 upward until the first missing one.
			while(true)
			{
				String key = LICENSE_DATA_PREFIX + i;
				
				String str = prefs.get(key, null);
				if(str == null)
					break;
				
				prefs.remove(key);
				
				i++;
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	public Iterator getAllLicense() 
	{
		return new Iterator()
		{
			// Iteration runs over a copy, so add or remove calls made during iteration do not
			// affect it.
			private Iterator it = new ArrayList(dataList).iterator();
	
			public boolean hasNext() 
			{
				return it.hasNext();
			}

			public Object next() 
			{
				String data = (String)it.next();
				// On a cache miss the string is decoded and cached. A string that fails to decode
				// raises a RuntimeException.
				if(licenseMap.containsKey(data))
					return (License)licenseMap.get(data);
				
				try
				{
					Map param = new HashMap();
					param.put("cert-url", getClass().getResource("/com/syvotia/license/LicenseData"));
					LicenseFactory factory = LicenseFactory.getInstance();
					License l = factory.decodeLicense(data.getBytes(), param);
					licenseMap.put(data, l);
					return l;
				}
				catch(LicenseException ex)
				{
					ex.printStackTrace();
				}
				throw new RuntimeException("Invalid License Data");
			}

			public void remove() 
			{
				throw new UnsupportedOperationException();
			}		
		};
	}
	
	private boolean verifyLicense(String data)
	{
		try
		{
			Map param = new HashMap();
			param.put("cert-url", getClass().getResource("/com/syvotia/license/LicenseData"));
			LicenseFactory factory = LicenseFactory.getInstance();
			License l = factory.decodeLicense(data.getBytes(), param);
			licenseMap.put(data, l);
			return true;
		}
		catch(LicenseException ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	public boolean containsLibrary(String libraryName) 
	{
		// A license that fails to decode is skipped, and the search continues.
		for(Iterator it = getAllLicense(); it.hasNext(); )
		{
			try
			{
				License l = (License)it.next();
				if(l.containsLibrary(libraryName))
					return true;
			}
			catch(Exception ex)
			{
			}
		}
		return false;
	}
}
