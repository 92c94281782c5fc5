package com.calveto.chitme.common;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Key generation and the cipher operations of the envelope. Keys travel as Base64 text: the RSA
 * public key ("PKM") in X.509 form, the private key ("PrK") in PKCS#8 form and the session key as
 * its raw bytes. RSA data longer than one block is handled block by block; session-key data
 * carries its IV in front.
 */
public class Security {

    private static final Logger logger = Logger.getLogger(Security.class);

    /**
     * Generates an RSA key pair of the given size. Keys: "PKM" public key, "PrK" private key.
     */
    public static HashMap<String, String> generateRSAModulus(String algorithm, int keySize) {
        HashMap<String, String> keys = new HashMap<String, String>();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
            generator.initialize(keySize);
            KeyPair pair = generator.generateKeyPair();
            keys.put("PKM", Base64.encodeBase64String(pair.getPublic().getEncoded()));
            keys.put("PrK", Base64.encodeBase64String(pair.getPrivate().getEncoded()));
        } catch (Exception ex) {
            logger.error(ex);
        }
        return keys;
    }

    public static byte[] decryptWithRSA(byte[] data, String algorithm, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            int block = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return out.toByteArray();
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    /**
     * Encrypts with the session key in CBC mode; a random IV is written before the cipher text.
     */
    public static byte[] encryptWithAESIV(byte[] data, String algorithm, String key) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decodeBase64(key), algorithm), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    public static byte[] decryptWithAESIV(byte[] data, String algorithm, String key) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
            int ivLength = cipher.getBlockSize();
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decodeBase64(key), algorithm), new IvParameterSpec(data, 0, ivLength));
            return cipher.doFinal(data, ivLength, data.length - ivLength);
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }
}
