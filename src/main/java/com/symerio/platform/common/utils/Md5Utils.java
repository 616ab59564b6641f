/*
 * Hashes a string with MD5 and renders the 16 digest bytes as 32 lowercase hex characters.
 */
package com.symerio.platform.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class Md5Utils {


    public static String md5(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; a null string throws NullPointerException.
            digest.update(string.getBytes());
            byte[] digest2 = digest.digest();
            byte[] data = string.getBytes();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < digest2.length; i++) {
                // Masking with 0xff maps signed bytes to 0 to 255, and padding keeps two digits:
                // byte -1 gives "ff", byte 10 gives "a", padded to "0a".
                String temp = Integer.toHexString((digest2[i]) & 0xff);
                while (temp.length() < 2) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";

    }
}
