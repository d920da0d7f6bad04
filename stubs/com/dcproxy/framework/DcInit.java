/*
 * Stand-in for the channel framework's init sequence (host program, cannot be had): once the framework is ready it
 * asks the user plug-in to start its channel SDK.
 */
package com.dcproxy.framework;

import com.dcproxy.openapi.JyslSDK;

public class DcInit {
    private static final DcInit instance = new DcInit();

    public static DcInit getInstance() {
        return instance;
    }

    public void beginInit() {
        JyslSDK.getInstance().getUserPlugin().initChannelSDK();
    }
}
