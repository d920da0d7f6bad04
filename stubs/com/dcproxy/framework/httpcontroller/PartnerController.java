/*
 * Stand-in for the channel framework's order requests (host program, cannot be had): creates the host order for a
 * pay request and sends the pay notice, through DcHttp to the addresses in HttpContract.
 */
package com.dcproxy.framework.httpcontroller;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.SortedMap;

public class PartnerController {
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    /** Creates the host order; the reply data holds orderId and payType. */
    public static void SdkParentOrderId(SortedMap<String, String> params, DcPayParam payParam, SuccessCallback callback) {
        params.put("cpBill", String.valueOf(payParam.getCpBill()));
        send(HttpContract.SDK_PARENT_ORDER, params, callback);
    }

    public static void SdkParentPay(SortedMap<String, String> params, String orderId, SuccessCallback callback) {
        params.put("orderId", orderId);
        send(HttpContract.SDK_PARENT_PAY, params, callback);
    }

    private static void send(String url, SortedMap<String, String> params, final SuccessCallback callback) {
        DcHttp.url(url).param(params).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onSuccess(JSONArray data) {
                callback.onFaile("unexpected reply");
            }

            @Override
            public void onFail(JSONObject data) {
                callback.onFaile(data == null ? "" : data.optString("msg"));
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
