package com.syvotia.swing;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LicenseSwingTest {

    @Test
    public void withNoLicenceInstalledTheSwingLibraryIsUnlicensed() {
        LicenseSwing.checkLicense();
        assertFalse(LicenseSwing.isLicensed());
    }
}
