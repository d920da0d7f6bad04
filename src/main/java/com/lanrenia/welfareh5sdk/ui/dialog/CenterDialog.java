/*
 * Shows a web page in a transparent dialog that fills the window, and can swap the web container
 * for a native view and back again. onCreate inflates the layout into mLayout. initView looks up
 * the web container, the native-page holder and the tap areas that close the dialog, and narrows
 * the container for order pages in landscape. While the dialog is showing, the floating button is
 * paused, and dismiss unpauses it. The back key walks the web history before it closes the dialog.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.ScreenShotUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class CenterDialog extends WebDialog implements View.OnClickListener {
    private RelativeLayout lineLayout;
    private FrameLayout emptyLayout;
    private FrameLayout outerContainer;
    private Activity mActivity;
    /**
     * Fixed width-to-height ratio used by setBaseLayoutParams: a container 500 px tall is made
     * about 1082 px wide.
     */
    private final double WEB_ASPECT_RATIO = 2.1653333333333333;
    public CenterDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    /**
     * Goes through the theme constructor with the sdk7477_content_dialog style, then keeps the
     * home URL that initView checks for order pages.
     */
    public CenterDialog(Activity activity, String homeUrl) {
        this(activity, RUtil.style("sdk7477_content_dialog"));
        this.mActivity = activity;
        this.mHomeUrl = homeUrl;
    }

    /**
     * Same style as the other constructors; the order and role info are kept in the fields it
     * inherits.
     */
    public CenterDialog(Activity activity, String homeUrl, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        this(activity, RUtil.style("sdk7477_content_dialog"));
        this.mHomeUrl = homeUrl;
        this.mGameRoleInfo = gameRoleInfo;
        this.mOrderInfo = orderInfo;
        this.mActivity = activity;
    }
    @Override
    protected void initView() {
        mContainer = findViewById(RUtil.id("container"));
        raw = findViewById(RUtil.id("raw_page"));
        emptyLayout = findViewById(RUtil.id("fold"));
        lineLayout = findViewById(RUtil.id("fold_up"));
        outerContainer = findViewById(RUtil.id("root"));
        // 点击空白区域关闭WebFragment

        setOnClickListener(mLayout);
        // Every tap target is registered through the null-checking helper, so a view absent from
        // the layout is skipped rather than throwing.
        setOnClickListener(emptyLayout);
        setOnClickListener(lineLayout);
        // 横屏下支付页面只占屏幕宽度的3/7
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the container keeps the size given by the layout, so the resizing below
            // only runs in landscape.
            return;
        }
        // Only URLs containing "h5/order" are narrowed. The division runs first in integers: a
        // 1920 px wide display gives 1920 / 7 = 274, then 274 * 3 = 822 px.
        if (mHomeUrl.contains("h5/order")) {
            FrameLayout.LayoutParams payLayout = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
            WindowManager windowManager = mActivity.getWindowManager();
            payLayout.width = windowManager.getDefaultDisplay().getWidth() / 7 * 3;
            mContainer.setLayoutParams(payLayout);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated into the shared mLayout field and set as content before the base
        // onCreate, so later lookups by id find these views.
        mLayout = View.inflate(mActivity, RUtil.layout("sdk7477_dialog_center"), null);
        setContentView(mLayout);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        initDialog();
    }

    // 初始化对话框的属性
    private void initDialog() {
        // With no window there is nothing to size; the failure is logged and the window keeps its
        // default size and background.
        if (getWindow() == null) {
            LogUtils.e("getWindow() == null");
            return;
        }
        // The window fills the screen, so the transparent area around the container can receive
        // the taps handled in onClick.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 将背景设置成透明，仅将WebGameFragment显示出来
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    // 设置WebGameFragment的布局参数
    private void setBaseLayoutParams(Double displayWidth, Double displayHeight, double ratio) {
        // Fits the container inside the display while keeping WEB_ASPECT_RATIO, and shrinks the
        // limiting side by ratio at each edge. On a pad the fit is based on half the display
        // height.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        if (ScreenShotUtil.isPad(mActivity)) {
            // 平板上按屏幕高度的一半计算
            double halfHeight = displayHeight / 2;
            // Pad example: a 2000 x 1200 display with ratio 0.1 gives a half height of 600 and 600
            // * 2.165 ≈ 1299 < 2000. The height then limits: height = 0.8 * 600 = 480 and width ≈
            // 1039.
            if (displayWidth.compareTo(halfHeight * WEB_ASPECT_RATIO) > 0) {
                double windowHeight = (1 - 2 * ratio) * halfHeight;
                lp.height = (int) windowHeight;
                lp.width = (int) (windowHeight * WEB_ASPECT_RATIO);
            } else {
                double windowWidth = displayWidth * (1 - 2 * ratio);
                lp.width = (int) windowWidth;
                lp.height = (int) (windowWidth / WEB_ASPECT_RATIO);
            }
            // 按比例留出边距
            lp.topMargin = (int) (lp.height * ratio);
            // Margins are a fraction of the computed container size, not of the display: 480 x
            // 1039 with ratio 0.1 gives a top margin of 48 and a left margin of 103.
            lp.leftMargin = (int) (lp.width * ratio);

        } else {
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            // Phone example: 2400 x 1080 with ratio 0.05 compares 2400 with about 2338, so height
            // = 972 and width ≈ 2104. A narrower display takes the else branch, with width = 0.9 *
            // displayWidth and height derived from it.
            if (displayWidth.compareTo(displayHeight * WEB_ASPECT_RATIO) > 0) {
                double windowHeight = displayHeight * (1 - 2 * ratio);
                lp.height = (int) windowHeight;
                lp.width = (int) (windowHeight * WEB_ASPECT_RATIO);
            } else {
                double windowWidth = displayWidth * (1 - 2 * ratio);
                lp.width = (int) windowWidth;
                lp.height = (int) (windowWidth / WEB_ASPECT_RATIO);
            }
            lp.gravity = Gravity.CENTER;
        }
        mContainer.setLayoutParams(lp);
    }


    // 设置点击监听
    private void setOnClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        // The floating button stays paused from show until dismiss; tap closes and back-key closes
        // both go through the dismiss override.
        super.show();
        // 显示WebFragment时，停止显示FloatButton
        FloatHelper.getInstance().setPaused(true);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 关闭WebFragment时，显示FloatButton
        FloatHelper.getInstance().setPaused(false);
    }

    // 响应点击事件

    @Override
    public void onClick(View v) {
        // The "fold" area closes the dialog only in portrait; in landscape a tap there does
        // nothing.
        if (v.getId() == RUtil.id("fold")) {
            if (Util.isPortrait(mActivity)) {
                dismiss();
            }

        } else if (v.getId() == RUtil.id("root") || v.getId() == RUtil.id("fold_up")) {
            // 竖屏点击“点击任意处关闭”或点击空白处不会关闭WebGameFragment
            if (Util.isPortrait(mActivity)) return;
            // Reached only in landscape, for taps on "root" or "fold_up".
            dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        // Back goes to the previous web page first; the dialog closes only when the WebView has no
        // history to go back to.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            dismiss();
        }
    }

    @Override
    public void toRawPage(View view) {
        // Clears any earlier native view so the holder shows one at a time, and hides the web
        // container while it is up.
        raw.removeAllViews();
        raw.addView(view);
        raw.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void toWebPage() {
        raw.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        // Returning to the web container reloads the current page.
        mWebView.reload();
    }
}
