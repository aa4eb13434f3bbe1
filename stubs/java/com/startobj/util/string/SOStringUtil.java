/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SOStringUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {prefix + 8 digits, 8-character password}. */
    public static String[] creatRandomAccount(String prefix) {
        StringBuilder account = new StringBuilder(prefix);
        StringBuilder password = new StringBuilder();
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) {
            account.append(RANDOM.nextInt(10));
            password.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return new String[]{account.toString(), password.toString()};
    }
}
