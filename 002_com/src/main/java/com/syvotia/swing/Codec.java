/*
 * Base64 encoding and decoding that pick an implementation on every call. sun.misc.BASE64Encoder
 * is used if it can be loaded and instantiated, then Apache Commons Codec's Base64. If neither is
 * available, a RuntimeException is thrown. The availability check is repeated on each call and not
 * cached.
 */
package com.syvotia.swing;

class Codec {

    /**
     * Any exception from loading or instantiating the class counts as unavailable.
     */
    private static boolean isSunBase64Available() {
        try {
            Class.forName("sun.misc.BASE64Encoder").newInstance();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isCommonsCodecAvailable() {
        try {
            Class.forName("org.apache.commons.codec.binary.Base64").newInstance();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String encodeBase64(byte[] src) {
        if (isSunBase64Available()) {
            return SunBASE64.encodeBase64(src);
        } else if (isCommonsCodecAvailable()) {
            return CommonsCodec.encodeBase64(src);
        } else {
            throw new RuntimeException("cannot found Base64 encoder");
        }
    }

    public static byte[] decodeBase64(String src) {
        if (isSunBase64Available()) {
            return SunBASE64.decodeBase64(src);
        } else if (isCommonsCodecAvailable()) {
            return CommonsCodec.decodeBase64(src);
        } else {
            throw new RuntimeException("cannot found Base64 decoder");
        }
    }
}
