/*
 * Hosts a WebView that shows an H5 page named in the hosting activity's intent, and gives that
 * page a JavaScript bridge for reading device, app, user and game-role data and for triggering
 * native actions. initData reads the intent extras before initView configures the WebView.
 * onViewCreated then either restores the state saved in onPause or loads the URL, adding a Referer
 * header when one was supplied. Links with a scheme other than http or https are handed to other
 * apps through VIEW intents. Bridge methods reply through doJsFunction, and mCurrentUrl, updated
 * as each page finishes, decides what the back button does.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.welfareh5sdk.action.WebAction;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.api.net.BaseAPIs;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.ClipboardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment whose WebView, bridge and back handling all share the url, mCurrentUrl and mWebView
 * fields below.
 */
public class WebFragment extends BaseFragment {

    private static final String TAG = "WebFragment";

    /** h5页面 的url*/
    public static final String WEBVIEW_URL = "webview_url";
    /**
     * The constants below are intent extra keys; only the URL, title, referer and IS_PAY keys are
     * read in this class.
     */
    public static final String WEBVIEW_TITLE = "webview_title";
    public static final String REFERER = "referer";
    public static final String IS_PAY = "is_pay";//true 不显示xml界面了
    public static final String GAME_ROLE_INFO = "game_role_info";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_INFO = "order_info";
    private WebView mWebView;
    /**
     * When true, onViewCreated treats url as raw HTML markup and passes it to loadData instead of
     * loading it as an address.
     */
    private Boolean isLoadHtml = false;
    private String url;
    private String title;
    private boolean isPay = false;
    private String referer;
    /**
     * 当前显示页面的url
     */
    private String mCurrentUrl = "";
    /**
     * 记录webview暂停时的状态
     */
    protected Bundle mWebViewState;

    @Override
    protected String getLayoutId() {
        // The layout is named by a string, matching the string-based view lookups in initView.
        return "fragment_web";
    }

    @Override
    protected void initData() {
        // Every value comes from the activity's intent, so all fragments in that activity see the
        // same extras.
        Intent intent = getActivity().getIntent();
        referer = getActivity().getIntent().getStringExtra(REFERER);
        url = intent.getStringExtra(WEBVIEW_URL);
        title = intent.getStringExtra(WEBVIEW_TITLE);
        isPay = intent.getBooleanExtra(IS_PAY, false);
        // Once the URL and title extras are removed, a second initData on the same intent reads
        // them as null, and initView then skips the WebView setup. Referer and IS_PAY are left in
        // place.
        intent.removeExtra(WEBVIEW_URL);
        intent.removeExtra(WEBVIEW_TITLE);
    }

    @Override
    protected void initView() {
        // The WebView is looked up and configured only when a URL is present. Otherwise mWebView
        // stays null, which the null checks in onResume, onPause and doJsFunction allow for.
        if (!TextUtils.isEmpty(url)) {
            mWebView = findViewByIdStr("web_view");
            initWebView();
        }

        // Both branches show the back row and finish the activity on tap. The only difference is
        // whether the title text is set.
        if(!TextUtils.isEmpty(title)) {
            TextView titleTv = findViewByIdStr("tv_webview_title");
            titleTv.setText(title);
            LinearLayout backLl = findViewByIdStr("ll_back");
            backLl.setVisibility(View.VISIBLE);
            backLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }else {
            LinearLayout backLl = findViewByIdStr("ll_back");
            backLl.setVisibility(View.VISIBLE);
            backLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        // In payment mode the whole content container is hidden.
        if(isPay){
            findViewByIdStr("web_fragment_content").setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mWebViewState is set only in onPause, and only when mWebView exists, so a view recreated
        // after a pause restores its history instead of reloading the start URL.
        if (mWebViewState != null) {
            mWebView.restoreState(mWebViewState);
        } else{
            if(!TextUtils.isEmpty(url)){
                if(isLoadHtml){
                    // A zoom of 250 replaces the 100 that initWebView sets, so inline HTML renders
                    // at two and a half times the normal text size.
                    mWebView.loadData(url,"text/html", "UTF-8" );
                    mWebView.getSettings().setTextZoom(250);
                } else {
                    if(!TextUtils.isEmpty(referer)){
                        // A custom Referer header is sent only when one was passed in the intent.
                        // For example, referer "R" results in loadUrl(url, {Referer: R}).
                        Map<String, String> webviewHead = new HashMap<String, String>();
                        webviewHead.put("Referer", referer);
                        mWebView.loadUrl(url, webviewHead);
                    }else {
                        mWebView.loadUrl(url);
                    }
                }
                // onPageStarted hides the view again as soon as loading begins, and onPageFinished
                // shows it, so the page is hidden while it loads.
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // Applies every setting before any load, because onViewCreated calls loadUrl only after
        // initView has run.
        WebSettings webSettings = mWebView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        // 设置缓存路径
        String appCachePath = getActivity().getApplication().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Single-column layout, a wide viewport and overview mode together fit the page to the
        // screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setTextZoom(100);
        // Pages may open new windows and run window.open without a user gesture.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Disables the WebView's own password saving; setSaveFormData above still keeps form data.
        webSettings.setSavePassword(false);
        // 垂直滚动条覆盖在内容上
        mWebView.setVerticalScrollbarOverlay(true);
        // 设置默认字符编码
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.requestFocus();//触摸焦点起作用
        // Downloads are not fetched by the WebView. The download URL is given to whichever app
        // handles a VIEW intent for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new H5WebViewClient());
        mWebView.setWebChromeClient(new H5WebChromeClient());
        // The page calls the bridge as window.<name>.method(jsonString), using the name registered
        // here.
        mWebView.addJavascriptInterface(new InJavaScript(), "7477H5SDK");
        // Content debugging follows the log switch and is set only on KitKat or later, where this
        // static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(LogUtils.getLogSwitch());
        }
    }

    /**
     * Newer platforms call the request overload and older ones call the string overload; both
     * delegate to handleOverrideUrlLoading, so routing is the same either way.
     */
    private class H5WebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.i(request.toString());
            return handleOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urls) {
            LogUtils.i(urls);
            return handleOverrideUrlLoading(view, urls);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.d("h5_page_log", "onPageFinished-->" + url);
            // Stores the address of the last page that finished loading, which
            // onActivityBackPressed compares against.
            mCurrentUrl = url;
            if(getActivity() != null){
                // When the WebAction extra is 1, the first finished page other than the
                // payment-password page refreshes user info and closes the activity. With no extra
                // the value is -1 and nothing happens.
                int webviewAction = getActivity().getIntent().getIntExtra(WebAction.class.getName(), -1);
                if(webviewAction == 1 && !url.startsWith("https://pay.example/h5sdk/#/paypwd")){//如果需要在关闭activity更新用户信息的，并且不是设置支付密码页
                    WelfateApi.getApi().updateUserInfo();
                    getActivity().finish();
                }
            }
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hiding before the super call keeps partly drawn pages from showing until
            // onPageFinished.
            mWebView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }
    }

    private boolean handleOverrideUrlLoading(final WebView view, final String urlString) {
        LogUtils.i("OverrideUrl: " + urlString);
        // http域名不拦截,让h5自己处理
        if (urlString.startsWith("http:") || urlString.startsWith("https:")) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
            // The intent is started from the WebView's context, which is the hosting activity.
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // A toast is shown only for the three known payment-app schemes; other schemes skip
            // straight to the dialog.
            if (urlString.startsWith("alipays:")) {
                Toast.makeText(view.getContext(), "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
            } else if (urlString.startsWith("weixin:")) {
                Toast.makeText(view.getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            } else if (urlString.startsWith("qq:")) {
                Toast.makeText(view.getContext(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
            }
            // Any scheme with no app to handle it ends in the payment-failed dialog, which closes
            // the activity.
            DialogHelper.getInstance().payFailedAndCloseActivity(requireActivity());
        }
        return true;
    }

    /**
     * Logs console output and page titles, and returns the default result so normal console
     * handling is kept.
     */
    private class H5WebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtils.i(consoleMessage.message() + " From line " +
                    consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.i("title-->" + title);
            super.onReceivedTitle(view, title);
        }

        /**
         * This older console overload only passes through to the default behavior.
         */
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public void onResume() {
        // The WebView is resumed before super and paused before super in onPause, so it is always
        // active while the fragment is resumed.
        if(mWebView != null){
            mWebView.onResume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if(mWebView != null){
            mWebView.onPause();
            // A new Bundle on every pause keeps the state matched to the latest page and history;
            // onViewCreated consumes it when the view is rebuilt.
            mWebViewState = new Bundle();
            mWebView.saveState(mWebViewState);
        }
        super.onPause();
    }

    @Override
    public boolean onActivityBackPressed() {
        // On the entry URL or the center page, the activity closes and the method returns true.
        // Anywhere else the WebView goes back one page and returns false. For example, after url A
        // leads to B, the first press goes back to A and the second closes the activity once A has
        // finished loading.
        if (mCurrentUrl.equals(url) || mCurrentUrl.equals(BaseAPIs.CENTER_URL)) {
            // 当前显示的web页面，点击返回按钮时，需要回到游戏
            getActivity().finish();
            return true;
        }else {
            mWebView.goBack();
            return false;
        }
    }


    /**
     * Bridge object exposed to the page. Each method takes a JSON string that names a window
     * function under "callback" and usually carries a "payload" object. The constants are those
     * JSON keys. Calls arrive off the UI thread, so all replies go through doJsFunction or
     * runOnUiThread.
     */
    public class InJavaScript {

        public static final String USERNAME = "username";
        public static final String USER_TOKEN = "token";
        public static final String CP_UID = "cp_uid";
        public static final String UID = "uid";

        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String IMAGE_URL = "imgUrl";
        public static final String WEB_CALLBACK = "callback";
        public static final String WEB_CALLBACK_ERR = "callbackErr";

        public static final String PACKAGE_NAME = "packageName";

        //h5 activity 当前类型
        public static final String PAGE_TYPE = "type";

        public static final String PAYLOAD = "payload";
        public static final String IS_SUCCESS = "isSuccess";
        public static final String DEBUG_LOG = "debug_log";

        public static final String REMAINDER_TIME = "remainder_time";
        public static final String ANTI_ADDICTION = "anti_addiction";

        public static final String LOGIN_TYPE = "loginType";
        public static final String PASSWORD = "password";
        public static final String MSG = "msg";
        public static final String HISTORY_USER_INFO = "history_user_info";

        //支付结果
        public static final String PAY_MSG = "payMsg";
        public static final String PAY_TYPE = "payType";
        public static final String PAY_REFERER = "payReferer";
        public static final String PAY_URL = "payUrl";
        public static final String PAY_ORDER_ID = "orderId";

        public static final String PAY_ALIPAY = "alipay";
        public static final String PAY_WECHAT_H5 = "wechat";

        public static final String PAY_ORDER_INFO = "orderInfo";
        public static final String PAY_MONEY = "payMoney";

        public static final String SP_ORDER_ID = "spOrderId";

        /**
         * Reads isSuccess and payMsg from the payload. A missing payload or bad JSON is caught and
         * logged, and no callback is made.
         */
        @JavascriptInterface
        public void payResult(String jsonResult) {
            LogUtils.i("payResult-->" + jsonResult);
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject payloadObj = jsonObject.optJSONObject(PAYLOAD);
                payloadObj.optBoolean(IS_SUCCESS);
                payloadObj.optString(PAY_MSG);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void getOrientation(String jsonResult) {
            LogUtils.i("getOrientation-->" + jsonResult);
            // Reports ORIENTATION_UNDEFINED (0) when the fragment is detached. Otherwise it
            // reports the configuration value, for example {"orientation":"1"} in portrait, with
            // the number sent as a string.
            int orientation = Configuration.ORIENTATION_UNDEFINED;
            if (getActivity() != null) {
                orientation = getActivity().getResources().getConfiguration().orientation;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                String callbackFun = jsonObject.optString(WEB_CALLBACK);
                String result = "{\"orientation\":\""+orientation+"\"}";
                doJsFunction(callbackFun, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }


        @JavascriptInterface
        public void getAppInfo(String jsonResult) {
            LogUtils.i("getAppInfo-->" + jsonResult);
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                String callbackFun = jsonObject.optString(WEB_CALLBACK);
                // The app-info string from GameHelper is inserted verbatim as the callback
                // argument, so it has to be a valid JavaScript literal.
                String result = GameHelper.getGameHelper().getAppInfo(getActivity());
                doJsFunction(callbackFun, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void hasApp(String json) {
            LogUtils.i("hasApp-->" + json);

            try {
                JSONObject jsonObject = new JSONObject(json);
                String callbackFun = jsonObject.optString(WEB_CALLBACK);
                JSONObject payObj = jsonObject.optJSONObject(PAYLOAD);
                String pkgName = payObj.optString(PACKAGE_NAME);

                // The page only ever receives 1 (installed) or 2 (not installed); the 0 start
                // value is always overwritten.
                int isExist = 0;
                if (Util.isAppInstalled(getActivity(), pkgName)) {
                    isExist = 1;// 已安装
                }else {
                    isExist = 2; // 未安装
                }
                String result = "{\"isExist\":" + isExist + "}";
                doJsFunction(callbackFun, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 复制内容到剪切板
         */
        @JavascriptInterface
        public void copyToClipboard(String json) {
            LogUtils.i("copyToClipboard-->" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callbackFun = jsonObject.optString(WEB_CALLBACK);
                JSONObject payObj = jsonObject.optJSONObject(PAYLOAD);
                // The text is read from the payload's "data" key. The callback gets no argument,
                // because doJsFunction drops an empty result.
                String text = payObj.optString("data");
                ClipboardUtil.put(getActivity(), text);
                doJsFunction(callbackFun, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 保存图片
         */
        @JavascriptInterface
        public void saveImage(String json) {
            LogUtils.i("saveImage-->" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject payObj = jsonObject.optJSONObject(PAYLOAD);
                String callbackFun = jsonObject.optString(WEB_CALLBACK);
                String callbackFunErr = jsonObject.optString(WEB_CALLBACK_ERR);
                // The permission check and the capture run only on API 23 and above; below that,
                // neither callback is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkPermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                        // Drawing the window must happen on the UI thread, so the capture, save
                        // and reply all run inside this Runnable.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View cv = getActivity().getWindow().getDecorView();
                                Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
                                // The page hears the outcome once the save has run.
                                doJsFunction(StorageUtil.saveImage2AppPictures(getActivity(), captureScreen(getActivity())) ? callbackFun : callbackFunErr, "");
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(),
                                "请授予权限后再进行保存",
                                Toast.LENGTH_SHORT).show();
                        // Request code 7 is used. The page gets the error callback at once, so it
                        // has to call saveImage again after the user grants access.
                        getActivity().requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                        doJsFunction(callbackFunErr, "");
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * Draws the activity's decor view into a new ARGB_8888 bitmap of the same width and
         * height. The result is the whole window, including the WebView and anything layered over
         * it.
         */
        private Bitmap captureScreen(Activity context) {
            View cv = getActivity().getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            cv.draw(canvas);
            return bmp;
        }

        /**
         * 获取用户相关令牌
         */
        @JavascriptInterface
        public void getAuth(String json) {
            LogUtils.i("getAuth-->" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject payObj = jsonObject.optJSONObject(PAYLOAD);
                String callbackFun = jsonObject.optString(WEB_CALLBACK);
                // A logged-out user gets an empty object, so the page can tell this apart from a
                // login.
                if (CacheHelper.getCache().getLoginStatus()== CacheHelper.LoginStatus.NONE){
                    getActivity().runOnUiThread(() -> {
                        doJsFunction(callbackFun,"{}");
                    });
                    return;
                }
                // The JSON is built by hand. The token is URL-encoded and the username is escaped
                // by JSONObject.quote, which also adds the surrounding quotes. cp_uid and uid are
                // placed raw between quotes, giving
                // {"token":"...","cp_uid":"...","username":"...","uid":"..."}.
                StringBuilder result = new StringBuilder();
                result.append("{\"");
                result.append(USER_TOKEN+"\":\""+ URLUtil.encode(SPUtil.get(getActivity(), "h5sdk_token"))+"\",\"");
                result.append(CP_UID + "\":\"" + SPUtil.get(getActivity(), "h5sdk_uid", "") + "\",\"");
                result.append(USERNAME + "\":" + JSONObject.quote(CacheHelper.getCache().getmUserInfo().username) + ",\"");
                result.append(UID + "\":\"" + CacheHelper.getCache().getUid() + "\"}");
                LogUtils.i("getAuth authResult-->" + callbackFun);
                // Only the platform's own pages get the user's auth; any other page gets the logged-out answer.
                getActivity().runOnUiThread(() -> {
                    // String.valueOf turns a null page URL into "null", which fails the prefix
                    // check and yields "{}".
                    doJsFunction(callbackFun, mWebView != null
                            && String.valueOf(mWebView.getUrl()).startsWith(BaseAPIs.BASE_URL) ? result.toString() : "{}");
                });
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 获取游戏角色信息
         */
        @JavascriptInterface
        public void getGameInfo(String json) {
            LogUtils.i("getGameInfo-->" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String callbackFun = jsonObject.optString(WEB_CALLBACK);
                String roleCreateTime = "";
                // The stored creation time is in milliseconds and is sent in seconds; for example
                // "1500000" becomes "1500". A non-numeric value makes parseLong throw, which is
                // logged, and no callback is made.
                String createTime = CacheHelper.getCache().getGameRoleInfo().getCreateRoleTime();
                if (!TextUtils.isEmpty(createTime)) {
                    roleCreateTime = Long.parseLong(CacheHelper.getCache()
                            .getGameRoleInfo().getCreateRoleTime()) / 1000 + "";
                }

                StringBuilder result = new StringBuilder();
                // gid, server_id, role_id, role_level and role_create_time are placed raw between
                // quotes. Only server_name and role_name are escaped through JSONObject.quote.
                result.append("{\"gid\": \"" + SDKConfig.getConfig().getAppId() + "\",\"");
                result.append("server_id" + "\": \"" + CacheHelper.getCache().getGameRoleInfo().getServerID() + "\",\"");
                result.append("server_name" + "\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo().getServerName()) + ",\"");
                result.append("role_id" + "\": \"" + CacheHelper.getCache().getGameRoleInfo().getGameRoleID() + "\",\"");
                result.append("role_name" + "\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo().getGameRoleName()) + ",\"");
                result.append("role_level" + "\": \"" + CacheHelper.getCache().getGameRoleInfo().getGameRoleLevel() + "\",\"");
                result.append("role_create_time" + "\": \"" + roleCreateTime + "\"}");

                LogUtils.i("getGameInfo result-->" + result.toString());
                doJsFunction(callbackFun, result.toString());
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 打开浏览器
         */
        @JavascriptInterface
        public void openBrowser(String json) {
            LogUtils.i("openBrowser-->" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject payObj = jsonObject.optJSONObject(PAYLOAD);
                // The URL comes from payload.url and is opened by whichever app handles VIEW. The
                // callback runs only if startActivity did not throw.
                String url = payObj.optString(URL);
                String callbackFun = jsonObject.optString(WEB_CALLBACK);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
                doJsFunction(callbackFun, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void closePage(String json) {
            LogUtils.i("closePage-->" + json);
            // Closes the hosting activity without calling back to the page.
            getActivity().finish();
        }

        @JavascriptInterface
        public void runOnAndroidJavaScript(String message) {
            LogUtils.i("runOnAndroidJavaScript-->" + message);
            // Only the exact message "pay_win_close" is acted on, by routing it through the
            // activity's normal back handling; any other message is just logged.
            if ("pay_win_close".equals(message)) {
                getActivity().onBackPressed();
            }
        }

        @JavascriptInterface
        public void openDebugMode(String json) {
            LogUtils.i("openDebugMode-->" + json);
            // Saves the debug_log flag as true and restarts logging with the given tag. The flag
            // is written through the application context of the current activity held by
            // CacheHelper.
            if (Util.isIntervalTime(1000)) {// 避免连续调用
                return;
            }
            SPUtil.save(CacheHelper.getCache().getCurrentActivity().getApplicationContext(), DEBUG_LOG, true);
            LogUtils.initLog("7477SDK");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * js 执行
     *
     * @param callbackFun
     * @param result
     */
    private void doJsFunction(final String callbackFun, final String result) {
        // Calls window[callbackFun] in the page on the UI thread, as WebView calls require. The
        // result is inserted as raw script, not as a quoted string. For example, callback "onInfo"
        // with {"isExist":1} becomes javascript:window['onInfo']({"isExist":1}), and an empty
        // result calls the function with no arguments.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mWebView is checked inside the Runnable because it stays null when no URL
                    // was given, and a reply may arrive for a fragment that never set up the
                    // WebView.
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



}
