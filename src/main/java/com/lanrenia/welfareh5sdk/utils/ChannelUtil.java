package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

/**
 * The channel written into the app's package, read by the analytics SDK's ChannelUtil; "" when
 * none is written.
 */
public class ChannelUtil {
    public static String getChannel(Context context) {
        // "" is the fallback the analytics util returns when no channel is written.
        return com.lanrenia.sdk.analy.util.ChannelUtil.getChannel(context, "");
    }
}
