/*
 * Helpers for reading one top-level field from a JSON reply and for AES-encrypting a string
 * through AesCipher.
 */
package com.iqiyi.qilin.trans.pingback.config;

import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.pingback.crypto.AesCipher;

import java.security.GeneralSecurityException;

import org.json.JSONException;

public class JsonCrypto {

    /**
     * One top-level field of a JSON response, "" when it is missing.
     */
    public static String extractField(String json, String field) throws JSONException {
        return TransUtils.parseJson(json).optString(field);
    }

    public static String encrypt(String plain, String key) throws GeneralSecurityException {
        // The arguments are swapped here: AesCipher takes the key first and the plain text second.
        return AesCipher.encrypt(key, plain);
    }
}
