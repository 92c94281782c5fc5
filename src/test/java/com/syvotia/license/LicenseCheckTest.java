/*
 * Checks that, with no licence installed, verification fails for a library and for a product, and
 * that a made-up licence string is rejected by validation and leaves the licence list empty when
 * added.
 */
package com.syvotia.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseCheckTest {

    private static final String MADE_UP = "bmFtZQ==-dGVzdA==,ZGlnZXN0-AAAA,ZGlnZXN0Mg==-AAAA";

    @Test
    public void noLicenseInstalledMeansNoLibraryVerifies() {
        assertFalse(LicenseUtils.verifyLibrary("swing"));
        assertFalse(LicenseUtils.verifyProduct("Swing Components", "3.6"));
    }

    @Test
    public void madeUpLicenceIsRefused() {
        LicenseManager manager = LicenseManager.getInstance();
        try {
            manager.validateLicenseData(MADE_UP);
            fail("a made-up licence validated");
        } catch (LicenseException expected) {
        }
        // Adding the same string does not throw, but it must not be stored.
        manager.addLicenseData(MADE_UP);
        assertTrue(manager.getAllLicenseList().isEmpty());
        assertFalse(LicenseUtils.verifyLibrary("swing"));
    }
}
