package com.valvivio.gsdk.netwok;

import java.security.MessageDigest;

public class MD5Manager {
    /**
     * The middle 16 of the 32 lowercase hex digits of the text's MD5, digits 8 to 24.
     */
    public static String MD5_16(String text, String charset) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.substring(8, 24);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
