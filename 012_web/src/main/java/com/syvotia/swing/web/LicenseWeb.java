/*
 * Keeps one shared instance whose verifyLicense passes only if LicenseUtils accepts both the web
 * library and the named product version.
 */
package com.syvotia.swing.web;

import com.syvotia.license.LicenseUtils;

class LicenseWeb {

    private static final LicenseWeb INSTANCE = new LicenseWeb();

    static LicenseWeb getInstance() {
        return INSTANCE;
    }

    boolean verifyLicense() {
        String libName = "web";
        String productName = "JComponentPack";
        String productVersion = "3.4";
        // Short-circuits, so the product check runs only after the library check passes.
        if (!LicenseUtils.verifyLibrary(libName) || !LicenseUtils.verifyProduct(productName, productVersion)) {
            return false;
        }
        return true;
    }
}
