/*
 * Stand-in for Kuaishou's TurboHelper channel reader, which is not available here. A small working reader: the
 * channel is the name of an entry META-INF/kwai_channel_<channel> written into the app's package
 * file; with none written there is no channel ("").
 */
package com.kwai.monitor.payload;

import android.content.Context;

import channelreader.ApkChannel;

public class TurboHelper {
    public static String getChannel(Context context) {
        return ApkChannel.read(context, "META-INF/kwai_channel_");
    }
}
