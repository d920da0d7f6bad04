package com.lanrenia.welfareh5sdk.net.security;

import com.iqiyi.qilin.trans.device.TransUtils;

public class Md5 {

    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 bytes.
     */
    public static String encode(String text) {
        // Any replacement must keep the 32-digit lower-case form described above.
        return TransUtils.md5(text);
    }
}
