package com.syvotia.swing;

import com.syvotia.license.LicenseUtils;

/**
 * Licence check of the "swing" library, shared by the components, beans, print and workbook
 * writers of this package. A refresh call (loadLicense, checkLicense, init, a) computes the
 * answer from the installed licences; a query (isLicensed, isLicenseValid, hasLicense, b)
 * returns it. Any failure while checking counts as unlicensed.
 */
final class LicenseSwing {
	private static final String LIBRARY_NAME = "swing"; //NOI18N
	private static final String PRODUCT_NAME = "JComponentPack"; //NOI18N
	private static final String PRODUCT_VERSION = "3.6"; //NOI18N

	private static volatile Boolean licensed;

	private LicenseSwing() {
	}

	private static boolean refresh() {
		boolean result;
		try {
			result = LicenseUtils.verifyLibrary(LIBRARY_NAME)
					&& LicenseUtils.verifyProduct(PRODUCT_NAME, PRODUCT_VERSION);
		} catch (RuntimeException e) {
			result = false;
		}
		licensed = Boolean.valueOf(result);
		return result;
	}

	private static boolean query() {
		Boolean value = licensed;
		return value != null ? value.booleanValue() : refresh();
	}

	static void loadLicense() {
		refresh();
	}

	static void checkLicense() {
		refresh();
	}

	static void init() {
		refresh();
	}

	static void a() {
		refresh();
	}

	static boolean isLicensed() {
		return query();
	}

	static boolean isLicenseValid() {
		return query();
	}

	static boolean hasLicense() {
		return query();
	}

	static boolean b() {
		return query();
	}
}
