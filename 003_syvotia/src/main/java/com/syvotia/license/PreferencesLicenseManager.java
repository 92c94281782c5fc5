/*
 * Keeps license strings both in memory and in the user Preferences node, under keys
 * "licenseData.0", "licenseData.1" and so on with no gaps, because loading and clearing stop at
 * the first missing index. A string is accepted only if the LicenseFactory singleton can decode it
 * with the LicenseData certificate resource. Each decoded License is cached with its string as the
 * key, so listing and library checks seldom decode twice.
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

class PreferencesLicenseManager extends LicenseManager
{
	
	private static final String LICENSE_DATA_KEY_PREFIX = "licenseData.";
	private static final Logger LOGGER
	= Logger.getLogger(PreferencesLicenseManager.class.getName());
	
	/**
	 * Reads stored entries from index 0 upward until a key is missing and keeps those that decode;
	 * with keys 0, 1 and 3 stored, key 3 is never read. Field initializers run before this body,
	 * so the list and cache already exist here.
	 */
	PreferencesLicenseManager() {
		try {
			Preferences prefs = Preferences.userNodeForPackage(LicenseManager.class);
			int index = 0;
			List dataList = new ArrayList();
			while(true) {
				String nextData =
					prefs.get(LICENSE_DATA_KEY_PREFIX + index, null);
					if(nextData == null) break;
					if(validateLicenseData(nextData)) {
						dataList.add(nextData);
					}
					index ++;
				}
				licenseDataList.addAll(dataList);
				if(LOGGER.isLoggable(Level.FINE)) {
					LOGGER.log(Level.FINE, "dataList size=" + licenseDataList.size());
				}
			}
			catch(Exception ex) {}
	}
    
	private List licenseDataList = Collections.synchronizedList(new ArrayList());
	
	/**
	 * This cache Map uses the String data as the key.
	 */
	private Map licenseCache = Collections.synchronizedMap(new HashMap());
	
	public void addLicenseData(String licenseData) {

		// Undecodable strings and duplicates are dropped silently.
		if(!validateLicenseData(licenseData)) return;

		if(licenseDataList.contains(licenseData)) {
			return;
		}

		if(licenseDataList.add(licenseData)) {
			try {
				// The new entry's list position becomes its key number; the third entry is stored
				// as "licenseData.2".
				int index = licenseDataList.size() - 1;
				Preferences prefs =
					Preferences.userNodeForPackage(LicenseManager.class);
				prefs.put(LICENSE_DATA_KEY_PREFIX + index, licenseData);
			}
			catch(Exception ex) {}
		}
	}
	
	public void removeLicenseData(String licenseData) {
		int index = licenseDataList.indexOf(licenseData);
		if(index != -1) {
			licenseCache.remove(licenseData);
			licenseDataList.remove(licenseData);
			// After removal, each later entry is rewritten one key lower and the old last key is
			// deleted. Example: three entries, remove index 1, maxIndex is 2; key 1 gets the
			// former third entry, key 2 is removed only.
			int maxIndex = licenseDataList.size();
			try {
				Preferences prefs =
					Preferences.userNodeForPackage(LicenseManager.class);
				// shift the stored entries after the removed one down by one
				for(int i = index; i <= maxIndex; i++) {
					String prefKey = LICENSE_DATA_KEY_PREFIX + i;
					prefs.remove(prefKey);
					if(i != maxIndex)
						prefs.put(
								prefKey,
								(String) licenseDataList.get(i));
				}
			}
			catch(Exception ex) {}
		}
	}
	
	public void clearLicenseData() {
		licenseDataList.clear();
		licenseCache.clear();
		try {
			Preferences prefs =
				Preferences.userNodeForPackage(LicenseManager.class);
			// Deletes keys from index 0 until the first missing one, matching how entries are
			// stored without gaps.
			int index = 0;
			while(true) {
				String prefKey = LICENSE_DATA_KEY_PREFIX + index;
				String nextData = prefs.get(prefKey, null);
				if(nextData == null) break;
				prefs.remove(prefKey);
				index ++;
			}
		}
		catch(Exception ex) {}
	}
	
	public Iterator getAllLicense() {
		return new Iterator() {
			// Iterates a copy, so adds or removes during iteration do not disturb it.
			private Iterator iterator =
					new ArrayList(licenseDataList).iterator();
			public boolean hasNext() {
				return iterator.hasNext();
			}
			
			// Returns the cached License or decodes, caches and returns it; a decode failure
			// becomes a RuntimeException.
			public Object next() {
				String licenseData = (String) iterator.next();
				if(licenseCache.containsKey(licenseData)) {
					return (License) licenseCache.get(licenseData);
				}
				try {
					Map props = new HashMap();
                  
        		  props.put(
        				  LicenseFactory.CERT_URL,
        				  getClass().getResource(
        				  "/com/syvotia/license/LicenseData"));
        		  
					License license = LicenseFactory.getInstance().decodeLicense(
						licenseData.getBytes(),
						props);
					licenseCache.put(licenseData, license);
					return license;
				}
				catch(LicenseException ex) {
					ex.printStackTrace();
					throw new RuntimeException("Invalid License Data");
				}
			}
			
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
	
	private boolean validateLicenseData(String licenseData) {
        try {
          Map props = new HashMap();
          props.put(LicenseFactory.CERT_URL,getClass().getResource("/com/syvotia/license/LicenseData"));

          License license = LicenseFactory.getInstance().decodeLicense(licenseData.getBytes(), props);
          // Validation fills the cache, so later iteration usually skips decoding.
          licenseCache.put(licenseData, license);
        } 
        catch (LicenseException ex) 
        {
          ex.printStackTrace();
          return false;
        }
        return true;
    }
	public boolean containsLibrary(String libraryName){
		Iterator iterator = getAllLicense();
		while (iterator.hasNext()) {
			try {
				License license = (License)iterator.next();
				// A failing entry is skipped instead of ending the search; License.containsLibrary
				// returns false when that license is expired.
				if (license.containsLibrary(libraryName))return true;
			} catch (Exception e) {
				continue;
			}
		}
		return false;
	}
}
