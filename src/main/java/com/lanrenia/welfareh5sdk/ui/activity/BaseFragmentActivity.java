package com.lanrenia.welfareh5sdk.ui.activity;

import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * Host of the SDK screens. They show like a cancelable dialog: a touch-down that no view of the
 * screen takes closes the activity, unless a screen sets isInterceptDown so that only its own
 * buttons close it.
 */
public class BaseFragmentActivity extends FragmentActivity {
    public boolean isInterceptDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent sees only touches no view consumed, so taps on the screen's own
        // views do not close it.
        if (!isInterceptDown && event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
