/*
 * Static helpers that turn strings into Base64 text and back, and into a lowercase hex MD5 digest;
 * they keep no state.
 */
package com.lanvotec.lanvotec.voiceSystem.manager;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptionManager {

    /**
     * Encodes the bytes in the platform default charset; Base64.DEFAULT wraps long output and ends
     * it with a newline, so callers compare decoded values.
     */
    public static String EncodeBase64(String userHash) {
        return Base64.encodeToString(userHash.getBytes(), Base64.DEFAULT);
    }

    public static String DecodeBase64(String userHash) {
        byte[] decodedBytes = Base64.decode(userHash, Base64.DEFAULT);
        return  new String(decodedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Yields 32 hex characters, two for each of the 16 digest bytes.
     */
    public static String EncodeMd5(String password) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());
            byte byteData[] = md.digest();
            //convert the bytes to hex format
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Two hex digits a byte; masking with 0xFF turns a negative byte into 0-255.
                sb.append(String.format("%02x", byteData[i] & 0xFF));
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, after the stack trace is printed.
        return "";
    }
}
