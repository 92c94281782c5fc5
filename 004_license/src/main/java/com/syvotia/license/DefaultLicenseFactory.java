/*
 * Converts license data maps to a signed, Base64-wrapped text blob and back again. encodeLicense
 * writes each key and value as Base64 text joined into comma-separated "key-value" entries. It
 * signs that text with a DSA key from a JKS keystore and appends the signature as a "digest"
 * entry. It then appends a SHA-1 hash of everything so far as "digest2" and Base64-encodes the
 * whole string. decodeLicense undoes these steps in reverse order: it checks the hash, parses and
 * types the entries, and verifies the signature against an X.509 certificate before building the
 * License. Both directions share one MM/dd/yyyy date format and the encode0/decode0 helpers.
 */
package com.syvotia.license;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

class DefaultLicenseFactory extends LicenseFactory {

    private static final boolean DEBUG = true;
    private static final String DIGEST_KEY = "digest";
    private static final String DIGEST2_KEY = "digest2";
    private static final String DIGEST2_ALGORITHM = "SHA-1";
    private static final String KEY_VALUE_SEPARATOR = "-";
    private static final String ENTRY_SEPARATOR = ",";
    private static final String LIBRARY_SEPARATOR = "|";
    private static final String SIGNATURE_ALGORITHM = "SHA1withDSA";
    private static final String CERT_TYPE = "X.509";
    private static final String KEY_STORE_TYPE = "JKS";
    private static final String CHARSET = "UTF-8";
    private static final String CHARSET2 = "ASCII";
    private static final Base64 BASE64 = new Base64();

    public DefaultLicenseFactory() {
    }

    /**
     * Expects params to hold a "cert-url" URL naming the verifying certificate. Any failure at any
     * step, including parse, digest or signature errors, surfaces as a plain
     * DecodeLicenseException, and the cause is logged only at FINE.
     */
    @Override
    public License decodeLicense(byte[] b, Map params) throws LicenseException {
	try {
	    Base64 base64 = new Base64();
	    String s = new String(base64.decode(b), CHARSET);
	    // The last comma starts the digest2 entry, so everything before it is exactly the text
	    // that encodeLicense hashed.
	    int x = s.lastIndexOf(ENTRY_SEPARATOR);
	    if (x == -1) {
		throw new DecodeLicenseException();
	    }
	    String signData = s.substring(0, x);
	    String digest2 = s.substring(x + 1);
	    int y = digest2.indexOf(KEY_VALUE_SEPARATOR);
	    if (y == -1) {
		throw new DecodeLicenseException();
	    }
	    digest2 = digest2.substring(y + 1);
	    // Hashes the default-charset bytes, matching how encodeLicense called getBytes() before
	    // hashing.
	    byte[] b1 = signData.getBytes();
	    byte[] b2 = digest2.getBytes();
	    b2 = base64.decode(b2);
	    MessageDigest messageDigest
		= MessageDigest.getInstance(DIGEST2_ALGORITHM);
	    byte[] digestedData = messageDigest.digest(b1);
	    // A length mismatch is rejected first, so the byte loop below never reads past either
	    // array.
	    if (digestedData.length != b2.length) {
		throw new DecodeLicenseException();
	    }
	    for (int j = 0; j < digestedData.length; j++) {
		if (digestedData[j] != b2[j]) {
		    throw new DecodeLicenseException();
		}
	    }
	    // Drops the digest2 entry, so the tokenizer below never sees it. The last remaining entry
	    // is then the signature, and the text before it is what was signed.
	    s = s.substring(0, x);
	    x = s.lastIndexOf(ENTRY_SEPARATOR);
	    if (x == -1) {
		throw new DecodeLicenseException();
	    }
	    signData = s.substring(0, x);
	    String nameValueText = null;
	    Map nameValueMap = new HashMap();
	    StringTokenizer tokenizer = new StringTokenizer(s, ENTRY_SEPARATOR);
	    while (tokenizer.hasMoreTokens()) {
		nameValueText = tokenizer.nextToken();
		x = nameValueText.indexOf(KEY_VALUE_SEPARATOR);
		if (x == -1) {
		    throw new DecodeLicenseException();
		}
		String name = nameValueText.substring(0, x);
		// Keys written from an EnumMap arrive as ordinals, so "3" becomes "expired" below. Text
		// names such as "vendor", and "digest" itself, pass through unchanged.
		name = decode0(name);
		String value = nameValueText.substring(x + 1);
		// The digest value is left in its raw Base64 form because it is decoded to bytes for
		// signature verification further down.
		if (!name.equals(DIGEST_KEY)
		    && !name.equals(DIGEST2_KEY)) {
		    value = decode0(value);
		}
		if (License.Key.maybeKeyOrdinal(name)) {
		    License.Key key = License.Key.valueOfOrdinal(name);
		    if (key != null) {
			name = key.getText();
		    }
		}
		nameValueMap.put(name, value);
	    }

	    String libraryListText = (String) nameValueMap.get("libraryList");
	    if (libraryListText == null) {
		throw new DecodeLicenseException();
	    }
	    List libraryList = new ArrayList();
	    // Splits the joined list back apart: "a|b" becomes ["a", "b"]. An empty string gives an
	    // empty list.
	    tokenizer = new StringTokenizer(libraryListText, LIBRARY_SEPARATOR);
	    while (tokenizer.hasMoreTokens()) {
		String libraryText = tokenizer.nextToken();
		libraryList.add(libraryText);
	    }
	    nameValueMap.put("libraryList", libraryList);
	    String dateText = (String) nameValueMap.get("date");
	    if (dateText == null) {
		throw new DecodeLicenseException();
	    }
	    Date date = parseDate(dateText);
	    String daysText = null;
	    // -1 marks "no day limit", and it is the value used when the entry is absent. Any other
	    // negative count is rejected.
	    int days = -1;
	    if (nameValueMap.containsKey("days")) {
		daysText = (String) nameValueMap.get("days");
		days = Integer.parseInt(daysText);
	    }
	    if (days < 0 && days != -1) {
		throw new DecodeLicenseException();
	    }
	    nameValueMap.put("days", new Integer(days));
	    if (date == null) {
		throw new DecodeLicenseException();
	    }
	    nameValueMap.put("date", date);
	    boolean expired = false;
	    // With a day limit, the license counts as expired before its issue date or after it. For
	    // example, with days=30 it expires once today passes the date plus 30 days.
	    if (days != -1) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar today = Calendar.getInstance();
		today.setTime(new Date());
		if (today.before(cal)) {
		    expired = true;
		}
		cal.add(Calendar.DATE, days);
		if (today.after(cal)) {
		    expired = true;
		}
	    }
	    // A stored "expired" flag can only force expiry. It never clears an expiry computed above.
	    // A missing flag parses as false.
	    if (!expired) {
		String expiredText
		    = (String) nameValueMap.get("expired");
		Boolean ex = Boolean.valueOf(expiredText);
		if (ex.booleanValue()) {
		    expired = true;
		}
	    }
	    nameValueMap.put("expired", expired);

	    URL certURL = (URL) params.get("cert-url");
	    String digest = (String) nameValueMap.get(DIGEST_KEY);
	    if (certURL == null || digest == null) {
		throw new DecodeLicenseException();
	    }
	    // This stream is not closed here.
	    InputStream is = new BufferedInputStream(certURL.openStream());
	    CertificateFactory cf
		= CertificateFactory.getInstance(CERT_TYPE);
	    Certificate cert = cf.generateCertificate(is);
	    Signature sign
		= Signature.getInstance(SIGNATURE_ALGORITHM);
	    // Verifies over signData, which excludes both digest entries, mirroring the bytes that
	    // encodeLicense signed.
	    sign.initVerify(cert);
	    b1 = digest.getBytes();
	    b1 = base64.decode(b1);
	    sign.update(signData.getBytes());
	    if (!sign.verify(b1)) {
		throw new DecodeLicenseException();
	    }

	    // Create the License instance...
	    return License.valueOf(nameValueMap);
	} catch (Exception e) {
	    if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
		LicenseUtils.getLogger().log(Level.FINE, null, e);
	    }
	    throw new DecodeLicenseException();
	}
    }

    /**
     * Requires params "key-store-url" (URL), "key-store-password" (char[]) and "key-alias"
     * (String). "ENCODE_STRING_COLUMNS" is optional. Every failure is logged at FINE and ends in
     * EncodeLicenseException.
     */
    @Override
    public byte[] encodeLicense(License licenseData, Map params)
	throws LicenseException {

	InputStream is = null;
	try {
	    Base64 base64 = new Base64();
	    StringBuffer sb = new StringBuffer();
	    Map nameValueMap = licenseData.toMap();
	    if (nameValueMap.isEmpty()) {
		throw new EncodeLicenseException();
	    }
	    // For an EnumMap the key is written as the constant's ordinal, so VENDOR becomes "8". This
	    // keeps the text short, and decodeLicense maps it back.
	    boolean isEnumMap = nameValueMap instanceof EnumMap;
	    Iterator iterator = nameValueMap.entrySet().iterator();
	    while (iterator.hasNext()) {
		Map.Entry entry = (Map.Entry) iterator.next();
		Object okey = entry.getKey();
		String key = null;
		if (isEnumMap) {
		    License.Key lkey = (License.Key) entry.getKey();
		    key = "" + lkey.ordinal();
		} else {
		    key = (String) entry.getKey();
		}
		if (sb.length() > 0) {
		    sb.append(ENTRY_SEPARATOR);
		}
		sb.append(encode0(key));
		sb.append(KEY_VALUE_SEPARATOR);
		String value = null;
		// Matches both map styles: a String key compares with equals, and an enum key compares by
		// identity.
		if (okey.equals("libraryList")
		    || okey == License.Key.LIBRARYLIST) {
		    List libraryArrayList = (List) entry.getValue();
		    StringBuffer libraryBuffer = new StringBuffer();
		    Iterator libIterator = libraryArrayList.iterator();
		    while (libIterator.hasNext()) {
			// Library names must not contain "|", or decoding will split them into separate
			// entries.
			String libraryText = (String) libIterator.next();
			if (libraryBuffer.length() > 0) {
			    libraryBuffer.append(LIBRARY_SEPARATOR);
			}
			libraryBuffer.append(libraryText);
		    }
		    value = libraryBuffer.toString();
		    sb.append(encode0(value));
		    continue;
		}
		if (okey.equals("expired")
		    || okey == License.Key.EXPIRED) {
		    Boolean b = (Boolean) entry.getValue();
		    value = b.toString();
		    sb.append(encode0(value));
		    continue;
		}
		if (okey.equals("days")
		    || okey == License.Key.DAYS) {
		    int days = ((Integer) entry.getValue()).intValue();

		    value = "" + days;
		    sb.append(encode0(value));
		    continue;
		}
		if (okey.equals("date")
		    || okey == License.Key.DATE) {
		    Date date = (Date) entry.getValue();
		    value = formatDate(date);
		    sb.append(encode0(value));
		    continue;
		}
		// Any other key must hold a String value. Anything else fails the cast and ends in
		// EncodeLicenseException.
		value = (String) entry.getValue();
		sb.append(encode0(value));
	    }

// Initialize the keystore
	    KeyStore ks = KeyStore.getInstance(KEY_STORE_TYPE);
	    URL keyStoreURL = (URL) params.get("key-store-url");
	    char[] keyStorePassword = (char[]) params.get("key-store-password");
	    String privateKeyAlias = (String) params.get("key-alias");
	    is = new BufferedInputStream(keyStoreURL.openStream());
	    ks.load(is, keyStorePassword);
	    PrivateKey myPrivateKey
		= (PrivateKey) ks.getKey(privateKeyAlias, keyStorePassword);
	    // The signature covers only the entries text, before the digest entries are appended.
	    byte[] bytes = sb.toString().getBytes();
	    java.security.Signature sign
		= Signature.getInstance(SIGNATURE_ALGORITHM);
	    sign.initSign(myPrivateKey);
	    sign.update(bytes);
	    byte[] signature = sign.sign();

	    if (sb.length() > 0) {
		sb.append(ENTRY_SEPARATOR);
	    }
	    sb.append(encode0(DIGEST_KEY));
	    sb.append(KEY_VALUE_SEPARATOR);
	    // The signature is already Base64, so it is appended without passing through encode0.
	    String signatureString = new String(base64.encode(signature));
	    sb.append(signatureString);

	    // The SHA-1 hash covers the entries plus the signature entry, which is exactly what
	    // decodeLicense re-hashes.
	    byte[] nbytes = sb.toString().getBytes();
	    java.security.MessageDigest messageDigest
		= java.security.MessageDigest.getInstance(DIGEST2_ALGORITHM);
	    byte[] digest = messageDigest.digest(nbytes);
	    if (sb.length() > 0) {
		sb.append(ENTRY_SEPARATOR);
	    }
	    sb.append(encode0(DIGEST2_KEY));
	    sb.append(KEY_VALUE_SEPARATOR);
	    String digestString = new String(base64.encode(digest));
	    sb.append(digestString);

	    byte[] encodedBase64Bytes
		= base64.encode(sb.toString().getBytes(CHARSET));

	    // The column count may be a String or a Number. Zero, a negative number or an unparsable
	    // string leaves the output as one unbroken line.
	    int columns = 0;
	    Object sizeOption = params.get("ENCODE_STRING_COLUMNS");
	    if (sizeOption instanceof String) {
		String s = (String) sizeOption;
		if (s != null) {
		    try {
			columns = Integer.parseInt(s);
		    } catch (NumberFormatException e) {
			if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
			    LicenseUtils.getLogger().log(Level.FINE, null, e);
			}
		    }
		}
	    } else if (sizeOption instanceof Number) {
		columns = ((Number) sizeOption).intValue();
	    }
	    // Cuts the Base64 text into lines ending in CRLF. For example, 150 characters at 64
	    // columns give lines of 64, 64 and 22.
	    if (columns > 0) {
		String encodedBase64String
		    = new String(encodedBase64Bytes, CHARSET2);
		StringReader sr = new StringReader(encodedBase64String);
		char[] buffer = new char[columns];
		StringBuffer stringBuffer
		    = new StringBuffer(encodedBase64String.length());
		int count = sr.read(buffer, 0, buffer.length);
		while (count != -1) {
		    stringBuffer.append(new String(buffer, 0, count));
		    stringBuffer.append("\r\n");
		    count = sr.read(buffer, 0, buffer.length);
		}
		encodedBase64Bytes = stringBuffer.toString().getBytes();
	    }
	    return encodedBase64Bytes;
	} catch (Exception e) {
	    if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
		LicenseUtils.getLogger().log(Level.FINE, null, e);
	    }
	} finally {
	    if (is != null) {
		try {
		    is.close();
		} catch (IOException e) {
		    if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
			LicenseUtils.getLogger().log(Level.FINE, null, e);
		    }
		}
	    }
	}
	throw new EncodeLicenseException();
    }
    /**
     * Keeps only day precision: any time on a given day encodes the same way and decodes to
     * midnight of that day.
     */
    private static final DateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    private String formatDate(Date date) {
	return format.format(date);
    }

    private Date parseDate(String s)
	throws LicenseException {
	try {
	    return format.parse(s);
	} catch (ParseException e) {
	    if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
		LicenseUtils.getLogger().log(Level.FINE, null, e);
	    }
	    throw new LicenseException();
	}
    }

    /**
     * Builds a License directly from the map, with no signature or digest check.
     */
    @Override
    public License createLicense(Map nameValueMap)
	throws LicenseException {
	return License.valueOf(nameValueMap);
    }
// -- Utility methods

    private String encode0(String s)
	throws EncodeLicenseException {
	try {
	    return new String(BASE64.encode(s.getBytes(CHARSET)), CHARSET2);
	} catch (UnsupportedEncodingException e) {
	    if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
		LicenseUtils.getLogger().log(Level.FINE, null, e);
	    }
	    throw new EncodeLicenseException();
	}
    }

    /**
     * Reverses encode0: it reads ASCII Base64 text and returns the UTF-8 string it encodes.
     */
    private String decode0(String s)
	throws InvalidKeyException {
	try {
	    return new String(BASE64.decode(s.getBytes(CHARSET2)), CHARSET);
	} catch (UnsupportedEncodingException e) {
	    if (LicenseUtils.getLogger().isLoggable(Level.FINE)) {
		LicenseUtils.getLogger().log(Level.FINE, null, e);
	    }
	    throw new InvalidKeyException();
	}
    }
}
