/*
 * Stand-in for the channel framework's toast helper (host program, cannot be had): shows a short message.
 */
package com.dcproxy.framework.util;

import android.content.Context;
import android.widget.Toast;

public class DcToast {
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
