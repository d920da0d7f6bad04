/*
 * A draggable floating ball is attached to an activity's window through the WindowManager as a
 * sub-window, and its position is kept in shared preferences between runs. A drag moves the
 * window. On release the ball snaps to the nearer side edge, its position is saved, and a hide
 * timer restarts. In pattern 1, timer ticks reach the main-thread handler, which fades the ball
 * and half-hides it. A tap opens the center dialog unless the ball is half-hidden. Construction
 * attaches the view and starts the timer, and destroy() detaches it and stops the timer.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    public static final String TAG = "FloatView";

    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";
    /**
     * Message code used for the hide step, both by timer ticks and by hide().
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;

    private Activity mActivity;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Set by timerForHide() and cleared by the first hide that runs, so later ticks of the
     * repeating timer do nothing until the next release.
     */
    private boolean mCanHide;

    private FrameLayout mFlFloatLogo;
    /**
     * 动图
     */
    private GifView mGifFloatLogo;
    /**
     * 静态图
     */
    private ImageView mIvFloatLogo;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True when the ball is docked at the right edge, which decides the direction of the half-hide
     * scroll and the child gravity.
     */
    private boolean mIsRight;
    /**
     * While false, the click listener ignores taps. It is cleared by the hide step and set again
     * shortly after a release.
     */
    private boolean mShowFull = true;
    /**
     * Only pattern 1 lets the timer hide the ball; pattern 2 keeps it fully visible.
     */
    private boolean isHideFloat = true;

    private View.OnClickListener floatClickListener;

    public FloatView(Activity activity) {
        super(activity);
        init(activity);
    }

    public FloatView(@NonNull Context context) {
        super(context);
        // The context is cast to Activity, so any other Context throws ClassCastException here.
        init((Activity) context);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init((Activity) context);
    }

    private void init(Activity activity) {
        mActivity = activity;
        // Integer.parseInt throws NumberFormatException if the cached pattern is not a plain
        // integer.
        floatType = Integer.parseInt(CacheHelper.getCache().getAppInfo().getFloating_ball_pattern());

        mWindowManager = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        // The view is attached as a sub-window of the activity and uses its decor view token. If
        // that token is not ready yet, the addView below fails. The ball then never appears, and
        // no hide timer starts for the unattached view.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mWmParams.token = activity.getWindow().getDecorView().getWindowToken();
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.START | Gravity.TOP;

        // With nothing saved, the ball starts at the left edge, halfway down the screen.
        int x = SPUtil.get(mActivity, KEY_FLOATING_X, 0);
        int y = SPUtil.get(mActivity, KEY_FLOATING_Y, mScreenHeight / 2);

        mWmParams.x = x;
        mWmParams.y = y;
        // A release always snaps x to 0 or to the screen width, so any nonzero saved x means the
        // ball was docked right.
        if (x != 0)
            mIsRight = true;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        addView(createView(mActivity));

        try {
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
            return;
        }

        mTimer = new Timer();

        show();
        timerForHide();
    }

    /**
     * Re-reads the display size after rotation and moves a right-docked ball to the new right
     * edge. Left-docked x and every y stay as they were. For example, going from 1080 to 2340
     * pixels wide moves a right ball from x=1080 to x=2340. Other orientation values keep the old
     * params but still re-apply them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        int oldX = mWmParams.x;
        int oldY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                } else {
                    mWmParams.x = oldX;
                }
                mWmParams.y = oldY;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                } else {
                    mWmParams.x = oldX;
                }
                mWmParams.y = oldY;
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private View createView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // The default action opens the center dialog; setFloatClickListener() can replace it
        // later.
        floatClickListener = v -> {
            DialogHelper.getInstance().showCenterDialog(activity, APIs.CENTER_URL);
        };

        View rootFloatView = inflater.inflate(RUtil.layout("sdk7477_widget_floatball"), null);
        mFlFloatLogo = rootFloatView.findViewById(RUtil.id("sdk7477_fl_floatball"));
        mGifFloatLogo = rootFloatView.findViewById(RUtil.id("sdk7477_gif_floatball"));
        mIvFloatLogo = rootFloatView.findViewById(RUtil.id("sdk7477_iv_floatball"));
        initFloatLogo();
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(v -> {
            if (mShowFull && Util.isClickAllowed()) {
                if (floatClickListener != null) {
                    floatClickListener.onClick(v);
                }
            }
        });
        // Measures the root at its natural size before it is attached to any window.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    /**
     * Field initializers run before the constructor body, so the value that init() parses
     * overwrites this 1.
     */
    private int floatType = 1;
    /**
     * Pattern 2 swaps the static image for the animated one and turns hiding off. Any value other
     * than 1 or 2 falls back to pattern 1.
     */
    private void initFloatLogo() {
        switch (floatType) {
            case 1:
                isHideFloat = true;
                break;
            case 2:
                isHideFloat = false;
                mIvFloatLogo.setVisibility(View.GONE);
                mGifFloatLogo.setVisibility(View.VISIBLE);
                updateFloatLogo(RUtil.raw("sdk7477_ic_float_wallet"));
                break;
            default:
                floatType = 1;
                isHideFloat = true;
                break;
        }
    }

    /**
     * Aligns the frame and its images to the docked side so the visible half faces the screen when
     * half-hidden. Margins are cleared only for the left side.
     */
    private void refreshFloatMenu(boolean right) {
        FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
        FrameLayout.LayoutParams paramsGif = (FrameLayout.LayoutParams) mGifFloatLogo.getLayoutParams();
        FrameLayout.LayoutParams paramsIv = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
        if (right) {
            paramsFlFloat.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            paramsGif.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            paramsIv.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            paramsFlFloat.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            paramsGif.setMargins(0, 0, 0, 0);
            paramsGif.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            paramsIv.setMargins(0, 0, 0, 0);
            paramsIv.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }
        mFlFloatLogo.setLayoutParams(paramsFlFloat);
        mGifFloatLogo.setLayoutParams(paramsGif);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Any touch cancels the pending hide task, so the ball cannot hide during a drag; the
        // release starts a new one.
        removeTimerTask();

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Undoes the half-hide scroll and, together with alpha 1, brings the ball fully
                // back on touch.
                mFlFloatLogo.scrollTo(0, mFlFloatLogo.getScrollY());
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge. For example, with a width of 1080, a release at x=600
                // (600 ≥ 540) goes to x=1080 and docks right, while x=500 goes to 0 and docks
                // left.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                refreshFloatMenu(mIsRight);
                savePosition();

                timerForHide();

                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = 0;
                mTouchStartX = 0;
                /*
                 *
                 * 防止Action.UP时,直接点击
                 **/
                new Handler().postDelayed(() -> mShowFull = true, 100);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // 移动超过3像素才视为拖动
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    // Subtracts the grab offset inside the view so the same point stays under the
                    // finger. For example, raw (500, 800) with a start offset of (20, 30) gives a
                    // window position of (480, 770).
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    return false;
                }
                break;
        }
        return false;
    }

    /**
     * These keys are what init() reads back when the next FloatView is created.
     */
    void savePosition() {
        int x = mWmParams.x;
        int y = mWmParams.y;
        SPUtil.save(mActivity, KEY_FLOATING_X, x);
        SPUtil.save(mActivity, KEY_FLOATING_Y, y);
    }

    /**
     * Handler(Callback) binds to the looper of the constructing thread. Timer ticks arrive on the
     * Timer's own thread and are passed through this handler so that window and view updates run
     * on that looper thread.
     */
    final Handler mTimerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Checking mCanHide makes repeated ticks no-ops after the first hide, and checking
            // isHideFloat keeps pattern 2 visible.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO && mCanHide && isHideFloat) {
                mCanHide = false;
                /**
                 * mShowFull=false时，点击事件会被拦截
                 **/
                mShowFull = false;
                mWmParams.alpha = 0.5f;
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                if (mIsRight) {
                    // Scrolls the content half its width toward the docked edge so half of it is
                    // clipped. For example, a width of 120 scrolls to -60 when docked right and to
                    // +60 when docked left.
                    mFlFloatLogo.scrollTo(-(int) (mFlFloatLogo.getWidth() / 2f),
                            mFlFloatLogo.getScrollY());
                } else {
                    mFlFloatLogo.scrollTo((int) (mFlFloatLogo.getWidth() / 2f),
                            mFlFloatLogo.getScrollY());
                }
                refreshFloatMenu(mIsRight);
            }
            return true;
        }
    });

    /**
     * Replaces any earlier task with a new one. Its first tick comes after 6000 ms and then every
     * 3000 ms, and every tick sends the hide message.
     */
    private void timerForHide() {
        mCanHide = true;

        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide) {
            // mTimer is null when init() failed to attach the view or after destroy(), so no task
            // is scheduled then.
            if (mTimer == null) {
                return;
            }
            mTimer.schedule(mTimerTask, 6000, 3000);
        }
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view, sends a hide message that fades and half-hides it if allowed, pauses the
     * animation, and cancels the pending timer task.
     */
    public void hide() {
        setVisibility(View.GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        setPaused(true);
        final int HANDLER_TYPE_CANCEL_ANIM = 101;
        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);

        removeTimerTask();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Runs hide() first, then detaches the window and stops the Timer. Setting mTimer to null
     * keeps later timerForHide() calls from scheduling again.
     */
    public void destroy() {

        hide();

        int HANDLER_TYPE_STOP_ANIM = 1;
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_STOP_ANIM);
            // The hide message that hide() queued would update the removed window.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only pattern 2 shows the animated image, so for pattern 1 this call does nothing.
     */
    public void updateFloatLogo(int resId) {
        if (floatType == 2) {
            mGifFloatLogo.setMovieResource(resId);
        }
    }

    /**
     * Always false in pattern 1, where no animation plays.
     */
    public boolean isPaused() {
        return floatType == 2 && mGifFloatLogo.isPaused();
    }

    /**
     * Returns early when the animation is already in the requested state.
     */
    public void setPaused(boolean paused) {
        if (floatType == 2) {
            if (paused == isPaused()) {
                return;
            }
            mGifFloatLogo.setPaused(paused);
        }
    }

    /**
     * Replaces the default center-dialog action. The tap still passes through the mShowFull and
     * Util.isClickAllowed() checks, and a null listener makes taps do nothing.
     */
    public void setFloatClickListener(View.OnClickListener floatClickListener) {
        this.floatClickListener = floatClickListener;
    }
}
