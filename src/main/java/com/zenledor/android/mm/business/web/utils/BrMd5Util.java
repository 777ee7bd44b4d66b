/*
 * Hashes text with MD5 and returns the digest as lower-case hex.
 */
package com.zenledor.android.mm.business.web.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BrMd5Util {

    /**
     * MD5 of the UTF-8 bytes, as lower-case hex.
     */
    public static String encodeByMD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // The mask turns each signed byte into 0 to 255, so -1 prints as "ff", and %02x
                // pads small values, so 15 prints as "0f". The result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
