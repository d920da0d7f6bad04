/*
 * Keeps at most one floating ball view per process and routes show, hide, destroy and state calls
 * to it. The singleton holds the current FloatView. showFloatView replaces it after a 400 ms
 * delay, and every other method does nothing when no view exists. destroyFloatball acts only for
 * the activity the view was built with, so each owning activity has to release its own view.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;
import com.lanrenia.welfareh5sdk.utils.Utils;

/**
 * desc   : FloatHelper 浮点助手类 ， 主要用于添加删除浮球
 */
public class FloatHelper {

    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile FloatHelper INSTANCE = null;
    private FloatView mFloatView; //浮点试图

    private FloatHelper() {

    }

    /**
     * 获取单例
     */
    public static FloatHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (FloatHelper.class) {
                if (INSTANCE == null)
                    INSTANCE = new FloatHelper();
            }
        }
        return INSTANCE;
    }

    /**
     * 和 hideFloatView 对应 展示
     * 先销毁已有的浮点，再重新创建并显示
     */
    public void showFloatView(Activity activity) {
        //延迟400毫秒后执行
        new Handler().postDelayed(() -> {
            // A finishing activity gets no new view, and any existing view is left as it is.
            if (activity.isFinishing()) return;
                // The old view is hidden and destroyed before a new one is built, so repeated
                // calls never leave two balls on screen.
                if (mFloatView != null) {
                    mFloatView.setVisibility(View.GONE);
                    mFloatView.destroy();
                    mFloatView = null;
                }
                mFloatView = new FloatView(activity);
                mFloatView.show();
        }, 400);
    }

    public void hideFloatView(Activity activity) {
        //浮点存在并且已添加到上一级容器时才隐藏
        if (mFloatView != null && mFloatView.getParent() != null) {
            // hide() goes through Utils.runOnUiThread instead of running on the calling thread.
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed and cleared before this runs.
                    if (mFloatView != null) mFloatView.hide();
                }
            });
        } else {
            return;
        }
    }

    public void destroyFloatball(Activity activity) {
        // A call from any activity other than the one the view was created with leaves the ball in
        // place.
        if (mFloatView != null && activity == mFloatView.getContext()) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }

    public void configurationChanged(Configuration newConfig) {
        if (mFloatView != null) {
            mFloatView.onConfigurationChanged(newConfig);
        }
    }

    public void updateFloatGifLogo(int resId) {
        if (mFloatView != null) {
            mFloatView.updateFloatLogo(resId);
        }
    }


    public void setPaused(boolean paused) {
        if (mFloatView != null) {
            mFloatView.setPaused(paused);
        }
    }

    public boolean isPaused() {
        // With no view at all, this reports paused (true).
        if(mFloatView == null) {
            return true;
        }
       return mFloatView.isPaused();
    }

    public void setFloatClickListener(View.OnClickListener floatClickListener) {
        if (mFloatView != null) {
            mFloatView.setFloatClickListener(floatClickListener);
        }
    }

    /**
     * Boxed Boolean, but it is never null.
     */
    public Boolean floatViewIsNull(){
        return mFloatView == null;
    }
}
