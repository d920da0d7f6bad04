/*
 * A bounded in-memory list of recent encrypted request bodies.
 */
package com.iqiyi.qilin.trans.pingback.crypto;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the last encrypted request bodies in memory.
 */
public class PayloadCache {

    public static final List<String> cache = new LinkedList<>();

    public static void store(List<String> target, String payload) {
        synchronized (target) {
            target.add(payload);
            // Adding an eleventh entry drops the oldest, so at most ten remain; the lock held is
            // the list passed in.
            if (target.size() > 10) {
                target.remove(0);
            }
        }
    }
}
