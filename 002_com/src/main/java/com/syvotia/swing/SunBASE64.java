package com.syvotia.swing;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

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
			BASE64Encoder encoder = new BASE64Encoder();
			return encoder.encode(bytes);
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
			BASE64Decoder decoder = new BASE64Decoder();
			// decodeBuffer declares IOException. It is wrapped unchecked and keeps the cause.
			return decoder.decodeBuffer(string);
		} catch (IOException e) {
			throw new RuntimeException("SunBASE64 decodeBase64 failed", e);
		}
	}
}
