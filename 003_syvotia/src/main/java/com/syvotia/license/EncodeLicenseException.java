package com.syvotia.license;

/**
 * Thrown when the <code>encodeLicense</code> method of the 
 * <code>LicenseFactory</code> instance runs into a problem. 
 *
 */
public class EncodeLicenseException extends LicenseException 
{
	/**
	 * Subclass of LicenseException, so catching LicenseException also catches this.
	 */
	public EncodeLicenseException() { }
	
	public EncodeLicenseException(String s) { super(s); }
}
