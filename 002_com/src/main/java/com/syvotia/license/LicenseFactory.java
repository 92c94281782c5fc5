/*
 * Abstract entry point for encoding, decoding and creating licenses; it also defines the param map
 * keys that the implementation reads. getInstance lazily creates one shared DefaultLicenseFactory
 * while holding the class lock.
 */
package com.syvotia.license;

import java.util.Map;

public abstract class LicenseFactory 
{
	public static final String CERT_URL = "cert-url";
	public static final String KEY_STORE_URL = "key-store-url";
	public static final String KEY_STORE_PASSWORD = "key-store-password";
	public static final String KEY_ALIAS = "key-alias";
	
	/**
	 * Line width for encodeLicense output, given as a String or a Number.
	 */
	public static final String ENCODE_STRING_COLUMNS = "ENCODE_STRING_COLUMNS";
	
	private static LicenseFactory factory;
	
	/**
	 * Package-private, so subclasses can only be defined in this package.
	 */
	LicenseFactory()
	{		
	}
	
	public static LicenseFactory getInstance()
	{
		synchronized(LicenseFactory.class)
		{
			if(factory == null)
			{
				factory = new DefaultLicenseFactory();
			}
		}
		return factory;
	}
	
	public abstract License decodeLicense(byte[] data, Map param) throws LicenseException;
	
	public abstract byte[] encodeLicense(License l, Map param) throws LicenseException;
	
	public abstract License createLicense(Map map) throws LicenseException;

}
