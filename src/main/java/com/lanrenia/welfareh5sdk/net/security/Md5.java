package com.lanrenia.welfareh5sdk.net.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5 {

    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 bytes.
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
