package com.syvotia.chart;

import com.syvotia.license.LicenseManager;
import com.syvotia.license.LicenseUtils;

class LicenseChart {
	private static final LicenseChart instance = new LicenseChart();

	static LicenseChart getInstance() {
		return instance;
	}

	// Refresh hook called before isLicensed(): loads the installed licences (user preferences)
	// into the shared licence manager.
	static void checkLicense() {
		LicenseManager.getInstance();
	}

	static boolean isLicensed() {
		// Returns true only when both the library check and the named product and version check
		// pass.
		if (LicenseUtils.verifyLibrary("chart")) {
			String productName = "JComponentPack";
			String productVersion = "3.6";
			if (LicenseUtils.verifyProduct(productName, productVersion)) {
				return true;
			}
		}
		return false;
	}
}
