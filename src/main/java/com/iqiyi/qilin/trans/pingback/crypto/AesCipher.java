/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, carrying ciphertext
 * as Base64 without line breaks. Both directions derive the key from the password through
 * secretKeyFrom, so text encrypted with one password decrypts only with that same password.
 */
package com.iqiyi.qilin.trans.pingback.crypto;

import android.util.Base64;

import com.iqiyi.qilin.trans.log.FileLogger;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */
public final class AesCipher {

    /**
     * 0向量(16字节,128bit)
     */
    private static final byte[] zeroIv = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * 将字符串通过SHA-256摘要生成SecretKeySpec对象
     *
     * @param password 字符串
     * @return SecretKeySpec对象
     * @throws NoSuchAlgorithmException
     */
    private static SecretKeySpec secretKeyFrom(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // SHA-256 always yields 32 bytes, so a password of any length gives a 256-bit AES key, and
        // the same password always gives the same key.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        return new SecretKeySpec(key, "AES");
    }

    /**
     * 对字符串进行AES加密（填充模式为PKCS7Padding）
     *
     * @param password 密码
     * @param cleartext 明文
     * @return Base64编码的密文（有填充，无换行）
     */
    public static String encrypt(String password, String cleartext) throws GeneralSecurityException {

        try {

            final SecretKeySpec secretKeySpec = secretKeyFrom(password);
            byte[] clear = cleartext.getBytes("UTF-8");
            // The output is the input padded up to the next multiple of 16 bytes, always adding at
            // least one byte: 20 bytes of text give 32, 16 also give 32, and Base64 turns 32 bytes
            // into 44 characters.
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(zeroIv));
            byte[] encrypted = cipher.doFinal(clear);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }catch (UnsupportedEncodingException e) {
            // UTF-8 is always present in Java, but the checked exception is still wrapped so
            // callers handle only GeneralSecurityException.
            FileLogger.errorWithCause("UnsupportedEncodingException e", e);
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * 对字符串进行AES解密（填充模式为PKCS7Padding）
     *
     * @param password 密码
     * @param ciphertext Base64编码的密文（有填充，无换行）
     * @return 明文
     */
    public static String decrypt(String password, String ciphertext) throws GeneralSecurityException {

        try {

            final SecretKeySpec secretKeySpec = secretKeyFrom(password);
            // Android's Base64.decode throws IllegalArgumentException on malformed input, which is
            // not a GeneralSecurityException and passes through unchanged.
            byte[] encrypted = Base64.decode(ciphertext, Base64.NO_WRAP);
            byte[] result;
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(zeroIv));
            // A wrong password or altered data usually fails the padding check here with a
            // GeneralSecurityException rather than returning garbled text.
            result = cipher.doFinal(encrypted);

            return new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            FileLogger.errorWithCause("UnsupportedEncodingException ", e);
            throw new GeneralSecurityException(e);
        }
    }

}
