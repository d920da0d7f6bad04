/*
 * Returns the decimal text of an integer pay channel code and does nothing else.
 */
package com.lanrenia.sdk.analy.api;

/**
 * 支付渠道名称
 */
public class PayChannels {

    /**
     * 渠道码的文字；唯一用到的渠道码是 7477（平台自有支付）
     */
    public static String getPayChannel(int payChannel) {
        return String.valueOf(payChannel);
    }
}
