/*
 * Stand-in for ByteDance AppLog's OAID observer (see AppLog; the stand-in never calls it back).
 */
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;
    }
}
