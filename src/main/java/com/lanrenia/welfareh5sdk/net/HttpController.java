package com.lanrenia.welfareh5sdk.net;

import android.content.Context;

import com.lanrenia.welfareh5sdk.utils.HttpUtil;

import java.util.Map;

/**
 * A static pass-through to HttpUtil. Each method forwards its arguments unchanged, so request
 * behaviour and callback threading are whatever HttpUtil does.
 */
public class HttpController {

    /**
     * doGet请求
     * @param context Context
     * @param url 请求地址
     * @param httpCallback callback
     */
    public static void doGet(Context context, String url, HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doGet(context, url, httpCallback);
    }

    /**
     * doGet请求，不带deviceId参数
     * @param context Context
     * @param url 请求地址
     * @param httpCallback callback
     */
    public static void doGetWithoutDeviceId(Context context, String url, HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doGetWithoutDeviceId(context, url, httpCallback);
    }

    /**
     * doGet请求
     * @param context Context
     * @param url 请求地址
     * @param params 需要附加的参数
     * @param httpCallback callback
     */
    public static void doGet(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doGet(context, url, params, httpCallback);
    }

    /**
     * doGet请求，不带deviceId参数
     * @param context Context
     * @param url 请求地址
     * @param params 需要附加的参数
     * @param httpCallback callback
     */
    public static void doGetWithoutDeviceId(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doGetWithoutDeviceId(context, url, params, httpCallback);
    }

    /**
     * doPost请求
     * @param context Context
     * @param url 请求地址
     * @param httpCallback callback
     */
    public static void doPost(Context context, String url, HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doPost(context, url, httpCallback);
    }

    /**
     * doPost请求
     * @param context Context
     * @param url 请求地址
     * @param params 需要附加的参数
     * @param httpCallback callback
     */
    public static void doPost(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback httpCallback) {
        HttpUtil.doPost(context, url, params, httpCallback);
    }

    /**
     * 根据图片链接获取图片
     * @param url 图片链接
     * @param httpCallback callbcak
     */
    public static void getImageBitmap(final String url, HttpUtil.HttpCallback httpCallback) {
        // The only request here that takes no Context.
        HttpUtil.loadImg(url, httpCallback);
    }
}
