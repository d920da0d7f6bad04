/*
 * request checks the permissions and either reports at once or stores the callback in a static
 * field and opens this screen. onCreate shows a dialog that can't be dismissed, whose OK button
 * asks the system. onRequestPermissionsResult sorts each refused permission, clears the stored
 * callback, finishes the screen and reports one outcome. Because the callback is static, only one
 * request can be pending at a time.
 */
package com.lanrenia.welfareh5sdk.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明的权限申请界面：先用title、msg说明用途，再向系统申请权限，结果通过PermissionCallback返回后关闭
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 7477;
    /**
     * A second request made before the first result replaces the earlier callback, which is then
     * never called.
     */
    private static PermissionCallback callback;

    /**
     * Reports at once when every permission is already granted; otherwise opens this screen in a
     * new task, so an application context will do. The last argument is not used (its one caller
     * passes false).
     */
    public static void request(Context context, String[] permissions, String title, String msg, PermissionCallback permissionCallback, boolean unused) {
        // &= checks every permission without stopping early; an empty array leaves granted true
        // and reports success at once.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionCallback.onPermissionGranted();
            return;
        }
        callback = permissionCallback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permissions", permissions);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same extra is read again in onRequestPermissionsResult, from the Intent that started
        // this screen.
        final String[] permissions = getIntent().getStringArrayExtra("permissions");
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("title"))
                .setMessage(getIntent().getStringExtra("msg"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestPermissions(permissions, REQUEST_CODE))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Refused permissions the system will still ask for go to rational; those refused for good
        // go to rejected.
        List<String> rational = new ArrayList<>();
        List<String> rejected = new ArrayList<>();
        // An interrupted request gives empty results: what was asked counts as refused.
        String[] asked = getIntent().getStringArrayExtra("permissions");
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                (shouldShowRequestPermissionRationale(asked[i]) ? rational : rejected).add(asked[i]);
            }
        }
        // The callback is taken and cleared before finish, so it can't be reported to twice.
        PermissionCallback cb = callback;
        callback = null;
        finish();
        if (cb == null) {
            return;
        }
        // Rational wins over rejected: with one of each, only shouldShowRational is called,
        // listing just the askable one.
        if (!rational.isEmpty()) {
            cb.shouldShowRational(rational.toArray(new String[0]), true);
        } else if (!rejected.isEmpty()) {
            cb.onPermissonReject(rejected.toArray(new String[0]));
        } else {
            cb.onPermissionGranted();
        }
    }
}
