/*
 * Builds the coin top-up screen. It loads the coin amounts asynchronously, binds them to a grid
 * through the adapter, and tracks the chosen amount and an optional coupon to show the final cost.
 * A tap on Alipay or WeChat fills the shared order object and calls the pay API. On success,
 * Alipay runs its SDK on a worker thread and queries the order, while WeChat opens a web payment
 * page in another activity.
 */
package com.lanrenia.welfareh5sdk.ui.view.coin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;
import com.lanrenia.welfareh5sdk.ui.view.coupon.CouponView;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.List;
import java.util.Map;

/**
 * 创建虚拟币订单
 */
public class CreateCoinOrderView extends BaseView {

    /**
     * Reused for every order made from this view. The create-order fields are overwritten each
     * time and the returned order id is written on success. It is then serialised into the WeChat
     * intent or passed to the order query.
     */
    private final OrderInfo orderInfo = new OrderInfo();
    private GridView gvMoney;
    private TextView tvCost, tvOriginalCost, tvDiscount, tvCouponMoney;
    private LinearLayout llAlipay;
    private LinearLayout llWechat;
    /**
     * Stays null until the default selection or a grid tap sets it; createOrder refuses to
     * continue while it is null.
     */
    private CoinBean checkMoney;
    /**
     * Cleared when the chosen amount is below the coupon's minimum, or after a successful payment.
     */
    private CouponBean checkCoupon;
    private List<CoinBean> coinBeans;
    /**
     * Kept so the previous highlight can be reset when another amount is chosen.
     */
    private TextView checkMoneyView;
    private WebDialog webDialog;

    public CreateCoinOrderView(Context context) {
        super(context);
        initData();
    }

    public CreateCoinOrderView(Context context, CouponBean checkCoupon) {
        super(context);
        this.checkCoupon = checkCoupon;
        initData();
    }

    public void setWebDialog(WebDialog webDialog) {
        this.webDialog = webDialog;
        // When the dialog closes, the global pay-success callback is cleared so it no longer
        // points at this view.
        webDialog.setOnDismissListener(dialog -> CacheHelper.getCache().setOnCoinPaySuccessListener(null));
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_create_coin_order";
    }

    @Override
    protected String getTitleName() {
        return "充值手游币";
    }

    @Override
    protected void initView() {
        gvMoney = (GridView) findViewByIdStr("sdk7477_create_coin_order_money_gv");
        tvCost = (TextView) findViewByIdStr("sdk7477_create_coin_order_cost_tv");
        tvOriginalCost = (TextView) findViewByIdStr("sdk7477_create_coin_order_original_cost_tv");
        tvDiscount = (TextView) findViewByIdStr("sdk7477_create_coin_order_discount_tv");
        tvCouponMoney = (TextView) findViewByIdStr("sdk7477_create_coin_order_coupon_money_tv");
        llWechat = (LinearLayout) findViewByIdStr("sdk7477_create_coin_order_wechat_ll");
        llAlipay = (LinearLayout) findViewByIdStr("sdk7477_create_coin_order_alipay_ll");

        tvOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        findViewByIdStr("sdk7477_create_coin_order_coupon_ll")
                .setOnClickListener(v -> {
                    // Coupon selection only works once setWebDialog has been called. The coupon
                    // page's back action swaps this view's page back into the same dialog.
                    if (webDialog != null) {
                        CouponView couponView = new CouponView(context);
                        couponView.setWebDialog(webDialog);
                        couponView.setBackClickListener(backView -> webDialog.toRawPage(getView()));
                        webDialog.toRawPage(couponView.getView());
                    }
                });

        // Each payment row stays visible unless its switch in the cached settings is off.
        if (!CacheHelper.getCache().getSwitchBean().isAlipay_switch()) {
            llAlipay.setVisibility(View.GONE);
        }
        if (!CacheHelper.getCache().getSwitchBean().isWechat_switch()) {
            llWechat.setVisibility(View.GONE);
        }
    }

    private void initData() {
        DialogHelper.getInstance().showProgress(context, "正在加载数据，请稍等...");
        new WelfareController().coinList(context, new WelfareController.ResultCallback<List<CoinBean>>() {
            @Override
            public void onSuccess(List<CoinBean> data) {
                // On failure nothing is bound, so the grid stays empty and the pay buttons have no
                // click handlers.
                coinBeans = data;
                bindData();
                DialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onFailed(int code, String message) {
                DialogHelper.getInstance().hideProgress();
            }
        });
    }

    private void bindData() {
        // The coupon minimum is parsed as an int, and a non-numeric value throws. For example, a
        // minimum of "50" makes the first row with money 50 or more the default.
        CreateCoinOrderMoneyAdapter createCoinOrderMoneyAdapter = new CreateCoinOrderMoneyAdapter(context, coinBeans,
                checkCoupon == null ? 0 : Integer.parseInt(checkCoupon.getMinpaymoney()));
        createCoinOrderMoneyAdapter.setOnDefaultCheckListener((tvMoney, bean, position) -> {//默认选中满足最小支付金额的项
            checkMoney = bean;
            setCheckMoneyView(tvMoney);
            setTvMoney();
        });
        gvMoney.setAdapter(createCoinOrderMoneyAdapter);
        /*
         * 金额选择
         */
        gvMoney.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping an amount equal to the current one does nothing. Equality is by money, not
            // by object.
            if (checkMoney == null || checkMoney.getMoney() != coinBeans.get(position).getMoney()) {
                checkMoney = coinBeans.get(position);
                // The row's tag supplies its holder, which gives the text view to highlight.
                BaseListHolder holder = (BaseListHolder) view.getTag();
                setCheckMoneyView((TextView) holder.getView("sdk7477_create_coin_order_money_item_money_tv"));
                setTvMoney();
            }
        });
        /*
         * 支付宝
         */
        llAlipay.setOnClickListener(v -> createOrder("alipay"));
        /*
         * 微信
         */
        llWechat.setOnClickListener(v -> createOrder("weixinh5"));
    }

    private void setCheckMoneyView(TextView tvMoney) {
        // The old selection goes back to grey text and background before the new one turns white
        // on orange.
        if (checkMoneyView != null) {
            checkMoneyView.setTextColor(Color.parseColor("#333333"));
            checkMoneyView.setBackground(context.getResources().getDrawable(RUtil.drawable("sdk7477_bg_create_coin_order_money_item_grey")));
        }
        checkMoneyView = tvMoney;
        checkMoneyView.setTextColor(Color.parseColor("#FFFFFF"));
        checkMoneyView.setBackground(context.getResources().getDrawable(RUtil.drawable("sdk7477_bg_create_coin_order_money_item_orange")));
    }

    private void setTvMoney() {
        // The update is posted 100 ms later on the calling thread's looper, so it reads the
        // selection as it is at that moment.
        new Handler().postDelayed(() -> {
            if (checkMoney == null) {
                tvCost.setText("￥0");
                tvOriginalCost.setText("");
                tvDiscount.setText("");
                tvCouponMoney.setText("");
            } else {
                // A coupon whose minimum exceeds the amount is dropped for good. For example, with
                // a minimum of 50 and an amount of 30, the cost shows ¥30, and choosing 100 later
                // does not restore the coupon. With a coupon of 10 on 100, the cost shows ¥90, the
                // struck-through original ¥100 and the deduction 10.
                if (checkCoupon == null || Integer.parseInt(checkCoupon.getMinpaymoney()) > checkMoney.getMoney()) {
                    checkCoupon = null;
                    tvCost.setText(String.format("￥%s", checkMoney.getMoney()));
                    tvOriginalCost.setText("");
                    tvDiscount.setText("");
                    tvCouponMoney.setText("");
                } else {
                    tvCost.setText(String.format("￥%s", checkMoney.getMoney() - Integer.parseInt(checkCoupon.getMoney())));
                    tvOriginalCost.setText(String.format("原价￥%s", checkMoney.getMoney()));
                    tvDiscount.setText(String.format("（已抵扣%s元）", checkCoupon.getMoney()));
                    tvCouponMoney.setText(String.format("-￥%s", checkCoupon.getMoney()));
                }
            }
        }, 100);
    }

    /**
     * 创建订单
     *
     * @param payType alipay（支付宝） | weixinh5（微信h5）
     */
    private void createOrder(final String payType) {
        // Registered before the selection is checked. After a successful coin payment, the coupon
        // is cleared and the price is redrawn without it.
        CacheHelper.getCache().setOnCoinPaySuccessListener(() -> {
            checkCoupon = null;
            setTvMoney();
        });
        DialogHelper.getInstance().showProgress(context, "正在创建订单，请稍等...");
        // The progress dialog shown just above is hidden again at once when no amount is chosen.
        if (checkMoney == null) {
            DialogHelper.getInstance().hideProgress();
            Toast.makeText(context, "请先选择金额", Toast.LENGTH_SHORT).show();
        } else {
            orderInfo.setProductID(checkMoney.getProduct_id());
            orderInfo.setAmount(checkMoney.getMoney());
            orderInfo.setProductName(checkMoney.getName());
            orderInfo.setProductDesc(checkMoney.getName());
            orderInfo.setCurrencyCode("CNY");

            // The coupon's user ticket id is sent when a coupon is applied, otherwise an empty
            // string.
            WelfateApi.getApi().pay(
                    (Activity) context,
                    payType,
                    "1",
                    checkCoupon == null ? "" : checkCoupon.getUserticketid(),
                    "",
                    CacheHelper.getCache().getGameRoleInfo(),
                    orderInfo,
                    new WelfareController.ResultCallback<CreateOrderResult>() {
                        @Override
                        public void onSuccess(CreateOrderResult data) {
                            // The server's order id is stored before the branch so both payment
                            // paths and the later query use it.
                            orderInfo.setsPOrderID(data.order_id);
                            // Any pay type other than "alipay" takes the WeChat path.
                            if (payType.equals("alipay")) {
                                alipay(data);
                            } else {
                                weixinPay(data);
                            }
                            DialogHelper.getInstance().hideProgress();
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            DialogHelper.getInstance().hideProgress();
                        }
                    });
        }
    }

    private void weixinPay(final CreateOrderResult data) {
        // For WeChat, orderinfo is JSON holding the pay URL and referer. Alipay receives the same
        // field as a raw string.
        CreateOrderResult.OrderInfo orderInfoWeixin = new Gson().fromJson(data.orderinfo, new TypeToken<CreateOrderResult.OrderInfo>() {
        }.getType());
        // Opens the web payment page full screen in payment mode. It passes the order id, role
        // info and order as JSON so the activity can follow up. The result comes back to the host
        // activity with request code 1002.
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
        intent.putExtra("cancelable", true);
        intent.putExtra("is_fullscreen", true);
        intent.putExtra("webview_url", orderInfoWeixin.pay_url);
        intent.putExtra("is_pay", true);
        intent.putExtra("order_id", data.order_id);
        intent.putExtra("game_role_info", new Gson().toJson(CacheHelper.getCache().getGameRoleInfo()));
        intent.putExtra("order_info", new Gson().toJson(orderInfo));
        intent.putExtra("referer", orderInfoWeixin.pay_referer);
        ((Activity) context).startActivityForResult(intent, 1002);
    }

    private void alipay(final CreateOrderResult data) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. UI work is posted
        // back with runOnUiThread.
        final Runnable payRunnable = () -> {
            PayTask alipay = new PayTask((Activity) context);
            Map<String, String> result = alipay.payV2(data.orderinfo, true);
            String resultStatus = result.get("resultStatus");
            // Only status "9000" leads to an order query. Every other status, including "6001",
            // shows the payment-failed dialog.
            if (TextUtils.equals(resultStatus, "9000")) {
                WelfateApi.getApi().queryOrder(
                        (Activity) context,
                        data.order_id,
                        CacheHelper.getCache().getGameRoleInfo(),
                        orderInfo,
                        false,
                        false);
            } else if ("6001".equals(resultStatus)) {
                ((Activity) context).runOnUiThread(() -> DialogHelper.getInstance().payFail((Activity) context));
            } else {
                ((Activity) context).runOnUiThread(() -> DialogHelper.getInstance().payFail((Activity) context));
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public interface OnCoinPaySuccessListener {
        void onPaySuccess();
    }
}
