/*
 * Turns a report reply into a code and message and never lets a parse error escape.
 */
package com.lanrenia.sdk.analy.data.model;

import org.json.JSONObject;

/**
 * 上报接口的应答 {"code":200,"message":"..."}；200 为成功。
 * 解析失败时不抛出，返回 code -1，message 为原文
 */
public class EmptyInfo {

    private int code;
    private String message;

    public static EmptyInfo parse(String json) {
        EmptyInfo info = new EmptyInfo();
        try {
            JSONObject object = new JSONObject(json);
            // getInt throws when "code" is absent or not numeric, which sends the reply to the -1
            // branch.
            info.code = object.getInt("code");
            // Prefers "message" and falls back to "msg". With neither key present the message is
            // an empty string, not null.
            info.message = object.optString("message", object.optString("msg"));
        } catch (Exception e) {
            info.code = -1;
            info.message = json;
        }
        return info;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
