package com.syvotia.license;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LicenseCheckTest {

    @Test
    public void noLicenseInstalledMeansNoLibraryVerifies() {
        assertFalse(LicenseUtils.verifyLibrary("swing"));
        assertFalse(LicenseUtils.verifyProduct("Swing Components", "3.6"));
    }
}
