/*
 * Checks the app's own manifest for the two network permissions the uploads need.
 */
package com.iqiyi.qilin.trans.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class PermissionChecker {

    /**
     * True when the manifest asks for the permissions the uploads need.
     */
    public static boolean hasPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // An app that requests no permissions has a null array, so the answer is false before
            // any list is built.
            if (info.requestedPermissions == null) {
                return false;
            }
            List<String> requested = Arrays.asList(info.requestedPermissions);
            return requested.contains(Manifest.permission.INTERNET)
                    && requested.contains(Manifest.permission.ACCESS_NETWORK_STATE);
        } catch (Exception e) {
            // Any failure, such as the package lookup throwing, is logged and reported as missing
            // permissions.
            FileLogger.error("check permissions error");
            return false;
        }
    }
}
