/*
 * Shows the card's name and price, then on a tap of either payment row asks the server for a VIP
 * order for the card's id and pays it. The WeChat path opens the returned pay URL in a full-screen
 * WebFragment inside SDKActivity. The Alipay path hands the order string to PayTask on a worker
 * thread and, on success, asks WelfateApi to query the order. Both paths show a progress dialog
 * first and hide it in either callback. Both cast context to Activity, so the view must be built
 * with an Activity.
 */
package com.lanrenia.welfareh5sdk.ui.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CardBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.CreateVipOrderResult;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;

import java.util.Map;

/**
 * 购买会员卡: buys the card the wallet page describes in its cardinfo, with Alipay or WeChat H5,
 * the same way CreateCoinOrderView buys coins.
 */
public class CreateCardOrderView extends BaseView {
    /**
     * Set once in the constructor; its id is the product sent with both order requests, and its
     * name labels the Alipay OrderInfo.
     */
    private final CardBean cardBean;

    public CreateCardOrderView(Context context, CardBean cardBean) {
        super(context);
        this.cardBean = cardBean;
        ((TextView) findViewByIdStr("sdk7477_create_card_order_name_tv")).setText(cardBean.getName());
        ((TextView) findViewByIdStr("sdk7477_create_card_order_price_tv")).setText(String.format("￥%s", cardBean.getPrice()));
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_create_card_order";
    }

    @Override
    protected String getTitleName() {
        return "购买会员卡";
    }

    @Override
    protected void initView() {
        // The rows are found by resource name, so the layout named by getLayoutName must define
        // both ids.
        findViewByIdStr("sdk7477_create_card_order_alipay_ll").setOnClickListener(v -> alipay());
        findViewByIdStr("sdk7477_create_card_order_wechat_ll").setOnClickListener(v -> weixinPay());
    }

    private void weixinPay() {
        DialogHelper.getInstance().showProgress(context, "正在创建订单，请稍等...");
        // The "weixinh5" channel asks for an H5 payment; the result carries the pay URL, the order
        // id and a referer, all passed to WebFragment as extras.
        new WelfareController().createVipOrderWx(context, cardBean.getId(), "weixinh5", new WelfareController.ResultCallback<CreateVipOrderResult>() {
            @Override
            public void onSuccess(CreateVipOrderResult data) {
                DialogHelper.getInstance().hideProgress();
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
                intent.putExtra("cancelable", true);
                intent.putExtra("is_fullscreen", true);
                intent.putExtra("webview_url", data.getPay_url());
                intent.putExtra("is_pay", true);
                intent.putExtra("order_id", data.getOrder_id());
                intent.putExtra("referer", data.getPay_referer());
                ((Activity) context).startActivityForResult(intent, 1002);
            }

            @Override
            public void onFailed(int code, String message) {
                DialogHelper.getInstance().hideProgress();
                // The server's message is shown as it is; the failure code is not read.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void alipay() {
        DialogHelper.getInstance().showProgress(context, "正在创建订单，请稍等...");
        new WelfareController().createVipOrderAli(context, cardBean.getId(), "alipay", new WelfareController.ResultCallback<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult data) {
                DialogHelper.getInstance().hideProgress();
                // Built from the card, with the server's order id as the SP order id, for the
                // order query after a successful payment.
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setProductID(cardBean.getId());
                orderInfo.setProductName(cardBean.getName());
                orderInfo.setsPOrderID(data.order_id);
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread.
                new Thread(() -> {
                    // The true argument lets PayTask show its own loading UI; from the result map
                    // only resultStatus is read.
                    Map<String, String> result = new PayTask((Activity) context).payV2(data.orderinfo, true);
                    // Only 9000 leads to the order query; any other status, or none, shows the
                    // failure dialog, which has to be posted back to the UI thread from this
                    // worker.
                    if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                        WelfateApi.getApi().queryOrder((Activity) context, data.order_id,
                                CacheHelper.getCache().getGameRoleInfo(), orderInfo, false, false);
                    } else {
                        ((Activity) context).runOnUiThread(() -> DialogHelper.getInstance().payFail((Activity) context));
                    }
                }).start();
            }

            @Override
            public void onFailed(int code, String message) {
                DialogHelper.getInstance().hideProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
