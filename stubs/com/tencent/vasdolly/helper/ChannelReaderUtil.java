/*
 * Stand-in for VasDolly (Tencent's channel packaging tool), which is not available here. A small working reader: the
 * channel is the name of an entry META-INF/vasdolly_channel_<channel> written into the app's package
 * file; with none written there is no channel ("").
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

import channelreader.ApkChannel;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return ApkChannel.read(context, "META-INF/vasdolly_channel_");
    }
}
