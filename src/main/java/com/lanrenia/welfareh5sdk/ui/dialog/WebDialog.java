/*
 * Hosts a web page inside a dialog and gives that page a JavaScript bridge to native code: login
 * state, payment results, device and game info, the clipboard, saving a screenshot, and native
 * wallet screens. The order of setup matters. onCreate first calls the subclass's initView, which
 * must provide mContainer, then builds the WebView inside that container, configures it and loads
 * mHomeUrl. Page calls arrive as JSON strings on InJavaScript methods, and each reply goes back
 * through doJsFunction, which calls a named global function in the page. onStop tears the WebView
 * down and nulls mWebView, and every later reply checks for that null.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.net.BaseAPIs;
import com.lanrenia.welfareh5sdk.data.CardBean;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;
import com.lanrenia.welfareh5sdk.ui.view.card.CreateCardOrderView;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;
import com.lanrenia.welfareh5sdk.ui.view.coupon.CouponView;
import com.lanrenia.welfareh5sdk.utils.ClipboardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.lanrenia.welfareh5sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Web Dialog基类
 */
public abstract class WebDialog extends Dialog {

    /**
     * Parent view that receives the WebView; initView must assign it, because onCreate adds the
     * WebView to it right after initView returns.
     */
    protected FrameLayout mContainer;
    protected View mLayout;
    /**
     * Created in onCreate and destroyed and set to null in onStop; doJsFunction and getAuth test
     * for null before touching it.
     */
    protected WebView mWebView;
    /**
     * Assigned only by the Activity-taking constructors; onCreate, the download listener and every
     * bridge method use it to start intents and reach the UI thread.
     */
    protected Activity mActivity;
    /**
     * First page loaded by initWebView; only the (Activity, String) constructor assigns it.
     */
    protected String            mHomeUrl;
    /**
     * payResult reads the CP order ID and extras from it when it reports to the pay notifier, and
     * passes it to GameHelper on success.
     */
    protected OrderInfo         mOrderInfo;
    /**
     * Passed with the order to GameHelper.paySuccess when a payment succeeds.
     */
    protected GameRoleInfo      mGameRoleInfo;
    protected FrameLayout       raw;

    /**
     * Runs inside onCreate after super.onCreate and before the WebView exists; the subclass sets
     * its layout here and must leave mContainer non-null.
     */
    protected abstract void initView();

    public WebDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Chains through the themed constructor using the style RUtil looks up by name, so mActivity
     * is set before mHomeUrl.
     */
    public WebDialog(Activity activity, String url) {
        this(activity, RUtil.style("SDK7477_Dialog"));
        mHomeUrl = url;
    }

    public WebDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    @Override
    protected void onStop(){
        // Teardown order: a blank page replaces the current one so its scripts stop, history is
        // dropped, and the view is detached from its parent before destroy() is called.
        super.onStop();
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mContainer.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            // Nulling the field makes any bridge reply still queued on the UI thread return early
            // in doJsFunction instead of touching a destroyed WebView.
            mWebView = null;
        }
        // Each stop of the dialog also dismisses it, so a dialog that lost its WebView is not
        // shown again.
        dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The WebView uses the Activity as its context, so ACTION_VIEW intents started from page
        // links launch from an Activity.
        mWebView = new WebView(mActivity);
        mContainer.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Settings, clients and the bridge are all attached inside initWebView before loadUrl, so
        // the first page already sees the bridge.
        initWebView();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    private void initWebView() {
        mWebView.setInitialScale(1);
        mWebView.setWebViewClient(new H5WebViewClient());
        mWebView.setWebChromeClient(new H5WebChromeClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File access and DOM storage let the page keep local state across loads of the same
        // WebView.
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSavePassword(false);
        webSettings.setMinimumFontSize(1);

        mWebView.setVerticalScrollbarOverlay(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.WHITE);

        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setHorizontalScrollBarEnabled(false); //水平不显示

        mWebView.requestFocus();
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Any download the page triggers is passed to the system as an ACTION_VIEW intent on its
        // URL, so another app handles the file.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            LogUtils.i(url);
            LogUtils.i(userAgent);
            LogUtils.i(contentDisposition);
            LogUtils.i(mimetype);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        });
        // Exposes the InJavaScript instance to page script under this name; the platform calls its
        // @JavascriptInterface methods on a background thread, which is why replies and UI work
        // are posted to the UI thread.
        mWebView.addJavascriptInterface(new InJavaScript(), "7477H5SDK");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content follows the log switch and exists only from API 19
            // onward.
            WebView.setWebContentsDebuggingEnabled(LogUtils.getLogSwitch());
        }
        mWebView.loadUrl(mHomeUrl);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Newer platforms call the WebResourceRequest overload and older ones the String overload;
     * both end in handleOverrideUrlLoading, so URL routing behaves the same on all versions.
     */
    private class H5WebViewClient extends WebViewClient {

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.i(request.toString());
            return handleOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(url);
            return handleOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.i("onPageFinished-->" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    }

    /**
     * Returns false only for http: and https: URLs, letting the WebView load them itself. Every
     * other scheme is sent to the system as an ACTION_VIEW intent and the method returns true, so
     * the WebView never tries to render a non-web scheme. For example, an alipays: URL with no app
     * to handle it only shows a toast, and the page stays where it was.
     */
    private boolean handleOverrideUrlLoading(WebView view, String url) {
        LogUtils.i("OverrideUrl: " + url);
        // 如果是微信H5打开的scheme，跳转微信客户端
        if (url.startsWith("weixin://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "未检测到微信客户端，请检测后重试", Toast.LENGTH_SHORT).show();
            }
            // The URL is consumed whether or not the client launched, so a missing app never shows
            // a WebView error page.
            return true;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        // 其他自定义scheme
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Uses the WebView's own context, which is the Activity passed to its constructor.
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (url.startsWith("alipays:")) {
                Toast.makeText(view.getContext(), "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
            } else if (url.startsWith("weixin:")) {
                Toast.makeText(view.getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            } else if (url.startsWith("qq:")) {
                Toast.makeText(view.getContext(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
            }
        }
        // Schemes with no handler and no matching prefix are only logged; the method still reports
        // them as handled.
        return true;
    }

    /**
     * Alerts become toasts instead of modal dialogs, and console messages and page titles go only
     * to the log.
     */
    private static class H5WebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
            // Confirming the result releases the page script that is blocked in alert(); without
            // it, that script would wait forever.
            result.confirm();
            // Returning true tells the WebView the alert is handled, so it shows no default dialog
            // as well.
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtils.i(consoleMessage.message() + " From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.i("title-->" + title);
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * Every bridge method takes one JSON string shaped as {"callback": name, "callbackErr": name,
     * "payload": {...}}. Each replies by calling the named page function through doJsFunction. Any
     * parse error or other exception is caught and logged, and then no callback at all reaches the
     * page. The constants are the JSON field names the page and native code share.
     */
    public class InJavaScript {
        public static final String WEB_CALLBACK = "callback";
        public static final String WEB_CALLBACK_ERR = "callbackErr";
        public static final String PAGE_TYPE = "type";
        public static final String UID = "uid";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String USER_TOKEN = "token";
        public static final String CP_UID = "cp_uid";

        public static final String HISTORY_USER_INFO = "history_user_info";
        public static final String ANTI_ADDICTION = "anti_addiction";
        public static final String REMAINDER_TIME = "remainder_time";
        public static final String DEBUG_LOG = "debug_log";
        public static final String PAY_TYPE = "payType";
        public static final String PAY_ALIPAY = "alipay";
        public static final String PAY_WECHAT_H5 = "wechat";
        public static final String PAY_ORDER_ID = "orderId";
        public static final String PAY_MONEY = "payMoney";
        public static final String PAY_URL = "payUrl";
        public static final String PAY_REFERER = "payReferer";
        public static final String PAY_ORDER_INFO = "orderInfo";
        public static final String URL = "url";

        public static final String PAYLOAD = "payload";
        public static final String IMAGE_URL = "imgUrl";
        public static final String PACKAGE_NAME = "packageName";
        public static final String SP_ORDER_ID = "spOrderId";
        public static final String LOGIN_TYPE = "loginType";
        public static final String IS_SUCCESS = "isSuccess";
        public static final String MSG = "msg";
        public static final String TITLE = "title";
        public static final String PAY_MSG = "payMsg";

        @JavascriptInterface
        public void logoutSuccess(String jsonResult) {
            LogUtils.i("logoutSuccess-->" + jsonResult);
            try {
                JSONObject data = new JSONObject(jsonResult);
                dismiss();
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameHelper.getGameHelper().logoutSuccess(mActivity);
                        WelfareH5SDK.getSDK().login();
                    }
                });
                String callbackFun = data.optString(WEB_CALLBACK);
                doJsFunction(callbackFun, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void onlineTime(String json) {
            LogUtils.i("onlineTime() called");
            try {
                String callbackFun = new JSONObject(json).optString(WEB_CALLBACK);
                if (GameHelper.getGameHelper().getOnlineTime() > 0) {
                    doJsFunction(callbackFun, "" + GameHelper.getGameHelper().getOnlineTime());
                } else {
                    doJsFunction(callbackFun, "0");
                }

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void payResult(String jsonResult) {
            LogUtils.i("payResult-->" + jsonResult);
            try {
                JSONObject data = new JSONObject(jsonResult);
                JSONObject payload = data.optJSONObject(PAYLOAD);
                boolean isPaySuccess = payload.optBoolean(IS_SUCCESS);
                String payMsg = payload.optString(PAY_MSG);
                if (isPaySuccess) {
                    String spOrderId = payload.optString(SP_ORDER_ID);
                    String uid = payload.optString(CP_UID);
                    String uname = payload.optString(USERNAME);
                    YXNotifier.getInstance().getPayNotifier().onSuccess(mOrderInfo.getcPOrderID(), mOrderInfo.getExtrasParams(), spOrderId);

                    GameHelper.getGameHelper().paySuccess(mActivity, uid, uname, mOrderInfo, mGameRoleInfo);
                    String callbackFun = data.optString(WEB_CALLBACK);
                    doJsFunction(callbackFun, "");

                } else {
                    YXNotifier.getInstance().getPayNotifier().onFailed(mOrderInfo.getcPOrderID(), payMsg, "");
                    String callbackFunErr = data.optString(WEB_CALLBACK_ERR);
                    doJsFunction(callbackFunErr, "");

                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void getOrientation(String jsonResult) {
            LogUtils.i("getOrientation-->" + jsonResult);
            int orientation = Configuration.ORIENTATION_UNDEFINED;
            if (mActivity != null) {
                orientation = mActivity.getResources().getConfiguration().orientation;
            }
            try {
                String callbackFun = new JSONObject(jsonResult).optString(WEB_CALLBACK);
                String result = "{\"orientation\":\"" + orientation + "\"}";
                doJsFunction(callbackFun, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void getAppInfo(String jsonResult) {
            LogUtils.i("getAppInfo-->" + jsonResult);
            try {
                String callbackFun = new JSONObject(jsonResult).optString(WEB_CALLBACK);
                String result = GameHelper.getGameHelper().getAppInfo(mActivity);
                doJsFunction(callbackFun, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void hasApp(String json) {
            LogUtils.i("hasApp-->" + json);
            try {
                JSONObject data = new JSONObject(json);
                String callbackFun = data.optString(WEB_CALLBACK);
                JSONObject payload = data.optJSONObject(PAYLOAD);
                String packageName = payload.optString(PACKAGE_NAME);
                boolean isInstalled = Util.isAppInstalled(mActivity, packageName);
                int isExist = isInstalled ? 1 : 2;

                String result = "{\"isExist\":" + isExist + "}";
                doJsFunction(callbackFun, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void copyToClipboard(String json) {
            LogUtils.i("copyToClipboard-->" + json);
            try {
                JSONObject data = new JSONObject(json);
                String callbackFun = data.optString(WEB_CALLBACK);
                JSONObject payload = data.optJSONObject(PAYLOAD);
                String text = payload.optString("data");
                ClipboardUtil.put(mActivity, text);
                doJsFunction(callbackFun, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void saveImage(String json) {
            LogUtils.i("saveImage-->" + json);
            try {
                JSONObject data = new JSONObject(json);
                JSONObject payload = data.optJSONObject(PAYLOAD);
                String callbackFun = data.optString(WEB_CALLBACK);
                String callbackFunErr = data.optString(WEB_CALLBACK_ERR);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { // 有权限
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View view = mActivity.getWindow().getDecorView();
                                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                                // The page hears the outcome once the save has run.
                                doJsFunction(StorageUtil.saveImage2AppPictures(mActivity, captureScreen(mActivity)) ? callbackFun : callbackFunErr, "");
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, "请授予权限后再进行保存", Toast.LENGTH_SHORT).show();
                        mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                        doJsFunction(callbackFunErr, "");
                    }
                }

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * Draws the dialog window's decor view, not the Activity's, into an ARGB_8888 bitmap of
         * the view's current size. At 4 bytes per pixel, a 1080×1920 view needs 8,294,400 bytes.
         * It must run on the UI thread because it draws the view.
         */
        private Bitmap captureScreen(Activity context) {
            View cv = WebDialog.this.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            cv.draw(canvas);
            return bmp;
        }

        @JavascriptInterface
        public void getAuth(String json) {
            LogUtils.i("getAuth-->" + json);
            try {
                JSONObject data = new JSONObject(json);
                JSONObject payload = data.optJSONObject(PAYLOAD);
                String callbackFun = data.optString(WEB_CALLBACK);
                if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
                    mActivity.runOnUiThread(() -> doJsFunction(callbackFun, "{}"));
                } else {
                    String authResult = "{\"token\":\"" + URLUtil.encode(SPUtil.get(mActivity, "h5sdk_token")) + "\","
                            + "\"cp_uid\":\"" + SPUtil.get(mActivity, "h5sdk_uid", "") + "\","
                            + "\"username\":" + JSONObject.quote(CacheHelper.getCache().getmUserInfo().username) + ","
                            + "\"uid\":\"" + CacheHelper.getCache().getUid() + "\"}";
                    LogUtils.i("getAuth authResult--> uid:" + CacheHelper.getCache().getUid());
                    // Only the platform's own pages get the user's auth; any other page gets the logged-out answer.
                    mActivity.runOnUiThread(() -> doJsFunction(callbackFun, mWebView != null
                            && String.valueOf(mWebView.getUrl()).startsWith(BaseAPIs.BASE_URL) ? authResult : "{}"));
                }

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void getGameInfo(String json) {
            LogUtils.i("getGameInfo-->" + json);
            try {
                String callbackFun = new JSONObject(json).optString(WEB_CALLBACK);
                String roleCreateTime = "";
                String createTime = CacheHelper.getCache().getGameRoleInfo().getCreateRoleTime();
                if (!TextUtils.isEmpty(createTime)) {
                    roleCreateTime = Long.parseLong(CacheHelper.getCache().getGameRoleInfo().getCreateRoleTime()) / 1000 + "";
                }
                String result = "{\"gid\": \"" + SDKConfig.getConfig().getAppId() + "\","
                        + "\"server_id\": \"" + CacheHelper.getCache().getGameRoleInfo().getServerID() + "\","
                        + "\"server_name\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo().getServerName()) + ","
                        + "\"role_id\": \"" + CacheHelper.getCache().getGameRoleInfo().getGameRoleID() + "\","
                        + "\"role_name\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo().getGameRoleName()) + ","
                        + "\"role_level\": \"" + CacheHelper.getCache().getGameRoleInfo().getGameRoleLevel() + "\","
                        + "\"role_create_time\": \"" + roleCreateTime + "\"}";

                LogUtils.i("getGameInfo result-->" + result);
                doJsFunction(callbackFun, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void openBrowser(String json) {
            LogUtils.i("openBrowser-->" + json);
            try {
                JSONObject data = new JSONObject(json);
                JSONObject payload = data.optJSONObject(PAYLOAD);
                String url = payload.optString(URL);
                String callbackFun = data.optString(WEB_CALLBACK);
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(it);
                doJsFunction(callbackFun, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void closePage(String json) {
            LogUtils.i("closePage-->" + json);
            if(isShowing()){
                close();
            }


        }

        @JavascriptInterface
        public void runOnAndroidJavaScript(String message) {
            LogUtils.i("runOnAndroidJavaScript-->" + message);
            if("pay_win_close".equals(message)){
                mActivity.onBackPressed();
            }
        }

        @JavascriptInterface
        public void openDebugMode(String json) {
            LogUtils.i("openDebugMode-->" + json);
            if (Util.isIntervalTime(1000L)) {
                return;
            }
            mActivity.runOnUiThread(() -> DialogHelper.getInstance().showSettingDialog(mActivity));
        }

        @JavascriptInterface
        public void walletOption(String json) {
            LogUtils.i("walletOption--> json:" + json);
            try {
                JSONObject jsonObject = new JSONObject(json).getJSONObject("payload");
                final int type = jsonObject.getInt("type");
                // Views must be built on the main thread, and the bridge method runs on a
                // background thread, so the work is posted to the main looper with a 100 ms delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case 1:
                                CreateCoinOrderView createCoinOrderView = new CreateCoinOrderView(mActivity);
                                createCoinOrderView.setWebDialog(WebDialog.this);
                                createCoinOrderView.setBackClickListener(new BaseView.OnBackClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toWebPage();
                                    }
                                });
                                toRawPage(createCoinOrderView.getView());
                                break;
                            case 2:
                                CouponView couponView = new CouponView(mActivity);
                                couponView.setWebDialog(WebDialog.this);
                                couponView.setBackClickListener(new BaseView.OnBackClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toWebPage();
                                    }
                                });
                                toRawPage(couponView.getView());
                                break;
                            case 3:
                                String cardInfo = null;
                                try {
                                    // If cardinfo is absent, cardInfo stays null, and Gson returns
                                    // null for null input, so the view receives a null CardBean.
                                    cardInfo = jsonObject.getJSONObject("cardinfo").toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                CreateCardOrderView createCardOrderView = new CreateCardOrderView(mActivity, new Gson().fromJson(cardInfo, CardBean.class));
                                createCardOrderView.setBackClickListener(new BaseView.OnBackClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toWebPage();
                                    }
                                });
                                toRawPage(createCardOrderView.getView());
                                break;

                            default:
                        }
                    }
                },100);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a reply into a javascript: URL run on the UI thread. With callback "onCheck" and
     * result {"isExist":1}, it loads javascript:window['onCheck']({"isExist":1}); an empty result
     * gives window['onCheck'](). The result is placed as script source, so callers pass a JSON
     * object or a bare number, never a plain sentence. A missing callback key reaches here as an
     * empty name, and the call then fails inside the page rather than in Java.
     */
    private void doJsFunction(String callbackFun, String result) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check runs on the UI thread, at the moment the reply is delivered,
                    // because onStop may have destroyed the WebView since the bridge call began.
                    if (mWebView == null) {
                        LogUtils.i("mWebView为空，不再加载");
                        return;
                    }
                    if (TextUtils.isEmpty(result)) {
                        mWebView.loadUrl("javascript:window['" + callbackFun + "']()");
                        LogUtils.i("javascript:window['" + callbackFun + "']()");
                    } else {
                        mWebView.loadUrl("javascript:window['" + callbackFun + "'](" + result + ")");
                        LogUtils.i("javascript:window['" + callbackFun + "'](" + result + ")");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 500 ms, then dismisses on the UI thread, so a callback queued just before closePage
     * can still reach the page first.
     */
    private void close() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }, 500);
    }

    /**
     * 钱包页面
     */
    public abstract void toWebPage();

    /**
     * 钱包具体功能页面
     */
    public abstract void toRawPage(View rawView);
}
