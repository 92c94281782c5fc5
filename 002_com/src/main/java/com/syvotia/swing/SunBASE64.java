package com.syvotia.swing;

import java.util.Base64;

/**
 * base64用来将二进制字节代码的编码的方法.
 * 
 */
class SunBASE64 {
	/**
	 * 对二进制数据进行编码
	 * 
	 * @param bytes
	 * @return
	 */
	public static String encodeBase64(byte[] bytes) {
		try {
			return Base64.getMimeEncoder().encodeToString(bytes);
		} catch (Exception e) {
			// The failure is rethrown unchecked with its cause, so callers need no throws clause.
			throw new RuntimeException("SunBASE64 encodeBase64 failed", e);
		}
	}

	/**
	 * 对二进制数据进行解码
	 * 
	 * @param string
	 * @return
	 */
	public static byte[] decodeBase64(String string) {
		try {
			// The MIME decoder skips line breaks, as the encoder writes them.
			return Base64.getMimeDecoder().decode(string);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("SunBASE64 decodeBase64 failed", e);
		}
	}
}
