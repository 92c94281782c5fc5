package com.syvotia.license;

import java.util.Map;

/**
 * This abstract class is used to decode, encode and create License data.
 * 
 * @see License
 *
 */
public abstract class LicenseFactory 
{
	/**
	 * Used to specify certificate URL
	 */
	public static final String CERT_URL = 
			"cert-url";
	/**
	 * Used to specify keystore URL
	 */
	public static final String KEY_STORE_URL = 
			"key-store-url";
	/**
	 * Used to specify keystore password
	 */
	public static final String KEY_STORE_PASSWORD = 
			"key-store-password";
	/**
	 * Used to specify key alias
	 */
	public static final String KEY_ALIAS = 
			"key-alias";
	/**
	 * Used to specify String columns to encode
	 */
	public static final String ENCODE_STRING_COLUMNS = 
			"ENCODE_STRING_COLUMNS";

	private static LicenseFactory instance;

	/**
	 * Package-private, so only classes in this package can subclass.
	 */
	LicenseFactory() { }

	/**
	 * Gets the default singleton instance of the <type>LicenseFactory</type>
	 * class.
	 */
	public static LicenseFactory getInstance() {
		synchronized(LicenseFactory.class) {
			if(instance == null) {
				// Created lazily under the class lock, so concurrent first calls share one
				// instance. The instance is always a DefaultLicenseFactory.
				instance = new DefaultLicenseFactory();
			}
		}
		return instance;
	}

	/**
	 * Takes the encoded bytes and converts them back into a License.
	 */
	public abstract License decodeLicense(byte[] data, Map props) 
			throws LicenseException;

	/**
	 * Takes the License and converts it into encoded license bytes.
	 */
	public abstract byte[] encodeLicense(License license, Map props)
			throws LicenseException;
	
	/**
	 * Returns a new instance of a License.
	 */
	public abstract License createLicense(Map props)
			throws LicenseException;

}
