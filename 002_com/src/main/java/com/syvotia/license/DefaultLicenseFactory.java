/*
 * Turns a License into a signed, checksummed text blob and back again. encodeLicense writes each
 * map entry as an encoded key and value joined by '-', joins the entries with ',', signs that text
 * with a DSA private key from a JKS key store, appends the signature entry and then a SHA-1 entry
 * over everything before it, and Base64-encodes the whole. decodeLicense undoes these steps in
 * reverse order: it checks the SHA-1 entry, parses the entries, works out expiry, and verifies the
 * signature against an X.509 certificate before it builds the License. Both methods use the static
 * Base64 helper and date format, so the date text written by one parses in the other.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

class DefaultLicenseFactory extends LicenseFactory 
{
	private static final boolean DEBUG = true;
	
	/**
	 * These keys hold the signature and the SHA-1 checksum. Their values are Base64 text appended
	 * directly rather than passed through encode0, which is why decodeLicense skips decode0 for
	 * them.
	 */
	private static final String DIGEST_KEY = "digest";
	private static final String DIGEST2_KEY = "digest2";
	private static final String DIGEST2_ALGORITHM = "SHA-1";
	
	/**
	 * A key is split from its value at the first '-', so an encoded key must not contain '-'. A
	 * value may contain it, because only the first occurrence counts.
	 */
	private static final String KEY_VALUE_SEPARATOR = "-";
	
	/**
	 * ',' separates entries, while '|' separates library names inside the single libraryList
	 * value.
	 */
	private static final String ENTRY_SEPARATOR = ",";
	private static final String LIBRARY_SEPARATOR = "|";
	
	private static final String SIGNATURE_ALGORITHM = "SHA1withDSA";
	private static final String CERT_TYPE = "X.509";
	private static final String KEY_STORE_TYPE = "JKS";
	
	/**
	 * UTF-8 is used for the text being encoded and ASCII for the encoded form.
	 */
	private static final String CHARSET = "UTF-8";
	private static final String CHARSET2 = "ASCII";
	
	
	private static final Base64 BASE64 = new Base64();
	
	public DefaultLicenseFactory() 
	{
	}
	
	/**
	 * param must carry CERT_URL. Without it, or without a digest entry, decoding ends in
	 * DecodeLicenseException even when the checksum matches. Each caught checked failure is
	 * printed and turned into DecodeLicenseException, so callers see a single exception type.
	 */
	public License decodeLicense(byte[] data, Map param) throws LicenseException
	{
		try 
		{
			Base64 base64 = new Base64();
			String str = new String(base64.decode(data), CHARSET);
			
			// The last entry is the digest2 checksum, because encodeLicense appends it after
			// everything else.
			int p1 = str.lastIndexOf(ENTRY_SEPARATOR);
			
			if(p1 == -1)
				throw new DecodeLicenseException();
			
			String tmp1 = str.substring(0, p1);
			String tmp2 = str.substring(p1+1);
			
			int p2 = tmp2.indexOf(KEY_VALUE_SEPARATOR);
			
			if(p2 == -1)
				throw new DecodeLicenseException();
			
			String digest2Str = tmp2.substring(p2+1);
			
			byte[] tmp = tmp1.getBytes();
			byte[] digest2Data = digest2Str.getBytes();
			
			digest2Data = base64.decode(digest2Data);
			
			MessageDigest digest = MessageDigest.getInstance(DIGEST2_ALGORITHM);
			// The SHA-1 is taken over exactly the text that came before the digest2 entry during
			// encoding, so a change to any earlier entry fails here.
			byte[] digest2 = digest.digest(tmp);
			
			if(digest2.length != digest2Data.length)
				throw new DecodeLicenseException();
			
			for(int i=0,len=digest2.length; i<len; i++)
			{
				byte b1 = digest2[i];
				byte b2 = digest2Data[i];
				if(b1 != b2)
					throw new DecodeLicenseException();
			}
			
			// Once the checksum entry is dropped, the last remaining entry is the signature.
			// signData is the text before it, which matches the bytes signed in encodeLicense.
			str = str.substring(0, p1);
			
			int p = str.lastIndexOf(ENTRY_SEPARATOR);
			
			if(p == -1)
				throw new DecodeLicenseException();
			
			String signData = str.substring(0, p);
			
			Map dataMap = new HashMap();
			// The digest entry is tokenized too and lands in dataMap as raw Base64, ready for the
			// signature check below.
			StringTokenizer st = new StringTokenizer(str, ENTRY_SEPARATOR);
			while(st.hasMoreTokens())
			{
				String s = st.nextToken();
				int index = s.indexOf(KEY_VALUE_SEPARATOR);
				if(index == -1)
					throw new DecodeLicenseException();
				String key = s.substring(0, index);
				// Keys are decoded, so they compare against the plain names "digest",
				// "libraryList", "date" and so on.
				key = decode0(key);
				String value = s.substring(index+1);
				if(!key.equals(DIGEST_KEY) && !key.equals(DIGEST2_KEY))
					value = decode0(value);
				dataMap.put(key, value);
			}
			
			String moduleStr = (String)dataMap.get("libraryList");
			if(moduleStr == null)
				throw new DecodeLicenseException();
			
			List moduleList = new ArrayList();
			// The '|'-joined string is replaced by a List of names; an empty string yields an
			// empty list.
			st = new StringTokenizer(moduleStr, LIBRARY_SEPARATOR);
			while(st.hasMoreTokens())
			{
				String moduleName = st.nextToken();
				moduleList.add(moduleName);
			}
			dataMap.put("libraryList", moduleList);
			
			String dateStr = (String)dataMap.get("date");
			if(dateStr == null)
				throw new DecodeLicenseException();
			
			Date date = parseDate(dateStr);
			
			// -1 means no day limit, and any other negative count is rejected. A non-numeric count
			// throws NumberFormatException, which is caught below.
			int days = -1;
			if(dataMap.containsKey("days"))
			{
				String daysStr = (String)dataMap.get("days");
				days = Integer.parseInt(daysStr);
			}
			
			if(days < 0 && days != -1)
				throw new DecodeLicenseException();
				
			dataMap.put("days", new Integer(days));
				
			if(date == null)
				throw new DecodeLicenseException();
			
			dataMap.put("date", date);
				
			boolean expired = false;
			// With a limit, the license counts as expired before its start date or after the start
			// plus days. For days=30 it is valid from the start date through 30 days later.
			if(days != -1)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				Calendar now = Calendar.getInstance();
				now.setTime(new Date());
				if(now.before(calendar))
					expired = true;
				calendar.add(Calendar.DAY_OF_MONTH, days);
				if(now.after(calendar))
					expired = true;			
			}
			
			// A stored expired=true flag also marks the license expired. The computed Boolean then
			// replaces the stored string.
			if(!expired)
			{
				String expiredStr = (String)dataMap.get("expired");
				boolean ret = Boolean.valueOf(expiredStr);
				if(ret)
				{
					expired = true;
				}
			}
			
			dataMap.put("expired", expired);
			
			URL certURL = (URL)param.get(CERT_URL);
			
			String digestStr = (String)dataMap.get(DIGEST_KEY);
			
			// The signature check needs both the certificate URL from param and the digest entry.
			// Only signData is verified, not the whole text.
			if(certURL != null && digestStr != null)
			{
				//读取公钥
				InputStream keyInput = new BufferedInputStream(certURL.openStream());
				CertificateFactory cf = CertificateFactory.getInstance(CERT_TYPE);
				Certificate cert = cf.generateCertificate(keyInput);
				
				//初始化签名
				Signature sign = Signature.getInstance(SIGNATURE_ALGORITHM);
				sign.initVerify(cert);
				
				//验证签名
				data = digestStr.getBytes();
				byte[] signData2 = base64.decode(data);
				
				sign.update(signData.getBytes());
				
				boolean verifyOk = sign.verify(signData2);
				
				if(!verifyOk)
					throw new DecodeLicenseException();
				
				// This is reached only after both the checksum and the signature pass.
				return License.valueOf(dataMap);
			}
			throw new DecodeLicenseException();
		} 
		catch (InvalidKeyException ex) 
		{
			ex.printStackTrace();
		} 
		catch (NoSuchAlgorithmException ex) 
		{
			ex.printStackTrace();
		}
		catch (UnsupportedEncodingException ex) 
		{
			ex.printStackTrace();
		}
		catch (MalformedURLException ex) 
		{
			ex.printStackTrace();
		}
		catch (SignatureException ex) 
		{
			ex.printStackTrace();
		}
		catch (CertificateException ex) 
		{
			ex.printStackTrace();
		}
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		catch (DecodeLicenseException ex) 
		{
			ex.printStackTrace();
		}
		catch (NumberFormatException ex) 
		{
			ex.printStackTrace();
		}
		throw new DecodeLicenseException();
	}
	
	/**
	 * param must provide KEY_STORE_URL, KEY_STORE_PASSWORD as a char[] (used for both the store
	 * and the key) and KEY_ALIAS; ENCODE_STRING_COLUMNS is optional. An empty license map is
	 * rejected.
	 */
	public byte[] encodeLicense(License license, Map param) throws LicenseException
	{
		InputStream in = null;
		try 
		{
			Base64 base64 = new Base64();
			
			StringBuffer output = new StringBuffer();
			Map map = license.toMap();
			
			if(map.isEmpty())
				throw new EncodeLicenseException();
			
			Iterator it = map.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry entry = (Map.Entry)it.next();
				String key = (String)entry.getKey();
				if(output.length()>0)
					output.append(ENTRY_SEPARATOR);
				output.append(encode0(key));
				output.append(KEY_VALUE_SEPARATOR);
				// Each value is turned into text according to its key: libraryList is joined with
				// '|', expired becomes "true" or "false", days becomes a decimal number, date
				// becomes MM/dd/yyyy, and any other value is cast to String.
				if(key.equals("libraryList"))
				{
					List modules = (List)entry.getValue();
					
					StringBuffer moduleStr = new StringBuffer();
					Iterator it2 = modules.iterator();
					while(it2.hasNext())
					{
						String module = (String)it2.next();
						if(moduleStr.length()>0)
							moduleStr.append(LIBRARY_SEPARATOR);
						moduleStr.append(module);
					}
					output.append(encode0(moduleStr.toString()));
				}
				else if(key.equals("expired"))
				{
					Boolean expiredBoolean = (Boolean)entry.getValue();
					String expiredStr = expiredBoolean.toString();
					output.append(encode0(expiredStr));
				}
				else if(key.equals("days"))
				{
					int days = ((Integer)entry.getValue()).intValue();
					String daysStr = ""+days;
					output.append(encode0(daysStr));
				}
				else if(key.equals("date"))
				{
					Date date = (Date)entry.getValue();
					String dateStr = formatDate(date);
					output.append(encode0(dateStr));
				}
				else
				{
					String value = (String)entry.getValue();
					output.append(encode0(value));
				}
			}
			
			KeyStore ks = KeyStore.getInstance(KEY_STORE_TYPE);
			
			URL keyStoreURL = (URL)param.get(KEY_STORE_URL);
			char[] password = (char[])param.get(KEY_STORE_PASSWORD);
			String alias = (String)param.get(KEY_ALIAS);
			
			in = new BufferedInputStream(keyStoreURL.openStream());
			
			// The same password unlocks the key store here and the private key below.
			ks.load(in, password);
			
			PrivateKey myPrivateKey = (PrivateKey)ks.getKey(alias, password);
			
			//获取原始数据
			byte[] data  = output.toString().getBytes();
			
			//使用DSA签名算法进行数字签名
			Signature sign = Signature.getInstance(SIGNATURE_ALGORITHM);
			
			//初始化签名
			sign.initSign(myPrivateKey);
			
			//传入原始数据
			sign.update(data);
			
			//开始签名
			byte[] signData = sign.sign();
			
			//创建明文字符串
			if(output.length()>0)
				output.append(ENTRY_SEPARATOR);
			// The signature covers only the entries. The digest entry is appended after signing,
			// and decodeLicense strips it off again before verifying.
			output.append(encode0(DIGEST_KEY));
			output.append(KEY_VALUE_SEPARATOR);
			String signStr = new String(base64.encode(signData));
			output.append(signStr);
			
			byte[] tmpData = output.toString().getBytes();
			
			MessageDigest digest = MessageDigest.getInstance(DIGEST2_ALGORITHM);
			// The SHA-1 covers the entries plus the digest entry, so it also detects a changed
			// signature.
			byte[] digest2Data = digest.digest(tmpData);
			
			if(output.length()>0)
				output.append(ENTRY_SEPARATOR);
			output.append(encode0(DIGEST2_KEY));
			output.append(KEY_VALUE_SEPARATOR);
			String digest2Str = new String(base64.encode(digest2Data));
			output.append(digest2Str);
			
			// The outer Base64 is applied to the UTF-8 bytes of the whole text.
			byte[] finalData = base64.encode(output.toString().getBytes(CHARSET));
			
			int len = 0;
			// The column width may be given as a String or a Number. An unparsable string or a
			// non-positive value leaves the output unwrapped.
			Object obj = param.get(LicenseFactory.ENCODE_STRING_COLUMNS);
			if(obj instanceof String)
			{
				String str = (String)obj;
				if(str != null)
				{
					try
					{
						len = Integer.parseInt(str);
					}
					catch(NumberFormatException ex)
					{
						ex.printStackTrace();
					}
				}
			}
			else if(obj instanceof Number)
			{
				len = ((Number)obj).intValue();
			}
			
			// The encoded text is cut into lines of len characters, each followed by CRLF. For
			// len=76 and 200 characters this gives lines of 76, 76 and 48.
			if(len > 0)
			{
				String str = new String(finalData, CHARSET2);
				StringReader reader = new StringReader(str);
				char[] buf = new char[len];
				int i;
				StringBuffer sb = new StringBuffer(str.length());
				i = reader.read(buf, 0, buf.length);			
				while(i != -1)
				{
					sb.append(new String(buf, 0, i));
					sb.append("\r\n");		
					i = reader.read(buf, 0, buf.length);
				}
				finalData = sb.toString().getBytes();
			}
			
			return finalData;
		} 
		catch (InvalidKeyException ex) 
		{
			ex.printStackTrace();
		}		 
		catch (CertificateException ex) 
		{
			ex.printStackTrace();
		}
		catch (MalformedURLException ex) 
		{
			ex.printStackTrace();
		}
		catch (UnrecoverableKeyException ex) 
		{
			ex.printStackTrace();
		}
		catch (SignatureException ex) 
		{
			ex.printStackTrace();
		}
		catch (NoSuchAlgorithmException ex) 
		{
			ex.printStackTrace();
		}
		catch (KeyStoreException ex) 
		{
			ex.printStackTrace();
		}
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		finally
		{
			// The key store stream is closed whether encoding succeeds or fails.
			if(in != null)
			{
				try 
				{ 
					in.close(); 
				} 
				catch (IOException ex) 
				{ 
					ex.printStackTrace(); 
				}
			}
		}
		// This is reached only after one of the caught failures.
		throw new EncodeLicenseException();
	}

	/**
	 * formatDate and parseDate both use this format, so a written date parses back; only the day
	 * is kept, and the time of day is lost.
	 */
	private static final DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
	
	private String formatDate(Date date)
	{
		return format.format(date);
	}
	
	private Date parseDate(String str) throws LicenseException
	{
		try
		{
			return format.parse(str);
		}
		catch(ParseException ex)
		{
			ex.printStackTrace();
			// A date that does not parse becomes a LicenseException.
			throw new LicenseException();
		}
	}

	public License createLicense(Map map) throws LicenseException
	{
		return License.valueOf(map);
	}
	
	/**
	 * Encodes the UTF-8 bytes of str with the Base64 helper and reads the result as ASCII; decode0
	 * reverses this.
	 */
	private String encode0(String str) throws EncodeLicenseException
	{
		try 
		{
			return new String(BASE64.encode(str.getBytes(CHARSET)), CHARSET2);
		} 
		catch (UnsupportedEncodingException ex) 
		{
			ex.printStackTrace();
			throw new EncodeLicenseException();
		}
	}
	
	/**
	 * A failure here is reported as InvalidKeyException, which decodeLicense catches.
	 */
	private String decode0(String str) throws InvalidKeyException
	{
		try 
		{
			return new String(BASE64.decode(str.getBytes(CHARSET2)), CHARSET);
		}
		catch(UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}
		throw new InvalidKeyException();
	}
}
