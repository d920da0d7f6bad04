/*
 * Gives the SDK's fragments a shared skeleton: onCreateView inflates the layout named by
 * getLayoutId, then calls initData before initView. Subclasses look views up by resource name
 * through RUtil, post UI work to the main thread through a lazily created handler, and swap
 * screens through the hosting SDKActivity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;

public abstract class BaseFragment extends Fragment {
    protected View mContentView;
    // 子类需要使用的控制器
    protected WelfareController controller = new WelfareController();

    protected View getContentView() {
        return mContentView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mContentView = inflater.inflate(RUtil.layout(getLayoutId()), container, false);
        // Runs before initView, so initData must not use views that initView looks up.
        initData();
        initView();
        return mContentView;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract String getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Requires an SDKActivity host; any other host makes the cast throw ClassCastException.
     */
    public void loadOtherFragment(String tag, BaseFragment fragment) {
        ((SDKActivity) getActivity()).loadFragment(tag, fragment);
    }

    private Handler mHandler;

    /**
     * Created on first use and reused; posting always queues the action, even when already on the
     * main thread.
     */
    protected void runOnUiThread(Runnable action) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(action);
    }

    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    protected <T extends View> T findViewByIdStr(String id) {
        return getContentView().findViewById(RUtil.id(id));
    }

    protected int  getViewId(String id) {
        return RUtil.id(id);
    }

    public boolean onActivityBackPressed() {
        return true;
    }

    /**
     * Posting lets callbacks on any thread call this, and the toast uses CacheHelper's current
     * activity, so it does not depend on this fragment still being attached.
     */
    protected void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CacheHelper.getCache().getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
