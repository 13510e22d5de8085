/*
 * Hashes the default-charset bytes of a string with MD5 and returns 32 lowercase hex digits, or an
 * empty string if MD5 is unavailable.
 */
package com.belrefen.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5Hex(String src) {
        String sign = new String();

        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes());
            byte[] bt = md5.digest();
            StringBuffer buf = new StringBuffer("");
            int val;
            for (int offset = 0; offset < bt.length; offset++) {
                val = bt[offset];
                // Java bytes are signed, so negative values are shifted into 0–255, e.g. -1
                // becomes 255, written "ff". Values below 16 get a leading zero, so every byte
                // gives two digits.
                if (val < 0) {
                    val += 256;
                }
                if (val < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(val));
            }
            sign = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }
}
