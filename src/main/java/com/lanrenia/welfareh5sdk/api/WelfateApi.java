/*
 * Single shared entry point for platform requests and SDK screens. Most request methods pass
 * straight to one WelfareController. Every screen opens by starting SDKActivity with a fragment
 * tag, and notice results go through NoticeCallback to NoticeHelper. queryOrder turns an order
 * check into dialogs plus either a game notification or a coin-balance refresh. The
 * loginScreenOpen flag lets login(Activity) open one screen until loggedOut() clears it.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.List;

/**
 * SDK内部接口：转发WelfareController的请求，打开SDK界面（登录、隐私政策），展示公告，处理订单查询结果
 */
public class WelfateApi {
    /**
     * volatile, so the double-checked lazy creation in getApi hands other threads a fully
     * constructed instance.
     */
    private static volatile WelfateApi api;
    /**
     * One controller for the singleton's whole lifetime, shared by every forwarding method.
     */
    private final WelfareController controller = new WelfareController();
    /**
     * Plain field with no locking. It is set by login(Activity) and cleared only by loggedOut().
     */
    private boolean loginScreenOpen;

    public static WelfateApi getApi() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from each creating an instance.
        if (api == null) {
            synchronized (WelfateApi.class) {
                if (api == null) {
                    api = new WelfateApi();
                }
            }
        }
        return api;
    }

    public void getAppInfo(Context context, WelfareController.ResultCallback<AppInfoBean> callback) {
        controller.getAppInfo(context, callback);
    }

    public void getSwitch(Context context, WelfareController.ResultCallback<SwitchBean> callback) {
        controller.getSwitch(context, callback);
    }

    public void getWhiteList(Context context, WelfareController.ResultCallback<PublicBean> callback) {
        controller.getWhiteList(context, callback);
    }

    public void getDeviceBanned(Context context, WelfareController.ResultCallback<PublicBean> callback) {
        controller.getDeviceBanned(context, callback);
    }

    public void getAccountState(Context context, WelfareController.ResultCallback<PublicBean> callback) {
        controller.getAccountState(context, callback);
    }

    public void getImageBitmap(String url, WelfareController.ResultCallback<Bitmap> callback) {
        controller.getImageBitmap(url, callback);
    }

    public void checkAccount(Context context, String username, WelfareController.ResultCallback<BaseData> callback) {
        controller.checkAccount(context, username, callback);
    }

    /**
     * 游戏公告（初始化时，同意隐私政策之前）。初始化不等待公告，listener不回调
     */
    public void openGameNotice(final Context context, InitListener listener) {
        // The callback is bound to the given context, which NoticeHelper later uses to show the
        // notices.
        controller.getGameNotice(context, new NoticeCallback(context));
    }

    /**
     * 用户公告（登录后）
     */
    public void openUserNotice(Activity activity) {
        controller.getUserNotice(activity, new NoticeCallback(activity));
    }

    /**
     * Opens the notices by the display type that the envelope gives, or else by the first
     * notice's type.
     */
    private static class NoticeCallback implements WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>> {
        private final Context context;

        NoticeCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(BaseData otherParams, List<NoticeBean> data) {
            // A null or empty list shows nothing, so data.get(0) below is never reached on an
            // empty list.
            if (data == null || data.isEmpty()) {
                return;
            }
            // Example: an empty envelope type with a first notice of type "a" gives "a". Any
            // non-empty envelope type wins. otherParams must be non-null here.
            String type = TextUtils.isEmpty(otherParams.type) ? data.get(0).getType() : otherParams.type;
            NoticeHelper.getHelper().openNotice(context, type, data);
        }

        @Override
        public void onSuccess(List<NoticeBean> data) {
        }

        @Override
        public void onFailed(int code, String msg) {
            // Failures are only logged, so no notice appears and nothing is retried.
            LogUtils.e("notice: " + code + " " + msg);
        }
    }

    /**
     * 登录：开启了自动登录且保存有token时显示自动登录界面，否则显示登录界面
     */
    public void login(Activity activity) {
        // One login screen until a logout: a logout asks for login twice (the logout notifier and its caller).
        if (loginScreenOpen) {
            return;
        }
        loginScreenOpen = true;
        // Auto login needs both the saved IS_AUTO_LOGIN flag (default false) and a non-empty saved
        // h5sdk_token. For example, the flag set but no token gives auto false.
        boolean auto = SPUtil.get(activity, "IS_AUTO_LOGIN", false) && !TextUtils.isEmpty(SPUtil.get(activity, "h5sdk_token"));
        // Passes !auto as showLogin, so a usable auto session opens AutoLoginFragment and every
        // other case opens LoginFragment.
        login(activity, !auto);
    }

    /**
     * A logout has happened, so the next login opens a login screen again.
     */
    public void loggedOut() {
        loginScreenOpen = false;
    }

    /**
     * @param showLogin true时总是显示登录界面（切换账号、自动登录失败）
     */
    public void login(Activity activity, boolean showLogin) {
        // This overload neither reads nor sets loginScreenOpen, so it opens a screen even while
        // one is marked open. The fragment's simple class name is the tag SDKActivity receives.
        String tag = showLogin ? LoginFragment.class.getSimpleName() : AutoLoginFragment.class.getSimpleName();
        startSDKActivity(activity, tag);
    }

    public void showPolicy(Activity activity) {
        startSDKActivity(activity, PolicyFragment.class.getSimpleName());
    }

    private void startSDKActivity(Activity activity, String fragmentTag) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("fragment_tag", fragmentTag);
        // Every SDK screen opened here is started non-cancelable and fullscreen through these two
        // extras.
        intent.putExtra("cancelable", false);
        intent.putExtra("is_fullscreen", true);
        activity.startActivity(intent);
    }

    /**
     * 刷新缓存的用户信息
     */
    public void updateUserInfo() {
        // Uses the activity CacheHelper currently holds, not one from a caller. On success the
        // cached user info is replaced; on failure the old value stays and the error is only
        // logged.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e("updateUserInfo: " + code + " " + msg);
            }
        });
    }

    public void pay(Activity activity, String payType, String payWay, String ticketId, String secPwd, GameRoleInfo gameRoleInfo, OrderInfo orderInfo, WelfareController.ResultCallback<CreateOrderResult> callback) {
        controller.createOrder(activity, payType, payWay, ticketId, secPwd, gameRoleInfo, orderInfo, callback);
    }

    public void payFlatformGame(Activity activity, String secPwd, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, WelfareController.ResultCallback<Object> callback) {
        controller.payFlatformGame(activity, secPwd, orderInfo, gameRoleInfo, callback);
    }

    /**
     * 查询订单是否已支付（code为1），并展示支付结果
     *
     * @param isGameOrder   true为游戏订单：结果通知游戏；false为平台币充值：成功时刷新余额
     * @param closeActivity true时结果弹窗关闭后关闭支付界面
     */
    public void queryOrder(final Activity activity, final String orderId, final GameRoleInfo gameRoleInfo, final OrderInfo orderInfo, final boolean isGameOrder, final boolean closeActivity) {
        // The success dialog comes first, then either the game or the coin balance is notified.
        controller.queryOrder(activity, orderId, new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                if (closeActivity) {
                    DialogHelper.getInstance().paySuccessAndCloseActivity(activity);
                } else {
                    DialogHelper.getInstance().paySuccess(activity);
                }
                if (isGameOrder) {
                    // Game orders read the uid and the login bean's username from the cache here,
                    // so a logged-in cache and a non-null orderInfo are required.
                    GameHelper.getGameHelper().paySuccess(activity, CacheHelper.getCache().getUid(), CacheHelper.getCache().getLoginBean().getUsername(), orderInfo, gameRoleInfo);
                    // The game's pay notifier gets its own order id, its extras and the platform
                    // orderId, in that order.
                    YXNotifier.getInstance().getPayNotifier().onSuccess(orderInfo.getcPOrderID(), orderInfo.getExtrasParams(), orderId);
                } else {
                    // Coin top-ups notify CacheHelper first, then fetch fresh user info from the
                    // server.
                    CacheHelper.getCache().notifyCoinPaySuccess();
                    updateUserInfo();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (closeActivity) {
                    DialogHelper.getInstance().payFailedAndCloseActivity(activity);
                } else {
                    DialogHelper.getInstance().payFail(activity);
                }
                if (isGameOrder) {
                    // On failure the game gets its order id, the server message and an empty
                    // platform id. Coin top-ups only see the dialog.
                    YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), msg, "");
                }
            }
        });
    }
}
