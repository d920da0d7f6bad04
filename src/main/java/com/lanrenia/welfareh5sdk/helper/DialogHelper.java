/*
 * Shows and hides the SDK's dialogs through one lazily created instance. It keeps a reference to
 * the latest center, progress, pay-result and setting dialog so that a later hide call can dismiss
 * it. Each show call builds a new dialog, and only the pay-result path dismisses an earlier one
 * first. Message dialogs are not tracked at all. Pay-result dialogs report back to the hosting
 * activity by setting result code 1001 when their callback fires.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.dialog.PayResultDialog;
import com.lanrenia.welfareh5sdk.helper.dialog.ProgressDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.SettingDialog;

public class DialogHelper {

    private static volatile DialogHelper INSTANCE;

    public static DialogHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DialogHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DialogHelper();
                }
            }
        }
        return INSTANCE;
    }

    private CenterDialog centerDialog;

    private ProgressDialog progressDialog;

    private Dialog payResultDialog;

    private SettingDialog settingDialog;

    private DialogHelper() {
    }

    /**
     * Builds a new dialog on APIs.CENTER_URL and replaces the tracked reference. An earlier center
     * dialog that is still showing stays up and can no longer be reached through hideCenterDialog.
     */
    public void showCenterDialog(Activity activity, String url) {
        centerDialog = new CenterDialog(activity, APIs.CENTER_URL);
        centerDialog.show();
    }

    public void showCenterDialog(Activity activity, String url, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        centerDialog = new CenterDialog(activity, APIs.CENTER_URL, orderInfo, gameRoleInfo);
        centerDialog.show();
    }

    /**
     * The reference is kept after dismissing, so a repeated call dismisses the same dialog again.
     */
    public void hideCenterDialog() {
        if (centerDialog != null) {
            centerDialog.dismiss();
        }
    }

    /**
     * Replaces the tracked progress dialog without dismissing one that is already showing.
     */
    public void showProgress(Context mContext, String msg) {
        progressDialog = new ProgressDialog(mContext, msg);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any pay-result dialog still showing is dismissed first, so only one stays tracked. Its
     * callback sets the result and clears the field through hidePayDialog.
     */
    public void paySuccess(Activity context) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(context, true, result -> {
            // The same code 1001 is set on success and on failure, so the activity result alone
            // does not tell them apart.
            context.setResult(1001);
            hidePayDialog();
        });
        payResultDialog.show();
    }

    /**
     * Same as paySuccess, but finishes the activity after setting the result, so 1001 is what the
     * caller receives.
     */
    public void paySuccessAndCloseActivity(Activity context) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(context, true, result -> {
            context.setResult(1001);
            hidePayDialog();
            context.finish();
        });
        payResultDialog.show();
    }

    public void payFail(Activity context) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        // False selects the failure form of the dialog; otherwise this matches paySuccess.
        payResultDialog = new PayResultDialog(context, false, result -> {
            context.setResult(1001);
            hidePayDialog();
        });
        payResultDialog.show();
    }

    public void payFailedAndCloseActivity(Activity context) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(context, false, result -> {
            context.setResult(1001);
            hidePayDialog();
            context.finish();
        });
        payResultDialog.show();
    }

    /**
     * Nulls the field after dismissing so the next show starts from a clean state and a repeated
     * hide does nothing.
     */
    public void hidePayDialog() {
        if (payResultDialog != null) {
            payResultDialog.dismiss();
            payResultDialog = null;
        }
    }

    public void showSettingDialog(Activity activity) {
        // An earlier setting dialog is not dismissed here; only its reference is dropped.
        settingDialog = null;
        settingDialog = new SettingDialog(activity);
        // The dismiss listener clears the reference however the dialog closes, unless a newer
        // dialog has taken its place.
        settingDialog.setOnDismissListener(dialog -> {
            if (settingDialog == dialog) settingDialog = null;
        });
        settingDialog.show();
    }

    /**
     * Clears the reference right away; the dismiss listener then finds no match and leaves the
     * field alone.
     */
    public void hideSettingDialog() {
        if (settingDialog != null) {
            settingDialog.dismiss();
            settingDialog = null;
        }
    }


    /**
     * Each call builds an untracked dialog, so only the user or the caller's click listener can
     * close it.
     */
    public void showMessageDialog(final Context context, String title, String text, boolean isHaveMessage, boolean ishaveCancel, String buttonText, String cancelText, MessageDialog.OnDialogClickListener dialogClickListener) {
        MessageDialog messageDialog = new MessageDialog(context, title, text, isHaveMessage, ishaveCancel, buttonText, cancelText, dialogClickListener);
        messageDialog.show();
    }
}
