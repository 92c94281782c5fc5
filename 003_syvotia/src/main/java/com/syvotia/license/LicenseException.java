package com.syvotia.license;

/**
 * Thrown when the <code>decodeLicense</code> or <code>encodeLicense</code>
 * methods of the <code>LicenseFactory</code> instance runs into a problem. 
 *
 */
public class LicenseException extends Exception 
{

	/**
	 * Constructs a LicenseException with no detail message.
	 */
	public LicenseException() { }

	/**
	 * Constructs a LicenseException with the specified
	 * detail message.
	 *
	 * @param s the detail message.
	 */
	public LicenseException(String s) { super(s); }
	
}
