/*
 * Stand-in for the channel framework's packaged configuration (host program, cannot be had): text values by key,
 * such as JYSL_GAME_PKG and Game_Type, which the game sets up here.
 */
package com.dcproxy.framework.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformConfig {
    private static final PlatformConfig instance = new PlatformConfig();
    private final Map<String, String> data = new ConcurrentHashMap<>();

    public static PlatformConfig getInstance() {
        return instance;
    }

    public String getData(String key, String defaultValue) {
        return data.getOrDefault(key, defaultValue);
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }
}
