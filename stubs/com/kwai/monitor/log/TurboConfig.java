/*
 * Stand-in for Kuaishou TurboAgent's configuration (see TurboAgent); it keeps nothing.
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {

    public static class TurboConfigBuilder {
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setEnableDebug(boolean enable) {
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            return this;
        }

        public TurboConfigBuilder setAppName(String name) {
            return this;
        }

        public TurboConfigBuilder setAppId(String id) {
            return this;
        }

        /**
         * Gives an empty config, unlike Kuaishou's builder, which carries the set values.
         */
        public TurboConfig build() {
            return new TurboConfig();
        }
    }
}
