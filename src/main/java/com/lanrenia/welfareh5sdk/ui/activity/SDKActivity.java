/*
 * Single host activity for the SDK's full screens. onCreate reads the Intent extras, sets how the
 * screen may be closed and whether it is fullscreen, and on a fresh start puts the fragment chosen
 * by fragment_tag into the content view. Later screens replace it through loadFragment, each with
 * a back-stack entry. onBackPressed first asks the top BaseFragment, then pops the stack, and
 * finishes only when cancelable.
 */
package com.lanrenia.welfareh5sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.ViewUtils;

/**
 * Shows the SDK screens. The Intent extra fragment_tag (a fragment's simple class name) picks the
 * first screen; cancelable says whether back or a tap outside the screen may close it, is_fullscreen
 * hides the system bars.
 * Screens opened later with loadFragment go on the back stack, so back returns to the one before.
 */
public class SDKActivity extends BaseFragmentActivity {
    /**
     * Read once in onCreate; it decides whether back on an empty stack finishes the activity.
     */
    private boolean cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cancelable = intent.getBooleanExtra("cancelable", false);
        // Ties tap-outside closing to the same flag: a non-cancelable screen intercepts
        // touch-downs, so they do not finish it.
        isInterceptDown = !cancelable;
        if (intent.getBooleanExtra("is_fullscreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewUtils.hideBottomUIMenu(this, getWindow());
        }
        // After a restart the fragment manager restores the screens itself; adding the first
        // screen again would show a second copy.
        if (savedInstanceState == null) {
            String tag = intent.getStringExtra("fragment_tag");
            BaseFragment fragment = createFragment(tag, intent);
            // A missing or unknown tag yields no screen, so the activity closes at once instead of
            // showing an empty window.
            if (fragment == null) {
                finish();
                return;
            }
            // Not added to the back stack, so back on the first screen falls through to the
            // cancelable check.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
        }
    }

    /**
     * Compares the tag with each known screen's simple class name in turn; only
     * CreateOrderFragment reads further extras, the order and role strings stored under its
     * ORDER_INFO and ROLE_INFO keys. For example, fragment_tag "LoginFragment" gives
     * LoginFragment.createFragment(), and any other string gives null.
     */
    private static BaseFragment createFragment(String tag, Intent intent) {
        if (WebFragment.class.getSimpleName().equals(tag)) {
            return new WebFragment();
        } else if (CreateOrderFragment.class.getSimpleName().equals(tag)) {
            return CreateOrderFragment.createFragment(intent.getStringExtra(CreateOrderFragment.ORDER_INFO),
                    intent.getStringExtra(CreateOrderFragment.ROLE_INFO));
        } else if (RedPacketFragment.class.getSimpleName().equals(tag)) {
            return RedPacketFragment.createFragment();
        } else if (PolicyFragment.class.getSimpleName().equals(tag)) {
            return PolicyFragment.createFragment();
        } else if (AutoLoginFragment.class.getSimpleName().equals(tag)) {
            return AutoLoginFragment.createFragment();
        } else if (LoginFragment.class.getSimpleName().equals(tag)) {
            return LoginFragment.createFragment();
        } else if (RegisterFragment.class.getSimpleName().equals(tag)) {
            return RegisterFragment.createFragment();
        }
        return null;
    }

    /**
     * Replaces the current screen and records the step under the tag, so one back press restores
     * the previous screen; commit is applied later, not immediately.
     */
    public void loadFragment(String tag, BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag)
                .addToBackStack(tag).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A BaseFragment that returns false from onActivityBackPressed has handled back itself, so
        // nothing more happens.
        if (top instanceof BaseFragment && !((BaseFragment) top).onActivityBackPressed()) {
            return;
        }
        // Pops before closing: with screen A shown and B loaded on top, back shows A again, and
        // only a further back can finish the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (cancelable) {
            finish();
        }
    }
}
