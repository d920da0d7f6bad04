/*
 * Lets the player pick WeChat, Alipay or in-app coins for a game order, then creates a platform
 * order and completes payment through the chosen channel. The order and role arrive as JSON
 * arguments from createFragment and are parsed in initData; initView sets the controls, hiding
 * channels that the cached switches turn off. payType is set by initView and onClick, and pay()
 * reads it to choose the request and the follow-up. WeChat and Alipay results are settled by a
 * server order query, while the coin path asks for a password and reports straight to the game's
 * pay notifier.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.view.pwd.PasswordEditText;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.Map;

/**
 * 创建订单
 */
public class CreateOrderFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key for the order JSON; weixinPay also uses it as the Intent extra key when passing
     * the order to the web pay page.
     */
    public static final String ORDER_INFO = "order_info";
    public static final String ROLE_INFO = "role_info";
    private CheckBox wechat, alipay, game;
    private LinearLayout wechatLl, alipayLl, gameLl;
    private Button pay;
    private ImageView close;
    private TextView handCoinTv;
    /**
     * -1 marks the balance as not yet read; initView shows the balance only when it is above zero,
     * so a zero balance leaves the layout's default text.
     */
    private int handCoin = -1;

    /**
     * payType picks both which channel string pay() sends and which handler runs once the platform
     * order exists.
     */
    private int payType = 1; // 1 微信 2 支付宝 3手游币

    /**
     * Each new instance asks for fresh user info, including instances the system recreates, so the
     * coin balance and password status get refreshed.
     */
    public CreateOrderFragment() {
        WelfateApi.getApi().updateUserInfo();
    }

    OrderInfo mOrderInfo;
    GameRoleInfo roleInfo;

    /**
     * Keeps the raw JSON strings in the arguments so they survive fragment recreation; parsing
     * waits until initData.
     */
    public static BaseFragment createFragment(String orderInfo, String roleInfo) {
        CreateOrderFragment fragment = new CreateOrderFragment();
        Bundle args = new Bundle();
        args.putString(ORDER_INFO, orderInfo);
        args.putString(ROLE_INFO, roleInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_create_order_fragment";
    }

    @Override
    protected void initView() {
        // Clears any progress dialog left open by the screen that opened this one.
        DialogHelper.getInstance().hideProgress();
        wechat = findViewByIdStr("sdk7477_create_order_wechat_cb");
        alipay = findViewByIdStr("sdk7477_create_order_alipay_cb");
        game = findViewByIdStr("sdk7477_create_order_game_cb");
        wechatLl = findViewByIdStr("sdk7477_create_order_wechat_ll");
        alipayLl = findViewByIdStr("sdk7477_create_order_alipay_ll");
        gameLl = findViewByIdStr("sdk7477_create_order_game_ll");
        pay = findViewByIdStr("sdk7477_create_order_pay_btn");
        close = findViewByIdStr("sdk7477_create_order_close_iv");
        handCoinTv = findViewByIdStr("sdk7477_create_order_hand_coin");
        if (handCoin > 0)
            handCoinTv.setText(String.valueOf(handCoin));
        wechat.setOnClickListener(this);
        alipay.setOnClickListener(this);
        game.setOnClickListener(this);
        alipayLl.setOnClickListener(this);
        gameLl.setOnClickListener(this);
        wechatLl.setOnClickListener(this);
        pay.setOnClickListener(this);
        if (mOrderInfo != null)
            pay.setText("确认充值 ￥" + mOrderInfo.getAmount());
        close.setOnClickListener(this);
        // Fallbacks for disabled switches: WeChat off with Alipay on gives payType 2; WeChat and
        // Alipay both off gives payType 3 via the next block; WeChat on leaves payType at 1.
        if (!CacheHelper.getCache().getSwitchBean().isWechat_switch()) {
            wechatLl.setVisibility(View.GONE);
            wechat.setChecked(false);
            alipay.setChecked(true);
            payType = 2;
        }
        if (!CacheHelper.getCache().getSwitchBean().isAlipay_switch()) {
            alipayLl.setVisibility(View.GONE);
            if (payType == 2) {
                wechat.setChecked(false);
                alipay.setChecked(false);
                game.setChecked(true);
                payType = 3;
            }
        }
        // Turning coins off only hides the row and leaves payType unchanged.
        if (!CacheHelper.getCache().getSwitchBean().isCoin_status()) {
            gameLl.setVisibility(View.GONE);
        }
        // With all three switches off, the coin row is shown again and selected, so the page still
        // offers one way to pay.
        if (!CacheHelper.getCache().getSwitchBean().isAlipay_switch() && !CacheHelper.getCache().getSwitchBean().isWechat_switch()
                && !CacheHelper.getCache().getSwitchBean().isCoin_status()) {
            gameLl.setVisibility(View.VISIBLE);
            wechat.setChecked(false);
            alipay.setChecked(false);
            game.setChecked(true);
            payType = 3;
        }
    }

    @Override
    protected void initData() {
        // Reads the balance from the cached user info at this moment; the refresh started in the
        // constructor updates the cache, not this field.
        handCoin = CacheHelper.getCache().getmUserInfo().hand_coin;
        // Without an order (it did not parse, or the game passed none) the page cannot pay: it
        // closes and the game hears the pay failed.
        try {
            mOrderInfo = new Gson().fromJson(
                    getArguments().getString(ORDER_INFO), new TypeToken<OrderInfo>() {
                    }.getType());
            roleInfo = new Gson().fromJson(getArguments().getString(ROLE_INFO), new TypeToken<GameRoleInfo>() {
            }.getType());
        } catch (Exception e) {
            Log.i("HTTP", "订单解析失败，原因：" + e.getMessage());
        }
        if (mOrderInfo == null) {
            getActivity().finish();
            YXNotifier.getInstance().getPayNotifier().onFailed(null, "订单解析失败", "");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The CheckBoxes are not grouped, so each branch clears the other two by hand to keep
        // exactly one checked and payType in step with it; tapping the row works the same as
        // tapping the box.
        if (id == wechat.getId() || id == wechatLl.getId()) {
            wechat.setChecked(true);
            alipay.setChecked(false);
            game.setChecked(false);
            payType = 1;

        } else if (id == alipay.getId() || id == alipayLl.getId()) {
            wechat.setChecked(false);
            alipay.setChecked(true);
            game.setChecked(false);
            payType = 2;

        } else if (id == game.getId() || id == gameLl.getId()) {
            wechat.setChecked(false);
            alipay.setChecked(false);
            game.setChecked(true);
            payType = 3;

        } else if (id == pay.getId()) {
            pay();
        } else if (id == close.getId()) {
            // Closing counts as a cancel and reports it with the game's own order id.
            getActivity().onBackPressed();
            YXNotifier.getInstance().getPayNotifier().onCancel(mOrderInfo.getcPOrderID());
        }
    }

    private void pay() {
        // Progress is shown for every channel; the coin branch below hides it at once because no
        // request is sent before the password is entered.
        DialogHelper.getInstance().showProgress(getActivity(), getActivity().getResources().getString(RUtil.string("sdk7477_pay_loading_text")));
        WelfareController.ResultCallback<CreateOrderResult> callback = new WelfareController.ResultCallback<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult data) {
                //创建平台订单成功
                DialogHelper.getInstance().hideProgress();
                // Storing the server's order id in mOrderInfo lets onActivityResult query that
                // order after the WeChat page returns.
                mOrderInfo.setsPOrderID(data.order_id);
                //支付
                if (payType == 1) {
                    weixinPay(data);
                } else if (payType == 2) {
                    alipay(data);
                } else if (payType == 3) {
                    gamepay(data);
                    WelfateApi.getApi().updateUserInfo();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                //创建平台订单失败
                DialogHelper.getInstance().hideProgress();
                YXNotifier.getInstance().getPayNotifier().onFailed(mOrderInfo.getcPOrderID(), message, "");
            }
        };
        if (payType == 1) {
            // The channel string tells the server which payment to prepare; both channels share
            // the same callback.
            WelfateApi.getApi().pay(getActivity(), "weixinh5", "0", "", "", roleInfo, mOrderInfo, callback);
        } else if (payType == 2) {
            WelfateApi.getApi().pay(getActivity(), "alipay", "0", "", "", roleInfo, mOrderInfo, callback);
        } else if (payType == 3) {
            DialogHelper.getInstance().hideProgress();
            // The coin path needs cached user info for the password status and username, so it
            // stops here without it.
            if (CacheHelper.getCache().getmUserInfo() == null) {
                Toast.makeText(getContext(), "请先进行登录！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Status 0 means no coin password is set yet: the setup page opens instead, and the
            // player must press pay again afterwards.
            if (CacheHelper.getCache().getmUserInfo().pay_pwd_status == 0) {
                loadOtherFragment(SetCoinPwdFragment.class.getSimpleName(), SetCoinPwdFragment.createFragment());

            } else {
                // Uses the balance read in initData; for example, a balance of 50 against an
                // amount of 60 shows the shortfall toast and sends nothing.
                if (handCoin < mOrderInfo.getAmount()) {
                    showToast("手游币余额不足");
                } else {
                    // The password page calls back on each change; only a complete entry pops the
                    // page, shows progress and submits the typed text as the coin password.
                    loadOtherFragment(PayFlatformGamePwdFragment.class.getSimpleName(), PayFlatformGamePwdFragment.createFragment(new PasswordEditText.OnTextChangeListener() {
                        @Override
                        public void onTextChange(String text, boolean isComplete) {
                            if (isComplete) {
                                requireActivity().onBackPressed();
                                DialogHelper.getInstance().showProgress(requireActivity(), requireActivity().getResources().getString(RUtil.string("sdk7477_pay_loading_text")));
                                WelfateApi.getApi().payFlatformGame(getActivity(), text, mOrderInfo, roleInfo, new WelfareController.ResultCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        DialogHelper.getInstance().hideProgress();
                                        // On success the activity closes, the balance is
                                        // refreshed, and the game helper and notifier both get the
                                        // order, with the server id alongside the game's id.
                                        DialogHelper.getInstance().paySuccessAndCloseActivity(requireActivity());
                                        WelfateApi.getApi().updateUserInfo();
                                        GameHelper.getGameHelper().paySuccess(requireActivity(), CacheHelper.getCache().getUid(), CacheHelper.getCache().getmUserInfo().username, mOrderInfo, roleInfo);
                                        YXNotifier.getInstance().getPayNotifier().onSuccess(mOrderInfo.getcPOrderID(), mOrderInfo.getExtrasParams(), mOrderInfo.getsPOrderID());
                                    }

                                    @Override
                                    public void onFailed(int code, String message) {
                                        DialogHelper.getInstance().hideProgress();
                                        // The game hears of the failure before the failure dialog
                                        // closes the activity.
                                        YXNotifier.getInstance().getPayNotifier().onFailed(mOrderInfo.getcPOrderID(), message, "");
                                        DialogHelper.getInstance().payFailedAndCloseActivity(requireActivity());
                                    }
                                });
                            }
                        }
                    }));
                }
            }
        }


    }

    private void gamepay(CreateOrderResult data) {
        // Confirms a coin order by server query, keyed by the result's orderid field rather than
        // order_id.
        WelfateApi.getApi().queryOrder(getActivity(), data.orderid, roleInfo, mOrderInfo, true, true);
    }

    private void weixinPay(final CreateOrderResult data) {
        // Posts to the UI thread before building the Intent and starting the web page.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // orderinfo holds a nested JSON object; its pay_url is the page to load and
                // pay_referer is passed as the page's referer.
                CreateOrderResult.OrderInfo orderInfo = new Gson().fromJson(data.orderinfo, new TypeToken<CreateOrderResult.OrderInfo>() {
                }.getType());
                Intent it = new Intent(getActivity(), SDKActivity.class);
                it.putExtra("fragment_tag", WebFragment.class.getSimpleName());
                it.putExtra("cancelable", true);
                it.putExtra("is_fullscreen", true);
                it.putExtra("webview_url", orderInfo.pay_url);
                it.putExtra("is_pay", true);
                it.putExtra("order_id", data.order_id);
                it.putExtra("game_role_info", new Gson().toJson(roleInfo));
                it.putExtra(ORDER_INFO, new Gson().toJson(mOrderInfo));
                it.putExtra("referer", orderInfo.pay_referer);
                // Request code 1002 is the one onActivityResult matches, so the two must stay
                // equal.
                startActivityForResult(it, 1002);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WeChat pay page has closed: as after Alipay, the server's order state decides the outcome.
        if (requestCode == 1002) {
            WelfateApi.getApi().queryOrder(getActivity(), mOrderInfo.getsPOrderID(), roleInfo, mOrderInfo, true, true);
        }
    }

    private void alipay(CreateOrderResult data) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new worker thread; the second
        // argument lets the Alipay SDK show its own loading view.
        new Thread(() -> {
            PayTask task = new PayTask(getActivity());
            Map<String, String> result = task.payV2(data.orderinfo, true);
            String resultStatus = result.get("resultStatus");
            String resultStr = result.get("result");
            String memo = result.get("memo");
            // Status 9000 queries straight from the worker thread; 6001 and every other status
            // post the same query to the UI thread. All outcomes therefore end in a server lookup
            // of data.order_id, not in the client's status.
            if (TextUtils.equals(resultStatus, "9000")) {
                WelfateApi.getApi().queryOrder(getActivity(), data.order_id, roleInfo, mOrderInfo, true, true);
            } else {
                if ("6001".equals(resultStatus)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WelfateApi.getApi().queryOrder(getActivity(), data.order_id, roleInfo, mOrderInfo, true, true);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WelfateApi.getApi().queryOrder(getActivity(), data.order_id, roleInfo, mOrderInfo, true, true);
                        }
                    });
                }
            }
        }).start();
    }
}
