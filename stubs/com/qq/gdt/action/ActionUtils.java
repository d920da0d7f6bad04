/*
 * Stand-in for Tencent GDT's action helper (see GDTAction): accepts the calls, reports nothing.
 */
package com.qq.gdt.action;

public class ActionUtils {
    public static void onLogin(String method, boolean success) {
    }

    public static void onRegister(String method, boolean success) {
    }

    public static void onPurchase(String type, String name, String id, int count, String channel, String currency, int value, boolean success) {
    }

    public static void onUpdateLevel(int level) {
    }
}
