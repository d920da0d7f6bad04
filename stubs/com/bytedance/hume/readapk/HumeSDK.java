/*
 * Stand-in for ByteDance's Hume channel reader, which is not available here. A small working reader: the
 * channel is the name of an entry META-INF/hume_channel_<channel> written into the app's package
 * file; with none written there is no channel ("").
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import channelreader.ApkChannel;

public class HumeSDK {
    public static String getChannel(Context context) {
        return ApkChannel.read(context, "META-INF/hume_channel_");
    }
}
