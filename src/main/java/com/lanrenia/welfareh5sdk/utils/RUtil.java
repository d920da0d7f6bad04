/*
 * Every lookup goes through get, which reads the static context, so init must run before the first
 * call. The type each helper passes selects the resource kind; e.g.
 * layout("sdk7477_create_card_order") asks for a layout of that name.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

/**
 * 按名称取资源id，在init时传入的Context的包名下查找；找不到时为0
 */
public class RUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static int id(String name) {
        return get(name, "id");
    }

    public static int layout(String name) {
        return get(name, "layout");
    }

    public static int drawable(String name) {
        return get(name, "drawable");
    }

    public static int style(String name) {
        return get(name, "style");
    }

    public static int string(String name) {
        return get(name, "string");
    }

    public static int color(String name) {
        return get(name, "color");
    }

    public static int raw(String name) {
        return get(name, "raw");
    }

    private static int get(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
