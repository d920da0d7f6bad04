/*
 * Stand-in for the channel framework's reply handler (host program, cannot be had): DcHttp calls it on the main
 * thread with the reply's data, or with the whole reply (or null when no reply came) and its message on failure.
 */
package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonResponse {
    public abstract void onSuccess(JSONObject data);

    public abstract void onSuccess(JSONArray data);

    public abstract void onFail(JSONObject data);

    public abstract void onMessage(String msg);

    public abstract void onComplete();
}
