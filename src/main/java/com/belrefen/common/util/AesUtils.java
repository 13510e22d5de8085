/*
 * Decrypts AES/CBC ciphertext with no padding removal, using the default-charset bytes of the key
 * and IV strings, and decodes the plaintext as UTF-8.
 */
package com.belrefen.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static final String decrypt(byte[] bytesText, String key, String iv) {

        String result = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iteParams = new IvParameterSpec(iv.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iteParams);
            // The output buffer has 16 spare bytes, and only the first origLength bytes are
            // decoded.
            byte[] original = new byte[bytesText.length + 16];
            int origLength = cipher.doFinal(bytesText, 0, bytesText.length,
                    original);
            result = new String(original, 0, origLength, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
