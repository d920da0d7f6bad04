package com.lanrenia.welfareh5sdk.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC for the remembered-account file. The AES key is the SHA-256 of the given key text; the
 * result is Base64 (one line) of a random IV followed by the cipher text. Both methods return ""
 * on any failure.
 */
public class CryptAES {

    public static String AES_Encrypt(String key, String plain) {
        try {
            // A fresh 16-byte IV per call makes equal plain texts encrypt differently; decrypt
            // reads it back from the first 16 bytes.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then cipher text, e.g. a 10-byte plain text pads to 16, giving 32 bytes
            // and 44 Base64 characters.
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String AES_Decrypt(String key, String cipherText) {
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] iv = new byte[16];
            // Input shorter than 16 bytes throws here and so returns "".
            System.arraycopy(in, 0, iv, 0, iv.length);
            byte[] dec = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, iv.length, in.length - iv.length);
            return new String(dec, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // Any key text works: SHA-256 yields 32 bytes, so the cipher is AES-256.
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
