/*
 * Turns license data into a signed, Base64-wrapped text and reads such text back into a license.
 * encodeLicense writes each key and value as encoded text in key-value entries and signs that text
 * with a DSA private key from a JKS key store. It appends the signature as a digest entry, then a
 * SHA-1 checksum of everything so far as a digest2 entry, and Base64-encodes the whole, optionally
 * wrapping it into lines. decodeLicense works in reverse: it checks the checksum, rebuilds typed
 * properties, decides whether the license has expired, and verifies the signature against an X.509
 * certificate before calling License.create. The static codec and date format are shared by both
 * directions.
 */
package com.syvotia.license;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 License encoder and decoder implementation.

 This class handles the signing of license data and methods for encoding and
 decoding our licenses.
 */
class DefaultLicenseFactory extends LicenseFactory {
    private static final boolean ENABLED = true;

    /**
     * Key of the signature entry, whose value decodeLicense keeps as plain Base64 instead of
     * decoding it as text.
     */
    private static final String DIGEST_KEY = "digest";

    /**
     * Key of the checksum entry, the last entry of an encoded license, covering every byte before
     * its own comma.
     */
    private static final String DIGEST2_KEY = "digest2";

    private static final String DIGEST_ALGORITHM = "SHA-1";

    private static final String KEY_VALUE_SEPARATOR = "-";

    private static final String ENTRY_SEPARATOR = ",";

    private static final String LIST_SEPARATOR = "|";

    private static final String SIGNATURE_ALGORITHM = "SHA1withDSA";

    private static final String CERTIFICATE_TYPE = "X.509";

    private static final String KEY_STORE_TYPE = "JKS";

    private static final String TEXT_CHARSET = "UTF-8";

    private static final String ASCII_CHARSET = "ASCII";

    /**
     * Shared by encodeText and decodeText for the inner per-entry encoding; the public methods
     * build their own instance for the outer layer.
     */
    private static final Base64 codec;

    static {
        codec = new Base64();
    }

    public DefaultLicenseFactory()
    {
    }

    /**
     * Every checked failure from parsing, I/O or cryptography, and every format check in this
     * method, is printed and replaced by one new DecodeLicenseException, so a caller cannot tell
     * which step rejected the data.
     */
    @Override
    public License decodeLicense(byte[] data, Map options)
            throws LicenseException
    {
        try
        {
            Base64 base64codec = new Base64();
            String text = new String(base64codec.decode(data), "UTF-8");
            // The last comma separates the checksum entry from the text it covers; for
            // K1-V1,K2-V2,D-S,D2-C the content is K1-V1,K2-V2,D-S and the checksum entry is D2-C.
            int lastComma = text.lastIndexOf(",");
            if (lastComma == -1)
            {
                throw new DecodeLicenseException();
            }
            String content = text.substring(0, lastComma);
            String checksumEntry = text.substring(lastComma + 1);
            // Only the part after the first hyphen of the checksum entry is used; its key is not
            // compared with digest2.
            int separator = checksumEntry.indexOf("-");
            if (separator == -1)
            {
                throw new DecodeLicenseException();
            }
            String checksumText = checksumEntry.substring(separator + 1);
            // Hashed with the platform default charset, just as encodeLicense hashed its buffer
            // when it built the checksum.
            byte[] contentBytes = content.getBytes();
            byte[] expectedDigest = base64codec.decode(checksumText.getBytes());
            byte[] actualDigest = MessageDigest.getInstance("SHA-1").digest(contentBytes);
            if (actualDigest.length != expectedDigest.length)
            {
                throw new DecodeLicenseException();
            }
            int length = actualDigest.length;
            // Byte-by-byte comparison; the length check above keeps the index within
            // expectedDigest.
            for (int i = 0; i < length; i++)
            {
                if (actualDigest[i] != expectedDigest[i])
                {
                    throw new DecodeLicenseException();
                }
            }

            // This is the same text as content; its last comma-separated piece is the signature
            // entry.
            String entries = text.substring(0, lastComma);
            int signatureComma = entries.lastIndexOf(",");
            if (signatureComma == -1)
            {
                throw new DecodeLicenseException();
            }
            // the signature covers everything before the "digest" entry
            String signedContent = entries.substring(0, signatureComma);
            Map properties = new HashMap();
            // The loop also reads the signature entry, so the signature lands in properties under
            // digest; StringTokenizer skips empty pieces between adjacent commas.
            StringTokenizer tokenizer = new StringTokenizer(entries, ",");
            while (tokenizer.hasMoreTokens())
            {
                String entry = tokenizer.nextToken();
                int index = entry.indexOf("-");
                if (index == -1)
                {
                    throw new DecodeLicenseException();
                }
                String key = decodeText(entry.substring(0, index));
                String value = entry.substring(index + 1);
                // digest values are stored as plain Base64, not as encoded text
                if (!key.equals("digest") && !key.equals("digest2"))
                {
                    value = decodeText(value);
                }
                properties.put(key, value);
            }
            // The library list is required; its decoded value is split on the pipe and replaced by
            // a List, so a|b|c becomes three elements.
            String libraries = (String) properties.get("libraryList");
            if (libraries == null)
            {
                throw new DecodeLicenseException();
            }
            List libraryList = new ArrayList();
            StringTokenizer libraryTokenizer = new StringTokenizer(libraries, "|");
            while (libraryTokenizer.hasMoreTokens())
            {
                libraryList.add(libraryTokenizer.nextToken());
            }
            properties.put("libraryList", libraryList);
            String dateText = (String) properties.get("date");
            if (dateText == null)
            {
                throw new DecodeLicenseException();
            }
            Date date = parseDate(dateText);
            // -1 means the license never expires
            int days = -1;
            if (properties.containsKey("days"))
            {
                days = Integer.parseInt((String) properties.get("days"));
            }
            // Only -1 is accepted as a negative count; a non-numeric days value throws
            // NumberFormatException, which is caught below.
            if (days < 0 && days != -1)
            {
                throw new DecodeLicenseException();
            }
            properties.put("days", new Integer(days));
            if (date == null)
            {
                throw new DecodeLicenseException();
            }
            properties.put("date", date);
            boolean flag = false;
            // Expiry is computed only for a finite count: with days 30 the license is valid from
            // midnight of the parsed date until 30 days later, and counts as expired before that
            // start or after that end.
            if (days != -1)
            {
                Calendar start = Calendar.getInstance();
                start.setTime(date);
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                if (now.before(start))
                {
                    flag = true;
                }
                // Field 5 is Calendar.DATE, so the start moves forward by whole days.
                start.add(5, days);
                if (now.after(start))
                {
                    flag = true;
                }
            }
            // A stored expired value of true also marks the license expired; a missing value gives
            // Boolean.valueOf(null), which is false, and the string is then replaced by the
            // computed Boolean.
            if (!flag && Boolean.valueOf((String) properties.get("expired"))
                    .booleanValue())
            {
                flag = true;
            }
            properties.put("expired", Boolean.valueOf(flag));
            // The certificate location comes from the caller's options, not from the license text;
            // the digest value was left as raw Base64 by the loop above.
            URL certUrl = (URL) options.get("cert-url");
            String digest = (String) properties.get("digest");
            if (certUrl == null || digest == null)
            {
                throw new DecodeLicenseException();
            }
            BufferedInputStream stream = new BufferedInputStream(certUrl.openStream());
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(stream);
            Signature signature = Signature.getInstance("SHA1withDSA");
            signature.initVerify(certificate);
            byte[] signatureBytes = base64codec.decode(digest.getBytes());
            // The signature is checked against the received text before the digest entry, not
            // against text rebuilt from properties, so the entry order written by encodeLicense
            // need not be reproduced here.
            signature.update(signedContent.getBytes());
            if (!signature.verify(signatureBytes))
            {
                throw new DecodeLicenseException();
            }
            return License.create(properties);
        } catch (InvalidKeyException invalidkey)
        {
            invalidkey.printStackTrace();
        } catch (NoSuchAlgorithmException nosuchalgoexception)
        {
            nosuchalgoexception.printStackTrace();
        } catch (UnsupportedEncodingException unsupport)
        {
            unsupport.printStackTrace();
        } catch (MalformedURLException malformurl)
        {
            malformurl.printStackTrace();
        } catch (SignatureException sigexception)
        {
            sigexception.printStackTrace();
        } catch (CertificateException certexception)
        {
            certexception.printStackTrace();
        } catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        } catch (DecodeLicenseException decodelicense)
        {
            decodelicense.printStackTrace();
        } catch (NumberFormatException numberformat) {
            numberformat.printStackTrace();
        }
        throw new DecodeLicenseException();
    }

    /**
     * The casts below expect a List of String under libraryList, a Boolean under expired, an
     * Integer under days, a Date under date and a String under any other key; options must supply
     * key-store-url, key-store-password and key-alias, and may supply ENCODE_STRING_COLUMNS.
     */
    @Override
    public byte[] encodeLicense(License license, Map options)
            throws LicenseException {
        InputStream inputstream = null;
        try {
            Base64 base64codec = new Base64();
            StringBuffer stringbuffer = new StringBuffer();
            Map map = license.getData();
            // An empty map is refused before the key store is opened.
            if (map.isEmpty())
            {
                throw new EncodeLicenseException();
            }
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String s = (String) entry.getKey();
                if (stringbuffer.length() > 0) {
                    stringbuffer.append(",");
                }
                stringbuffer.append(encodeText(s));
                stringbuffer.append("-");
                // Library names are joined with the pipe before encoding, the form decodeLicense
                // splits back into a list.
                if (s.equals("libraryList")) {
                    List libraries = (List) entry.getValue();
                    StringBuffer listBuffer = new StringBuffer();
                    for (String library : (List<String>) libraries) {
                        if (listBuffer.length() > 0) {
                            listBuffer.append("|");
                        }
                        listBuffer.append(library);
                    }

                    stringbuffer.append(encodeText(listBuffer.toString()));
                } else if (s.equals("expired")) {
                    stringbuffer.append(encodeText(((Boolean) entry.getValue()).toString()));
                } else if (s.equals("days")) {
                    int i = ((Integer) entry.getValue()).intValue();
                    // Written as decimal text, so -1 for a license without expiry decodes back to
                    // -1.
                    stringbuffer.append(encodeText("" + i));
                } else if (s.equals("date")) {
                    stringbuffer.append(encodeText(formatDate((Date) entry.getValue())));
                } else {
                    stringbuffer.append(encodeText((String) entry.getValue()));
                }
            }

            KeyStore keyStore = KeyStore.getInstance("JKS");
            URL keyStoreUrl = (URL) options.get("key-store-url");
            char ac[] = (char[]) options.get("key-store-password");
            String alias = (String) options.get("key-alias");
            inputstream = new BufferedInputStream(keyStoreUrl.openStream());
            keyStore.load(inputstream, ac);
            // The same password both opens the store and recovers the key under the alias.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, ac);
            // At this point the buffer holds only the key-value entries, exactly the text
            // decodeLicense later takes as signedContent.
            byte[] contentBytes = stringbuffer.toString().getBytes();
            Signature signature = Signature.getInstance("SHA1withDSA");
            signature.initSign(privateKey);
            signature.update(contentBytes);
            byte[] signatureBytes = signature.sign();
            if (stringbuffer.length() > 0) {
                stringbuffer.append(",");
            }
            // The key is encoded like every other key, but the signature value stays plain Base64,
            // matching the decoder's exception for digest.
            stringbuffer.append(encodeText("digest"));
            stringbuffer.append("-");
            stringbuffer.append(new String(base64codec
                    .encode(signatureBytes)));
            // The checksum covers the entries plus the signature entry, which is everything before
            // the final comma that decodeLicense splits on.
            byte[] signedBytes = stringbuffer.toString().getBytes();
            byte[] checksum = MessageDigest.getInstance("SHA-1").digest(signedBytes);
            if (stringbuffer.length() > 0) {
                stringbuffer.append(",");
            }
            stringbuffer.append(encodeText("digest2"));
            stringbuffer.append("-");
            stringbuffer.append(new String(base64codec
                    .encode(checksum)));
            // The outer Base64 layer over the UTF-8 bytes is what decodeLicense removes first.
            byte[] encoded = base64codec.encode(stringbuffer.toString()
                    .getBytes("UTF-8"));
            int j = 0;
            // A String is parsed and a Number truncated by intValue; a missing option, another
            // type or an unparsable string leaves j at 0, so the output is not wrapped.
            Object columns = options.get("ENCODE_STRING_COLUMNS");
            if (columns instanceof String) {
                String columnsText = (String) columns;
                if (columnsText != null)
                    try {
                        j = Integer.parseInt(columnsText);
                    } catch (NumberFormatException numberformat) {
                        numberformat.printStackTrace();
                    }
            } else if (columns instanceof Number)
                j = ((Number) columns).intValue();
            // wrap the encoded text into lines of the requested width
            if (j > 0) {
                String encodedText = new String(encoded, "ASCII");
                StringReader reader = new StringReader(encodedText);
                char ac1[] = new char[j];
                StringBuffer stringbuffer1 = new StringBuffer(encodedText
                        .length());
                // Each read takes up to j characters: with j 76 and 200 characters the lines are
                // 76, 76 and 48 long, each ending in CRLF, the last one included.
                for (int k = reader.read(ac1, 0, ac1.length); k != -1; k = reader.read(
                        ac1, 0, ac1.length)) {
                    stringbuffer1.append(new String(ac1, 0, k));
                    stringbuffer1.append("\r\n");
                }

                encoded = stringbuffer1.toString().getBytes();
            }
            return encoded;
        } catch (InvalidKeyException invalidkey) {
            invalidkey.printStackTrace();
        } catch (CertificateException certexception) {
            certexception.printStackTrace();
        } catch (MalformedURLException malformurl) {
            malformurl.printStackTrace();
        } catch (UnrecoverableKeyException unrecoverablekey) {
            unrecoverablekey.printStackTrace();
        } catch (SignatureException sigexception) {
            sigexception.printStackTrace();
        } catch (NoSuchAlgorithmException nosuchalgoexception) {
            nosuchalgoexception.printStackTrace();
        } catch (KeyStoreException keystoreexception) {
            keystoreexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } finally {
            // Runs on both success and failure, so the key store stream is closed before the
            // result is returned or EncodeLicenseException is thrown.
            if (inputstream != null)
                try {
                    inputstream.close();
                } catch (IOException ioexception2) {
                    ioexception2.printStackTrace();
                }
        }
        throw new EncodeLicenseException();
    }

    /**
     * Only month, day and year are kept, so a date written by formatDate parses back to midnight
     * of that day in the default time zone.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "MM/dd/yyyy");

    private String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    /**
     * Turns an unreadable date into a LicenseException after printing the parse error.
     */
    private Date parseDate(String string) throws LicenseException {
        try {
            return DATE_FORMAT.parse(string);
        } catch (ParseException parseexception) {
            parseexception.printStackTrace();
            throw new LicenseException();
        }
    }

    /**
     * Hands the map to License.create as given, without the type conversions decodeLicense applies
     * to decoded strings.
     */
    @Override
    public License createLicense(Map map) throws LicenseException {
        return License.create(map);
    }

    /**
     * Encodes the UTF-8 bytes of the text as Base64 and reads the result as ASCII, so non-ASCII
     * keys and values round-trip through decodeText.
     */
    private String encodeText(String s) throws EncodeLicenseException {
        try {
            return new String(codec.encode(s.getBytes("UTF-8")), "ASCII");
        } catch (UnsupportedEncodingException unsupport) {
            unsupport.printStackTrace();
            throw new EncodeLicenseException();
        }
    }

    /**
     * An unsupported charset is reported as InvalidKeyException, which decodeLicense catches
     * together with its other cryptographic failures.
     */
    private String decodeText(String s) throws InvalidKeyException {
        try {
            return new String(codec.decode(s.getBytes("ASCII")), "UTF-8");
        } catch (UnsupportedEncodingException unsupport) {
            unsupport.printStackTrace();
            throw new InvalidKeyException();
        }
    }
}
