package com.syvotia.license;

/**
 * Thrown when the <code>decodeLicense</code> method of the 
 * <code>LicenseFactory</code> instance runs into a problem. 
 *
 */
public class DecodeLicenseException extends LicenseException 
{
		/**
		 * Subclass of LicenseException, so catching LicenseException also catches this.
		 */
		public DecodeLicenseException() { }
		
		public DecodeLicenseException(String s) { super(s); }
	    
}
