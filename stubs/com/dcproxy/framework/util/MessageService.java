/*
 * Stand-in for the channel framework's message service (host program, cannot be had). The framework connects to
 * its own push service after login; there is none here, so the call does nothing.
 */
package com.dcproxy.framework.util;

import android.content.Context;

public class MessageService {
    public static void getConnet(Context context) {
    }
}
