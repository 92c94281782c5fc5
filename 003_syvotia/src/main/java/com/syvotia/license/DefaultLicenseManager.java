/*
 * Keeps a list of license data strings in memory and mirrors it in the user preferences node of
 * the LicenseManager package, under the keys licenseData.0, licenseData.1 and so on with no gaps.
 * The constructor loads that sequence, while add, remove and clear update the list first and then
 * rewrite the stored keys. Decoded License objects are cached in licenseMap by their raw string.
 * verifyLicense fills this cache, and the iterator also fills it on demand. Preferences errors are
 * swallowed, so the in-memory list can change even when storing fails.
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

/**
 * 通过{@link java.util.prefs.Preferences}读写license数据。
 */
class DefaultLicenseManager extends LicenseManager {

    /**
     * Each stored key is this prefix followed by a position number, starting at 0.
     */
    private static final String LICENSE_DATA_PREFIX = "licenseData.";

    private static final Logger log = Logger.getLogger(DefaultLicenseManager.class.getName());

    /**
     * Field initializers run before this body, so dataList and licenseMap already exist when
     * verifyLicense and addAll use them.
     */
    DefaultLicenseManager() {
        try {
            Preferences preferences = Preferences.userNodeForPackage(LicenseManager.class);
            List l = new ArrayList();
            int i = 0;
            String key = LICENSE_DATA_PREFIX;
            while (true) {
                // Reading stops at the first missing index, so entries stored after a gap are
                // never loaded.
                String data = preferences.get(key + i, null);
                if (data != null) {
                    // Entries that fail to decode are left out of the list, but i still advances
                    // so the scan goes on to the next key.
                    if (verifyLicense(data)) {
                        l.add(data);
                    }
                    i++;
                } else {
                    break;
                }
            }
            dataList.addAll(l);
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "dataList=" + dataList);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Holds the raw license strings in insertion order, and the order matches the key numbers.
     */
    private List dataList = Collections.synchronizedList(new ArrayList());
    /**
     * Caches decoded License objects keyed by the raw data string, so the same data is decoded
     * only once.
     */
    private Map licenseMap = Collections.synchronizedMap(new HashMap());

    /**
     * Data that fails to decode, or is already present, is neither added nor stored.
     */
    public void addLicenseData(String data) {
        if (!verifyLicense(data)) {
            return;
        }
        if (!dataList.contains(data)) {
            if (dataList.add(data)) {
                try {
                    // The new entry is last, so its key number is size minus 1; with two entries
                    // already present it is stored as licenseData.2.
                    int index = dataList.size() - 1;
                    Preferences preferences = Preferences.userNodeForPackage(LicenseManager.class);
                    preferences.put(LICENSE_DATA_PREFIX + index, data);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Later entries are shifted down so the stored keys stay contiguous.
     */
    public void removeLicenseData(String data) {
        int index = dataList.indexOf(data);
        if (index != -1) {
            licenseMap.remove(data);
            dataList.remove(data);
            int index2 = dataList.size();
            try {
                Preferences preferences = Preferences.userNodeForPackage(LicenseManager.class);
                String key = LICENSE_DATA_PREFIX;
                // Example: with [a,b,c], removing a leaves [b,c] with index 0 and index2 2, so
                // keys 0 and 1 get b and c and key 2 is deleted.
                for (int i = index; i <= index2; i++) {
                    preferences.remove(key + i);
                    if (i != index2) {
                        preferences.put(key + i, (String) dataList.get(i));
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public void clearLicenseData() {
        dataList.clear();
        licenseMap.clear();
        try {
            Preferences preferences = Preferences.userNodeForPackage(LicenseManager.class);
            String key = LICENSE_DATA_PREFIX;
            int i = 0;
            // Deletes keys from 0 upward and stops at the first missing one.
            while (true) {
                String data = preferences.get(key + i, null);
                if (data != null) {
                    preferences.remove(key + i);
                    i++;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public Iterator getAllLicense() {
        return new Iterator() {
            // Iterates over a copy, so changes to the list during iteration do not affect it.
            private Iterator it = new ArrayList(dataList).iterator();

            public boolean hasNext() {
                return it.hasNext();
            }

            public Object next() {
                String data = (String) it.next();
                // Returns the cached License when there is one and otherwise decodes the data and
                // caches the result.
                if (licenseMap.containsKey(data)) {
                    return (License) licenseMap.get(data);
                } else {
                    try {
                        Map params = new HashMap();
                        params.put(LicenseFactory.CERT_URL, getClass().getResource("/com/syvotia/license/LicenseData"));
                        License l = LicenseFactory.getInstance().decodeLicense(data.getBytes(), params);
                        licenseMap.put(data, l);
                        return l;
                    } catch (LicenseException e) {
                        e.printStackTrace();
                        // A decoding failure is raised unchecked because Iterator.next cannot
                        // throw LicenseException.
                        throw new RuntimeException("Invalid License Data");
                    }
                }
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Returns true only when decoding succeeds, and caches the decoded License as a side effect.
     */
    private boolean verifyLicense(String data) {
        try {
            Map params = new HashMap();
            params.put(LicenseFactory.CERT_URL, getClass().getResource("/com/syvotia/license/LicenseData"));
            License l = LicenseFactory.getInstance().decodeLicense(data.getBytes(), params);
            licenseMap.put(data, l);
            return true;
        } catch (LicenseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean containsLibrary(String name) {
        Iterator i = getAllLicense();
        while (i.hasNext()) {
            // it.next() has already moved forward when decoding fails, so skipping that exception
            // cannot loop forever.
            try {
                License l = (License) i.next();
                if (l.containsLibrary(name)) {
                    return true;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return false;
    }
}
