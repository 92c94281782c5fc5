/*
 * Wraps the Commons Codec Base64 class so callers exchange Base64 text as ASCII strings, and turns
 * every failure into an unchecked RuntimeException.
 */
package com.syvotia.swing;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * CommonsCodec
 *
 * 依赖于org.apache.commons.codec.binary.Base64
 */
class CommonsCodec {
	
	public static String encodeBase64(byte[] array){
		try {
			return new String(new Base64().encode(array),"ASCII");
		} catch (UnsupportedEncodingException e) {
			// ASCII is a charset every Java runtime must support, so this branch is not expected
			// to run.
			throw new RuntimeException("CommonsCodec encodeBase64 failed", e);
		}
	}
	
	public static byte[] decodeBase64(String str){
		try {
			return new Base64().decode(str.getBytes("ASCII"));
		} catch (Exception e) {
			throw new RuntimeException("CommonsCodec decodeBase64 failed", e);
		}
	}
}
