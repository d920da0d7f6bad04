package com.iqiyi.qilin.trans;

public class TransParam {

    /**
     * The ordinal selects the branch in TransCore.applyLogConfig; value() is FileLogger's level.
     */
    public enum LogLevel {
        /**
         * Ordinal and value() are equal now. Reordering the constants changes the branch
         * applyLogConfig takes without changing value().
         */
        LOG_OFF(0), LOG_DEBUG(1), LOG_WARN(2), LOG_ERROR(3);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
