/*
 * Bridges the framework's pay calls to the channel SDK. pay hands the parameters to
 * ProxyPluginSDK.localpay, payOrderId asks the server for an order id through
 * PartnerController.SdkParentOrderId, and notiServer reports the payment through SdkParentPay.
 * Outcomes reach the game through JyslSDK's result callback, with code 11 when the order id cannot
 * be fetched and code 9 when payment succeeds.
 */
package com.prilelor.S7477.plugin;

import android.content.Context;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.IPayPlugin;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.S7477.ProxyPluginSDK;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 支付插件
 */
public class ProxyPayPlugin implements IPayPlugin {
    @Override
    public void pay(final DcPayParam payParam) {
        ProxyPluginSDK.getInstance().localpay(payParam);
    }

    /**
     * 获取关联订单号
     */
    public static void payOrderId(final Context context, final String account, final DcPayParam payParam, final PartnerController.SuccessCallback callback) {
        // TreeMap keeps the keys in sorted string order, so the request parameters are always
        // passed in the same order.
        SortedMap<String, String> sPara = new TreeMap();
        sPara.put("userID", account);
        // Numeric fields are turned into strings by concatenating them with "".
        sPara.put("roleLevel", payParam.getRoleLevel() + "");
        sPara.put("productId", payParam.getProductId());
        sPara.put("productName", payParam.getProductName());
        sPara.put("money", payParam.getPrice() + "");
        sPara.put("roleID", payParam.getRoleId());
        sPara.put("roleName", payParam.getRoleName());
        sPara.put("extension", payParam.getExtension());

        PartnerController.SdkParentOrderId(sPara, payParam, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsObj) {
                // The caller's callback is optional, and a null one is simply skipped.
                if (callback != null) callback.onSuccess(jsObj);
            }

            @Override
            public void onFaile(String info) {
                // The failure goes to the global result callback first, even when callback is
                // null.
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'获取订单号失败'}"));
                if (callback != null) callback.onFaile(info);
            }
        });
    }

    /**
     * Only user_id is sent to the server; the other parameters are not read here, and the success
     * payload is built from payParam and account instead.
     */
    public static void notiServer(final DcPayParam payParam, final String account, String orderId, String uid, String amount, String payWay) {
        SortedMap<String, String> sPara = new TreeMap();
        // sNewUid is read at the moment of the call, so it must already be set.
        sPara.put("user_id", PrileLorConfig.sNewUid);
        PartnerController.SdkParentPay(sPara, orderId, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsObj) {
                try {
                    //支付成功的回调
                    JSONObject js = new JSONObject();
                    js.put("uid", PrileLorConfig.sNewUid);
                    js.put("user_id", PrileLorConfig.sNewUid);
                    js.put("account", account);
                    js.put("cpOrderNo", payParam.getCpBill());
                    js.put("orderNo", payParam.getOrderID());
                    js.put("amount", String.valueOf(payParam.getPrice()));
                    js.put("extension", payParam.getExtension());
                    JyslSDK.getInstance().getResultCallback().onResult(9, js);//相应分渠道支付成功的处理
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed notification is ignored, and no result reaches JyslSDK.
            @Override
            public void onFaile(String info) {

            }
        });
    }
}
