/*
 * Stand-in for VasDolly (Tencent's channel packaging tool), which is not available here. A small working reader: the
 * channel is the name of an entry META-INF/vasdolly_channel_<channel> written into the app's package
 * file; with none written there is no channel ("").
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    private static final String PREFIX = "META-INF/vasdolly_channel_";

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            // no readable package file: no channel
        }
        return "";
    }
}
