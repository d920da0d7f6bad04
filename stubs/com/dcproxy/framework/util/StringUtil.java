/*
 * Stand-in for the channel framework's string helper (host program, cannot be had): parses lenient JSON text such
 * as {msg:'...'}; null when the text is not JSON.
 */
package com.dcproxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
