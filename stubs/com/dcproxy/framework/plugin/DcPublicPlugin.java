/*
 * Stand-in for the channel framework's shared plug-in services (host program, cannot be had): hands the verified
 * login data to the game as result code 3.
 */
package com.dcproxy.framework.plugin;

import com.dcproxy.openapi.JyslSDK;

import org.json.JSONObject;

public class DcPublicPlugin {
    private static final DcPublicPlugin instance = new DcPublicPlugin();

    public static DcPublicPlugin getInstance() {
        return instance;
    }

    public void loginSuccessData(JSONObject data) {
        JyslSDK.getInstance().getResultCallback().onResult(3, data);
    }
}
