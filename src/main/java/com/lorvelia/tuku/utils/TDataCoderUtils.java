/*
 * Encrypts a string with the embedded public key. The Base64 X.509 key is parsed anew on every
 * call, the UTF-8 bytes are encrypted in one RSA block, and the result is Base64 without line
 * breaks.
 */
package com.lorvelia.tuku.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/ECB/PKCS1Padding 加密，结果为单行 Base64 */
public class TDataCoderUtils {
    /** The app's own RSA public key, Base64 X.509. */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzoscUsLZd2J3Y/XrW86BOGSipXosheR3Mz9L3A5isjUbGEWVmMm+0d8yoeZHQ2ErVh071XFZSMG8Pskb5WJW3zZ4fkmuZ4Uz8IeAwlqosxZr/rkJupklampPu67K2uAQhwIvBJZ7aq+8PHZTvaG21DJhCpMjb6ZldkFYXqfieNZzSJo8PEbdlpvjnTjD5XqavCVpG5qDvxa3Cmlvqr2jDrJCFbTlra6SYQHvb3vD+3/qEWromCpPuoLfRPMEkFU2mPB6SEWEv7gNMUvy0ledLKtfbrb/PwE98xVp60eRcYuJliuydzNC/smEySSBMt/uMBWSt/Hm+GUWkLHZ26H5zQIDAQAB";

    /**
     * Uses the built-in key; encodeWithPublicKey accepts any Base64 X.509 RSA key.
     */
    public static String encode(String content) throws Exception {
        return encodeWithPublicKey(content, PUBLIC_KEY);
    }

    public static String encodeWithPublicKey(String content, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        // PKCS#1 padding is random, so the same input gives different output on each call. The
        // input must fit one block, at most the key length in bytes minus 11 (e.g. 245 for a
        // 256-byte key), or doFinal throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
