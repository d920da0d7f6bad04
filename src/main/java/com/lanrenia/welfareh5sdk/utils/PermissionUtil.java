/*
 * Forwards runtime permission requests to PermissionActivity with the application context, and
 * opens this app's system settings page. The requested array is kept in a static field that each
 * request replaces.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lanrenia.welfareh5sdk.utils.permission.PermissionActivity;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

public class PermissionUtil {

    private static String TAG = "----" + PermissionUtil.class.getSimpleName();
    private static String[] permissions;

    public static void request(Context context, String[] permissions, String title, String msg, PermissionCallback callback) {

        PermissionUtil.permissions =permissions;
        // The application context is passed here, not the caller's context.
        PermissionActivity.request(context.getApplicationContext(), permissions, title, msg, callback, false);


    }

    public static void startSettingsActivity(Context context) {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
        // Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
