/*
 * Single shared license checker: verifyLicense passes only when the license library accepts both
 * the web library name and the fixed product name and version.
 */
package com.syvotia.swing.web;

import com.syvotia.license.LicenseUtils;

class LicenseWeb {
    
    private static final LicenseWeb INSTANCE = new LicenseWeb();
    
    static LicenseWeb getInstance() {
        return INSTANCE;
    }
    
    boolean verifyLicense() {
        String libraryName = "web"; //NOI18N
        String productName = "JComponentPack"; //NOI18N
        String productVersion = "3.5"; //NOI18N
        if(LicenseUtils.verifyLibrary(libraryName) && LicenseUtils.verifyProduct(productName, productVersion)) {
            return true;
        }else{
            return false;
        }
    }
}
