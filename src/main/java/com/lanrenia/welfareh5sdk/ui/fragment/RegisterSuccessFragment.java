/*
 * Shows the account and password of a newly registered user, then saves a picture of this screen
 * and leaves for the game. newInstance puts the two values into the fragment arguments, onCreate
 * reads them, and initView puts them into the text views. initData asks for storage permission;
 * whatever the answer, saveUserPicture tries to save the image, and only a successful save starts
 * a five-second countdown on the button that closes the activity. The user can also leave at once
 * with the button.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.RemeberAccountUtil;
import com.lanrenia.welfareh5sdk.utils.ScreenShotUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = RegisterSuccessFragment.class.getSimpleName();
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";

    private TextView accountTv;
    private TextView passwordTv;
    private Button entryGameBtn;

    private String account;
    private String password;

    /**
     * Started only by saveUserPicture after a successful save, and cancelled when the countdown
     * ends or in onDestroy.
     */
    Timer timer = new Timer();

    /**
     * With ticks at 0, 1, 2, 3 and 4 seconds, the button shows 5s down to 1s; after the fifth tick
     * the value reaches 0 and the activity is closed.
     */
    private int secondsLeft = 5;
    TimerTask timerTask = new TimerTask() {
        public void run() {
            // Timer runs its tasks on its own background thread, so the label change and the
            // finish are handed to runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    entryGameBtn.setText("进入游戏(" + secondsLeft + "s)");
                    secondsLeft--;
                    if (secondsLeft == 0) {
                        timer.cancel();
                        // The fragment may be detached by the time the last tick runs.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            });
        }
    };

    /**
     * The values go into the arguments bundle, so they come back if the system recreates the
     * fragment.
     */
    public static RegisterSuccessFragment newInstance(String account, String password) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and initView sets empty text.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
        }
    }

    @Override
    protected String getLayoutId() {
        return "register_success_frag";
    }

    @Override
    protected void initView() {
        accountTv = findViewByIdStr("tv_account");
        passwordTv = findViewByIdStr("tv_password");
        entryGameBtn = findViewByIdStr("btn_entry_game");

        accountTv.setText(account);
        passwordTv.setText(password);
        entryGameBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        requestPermission(getContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_entry_game")) {
            getActivity().finish();
        }

    }

    private void requestPermission(final Context context) {
        // Each of the three callback outcomes tries to save the picture. Only a granted result
        // also stores the account and password through RemeberAccountUtil.
        PermissionUtil.request(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, "存储权限使用说明", "用于储存帐号信息，保存活动进度等功能", new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Log.d(TAG, "图片存储权限请求成功！");
                saveUserPicture();
                //保存用户名和密码
                RemeberAccountUtil.saveAccount(context, account, password);
            }

            @Override
            public void shouldShowRational(String[] rationalPermissons, boolean before) {
                saveUserPicture();
            }

            @Override
            public void onPermissonReject(String[] rejectPermissons) {
                Log.d(TAG, "权限请求失败" + ":" + rejectPermissons.toString());
                saveUserPicture();
            }
        });
    }

    private void saveUserPicture() {
        try {
            // The image is the whole content view, which includes the account and password text
            // views.
            Bitmap myShot = ScreenShotUtil.getViewBitmap(getContentView());
            if (StorageUtil.saveImage2AppPictures(getContext(), myShot)) {
                showToast("图片保存成功!");
                // The countdown starts only after a successful save. On failure the user must
                // leave through the button.
                timer.schedule(timerTask, 0, 1000);
            } else {
                showToast("权限获取失败，图片无法保存，请手动记录账号后进入游戏");
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            showToast("权限获取失败，图片无法保存，请手动记录账号后进入游戏");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so the task does not touch views or close the activity after the
        // fragment is gone.
        timer.cancel();
    }
}
