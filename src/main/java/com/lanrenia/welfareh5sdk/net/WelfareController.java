/*
 * Wraps each server endpoint of the SDK in one method: it builds a string parameter map from its
 * arguments, the session values read from CacheHelper and SPUtil, and the SDK config, then sends
 * it through HttpController as a GET or POST. Every text response is passed to parseData.
 * parseData decodes the common envelope (code, msg, data) with Gson, turns the data part into the
 * type the method asks for, and reports the outcome through ResultCallback or its subtype
 * ResultWithOtherParamsCallback. Methods that read the token, uid, app info or role info take
 * whatever the cache holds at the moment they are called. The image request is the one exception:
 * it skips the envelope entirely.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.CreateVipOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.RewardBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class has no fields, so each call carries only its own parameters and callback, and nothing
 * is kept between requests.
 */
public class WelfareController {


    public WelfareController() {
    }

    /**
     * Sends no parameters and goes through doGetWithoutDeviceId, as do getSwitch and
     * getGameNotice; the envelope's data object is decoded into AppInfoBean.
     */
    public void getAppInfo(Context context,final ResultCallback callback) {
        HttpController.doGetWithoutDeviceId(context,APIs.APP_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                // The untyped HttpCallback hands over an Object, and this cast expects the
                // response body as a String; anything else throws ClassCastException here, before
                // parseData's try block.
                parseData((String) data, new TypeToken<AppInfoBean>() {
                }.getType(), callback);
            }
        });
    }

    public void getSwitch(Context context,final ResultCallback callback) {
        HttpController.doGetWithoutDeviceId(context,APIs.SWITCH_INIT, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<SwitchBean>() {
                }.getType(), callback);
            }
        });
    }
    /**
     * The white list and device-ban checks send no extra parameters and both decode into
     * PublicBean.
     */
    public void getWhiteList(Context context,final ResultCallback callback){
        HttpController.doGet(context,APIs.WHITE_LIST,new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }


    public void getDeviceBanned(Context context, final ResultCallback callback) {
        HttpController.doGet(context, APIs.DEVICE_BANNED, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * The cached token goes under the key "auth" here, while most other requests send it under
     * "token".
     */
    public void getAccountState(Context context,final ResultCallback callback){
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("auth", CacheHelper.getCache().getToken(context));
        HttpController.doGet(context,APIs.CHECK_ACCOUNT_STATE,extraParams, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }
    /**
     * The bitmap is not JSON, so parseData is skipped; a null bitmap becomes onFailed with -1, the
     * same code parseData uses for local errors.
     */
    public void getImageBitmap(String url, final ResultCallback callback) {
        HttpController.getImageBitmap(url, new HttpUtil.HttpCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap data) {
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(-1, "Bitmap data is Null");
                }
            }
        });
    }

    /**
     * A password login that, like the other login and register calls, also reports the player's
     * accumulated online time.
     */
    public void login(Context context,String username, String pwd, final ResultCallback callback) {
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("username", username);
        extraParams.put("password", pwd);
        // On a new day the stored time belongs to the previous day, so "0" is sent instead of it.
        if (GameHelper.getGameHelper().isNextDay(context)) {
            extraParams.put("online_time", "0");
        } else {
            // The saved time, or 0 when none is saved, becomes a string by concatenation; a stored
            // 3600 is sent as "3600".
            extraParams.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.ACCOUNT_LOGIN, extraParams, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    //发送手机验证码接口
    public void sendSMS(Context context,String phoneNumber,String type,String area_code,final ResultCallback callback){
        // type and area_code are forwarded unchanged, and the result is decoded as a plain
        // BaseData.
        HashMap<String,String> extraParams=new HashMap<>();
        extraParams.put("phone",phoneNumber);
        extraParams.put("type",type);
        extraParams.put("area_code",area_code);
        HttpController.doGet(context,APIs.SEND_SMS,extraParams,new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data,new TypeToken<BaseData>(){
                }.getType(),callback);

            }
        });
    }

    //手机验证码登录
    public void phoneLogin(Context context,String phoneNumber,String code,final ResultCallback callback){
        // Logs in with an SMS code and follows the same online_time rule as login.
        HashMap<String,String> extraParams=new HashMap<>();
        extraParams.put("phone",phoneNumber);
        extraParams.put("code",code);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            extraParams.put("online_time", "0");
        } else {
            extraParams.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context,APIs.PHONE_LOGIN, extraParams, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    //自动登录接口
    public void autoLogin(Context context,final ResultCallback callback){
        // Empty strings are the defaults when nothing is saved, so without a stored session the
        // request is still sent, with blank uid, username and token.
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("uid", SPUtil.get(context, "h5sdk_uid", ""));
        extraParams.put("username", SPUtil.get(context, "h5sdk_username", ""));
        extraParams.put("token", SPUtil.get(context, "h5sdk_token", ""));

        if (GameHelper.getGameHelper().isNextDay(context)) {
            extraParams.put("online_time", "0");
        } else {
            extraParams.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }

        HttpController.doPost(context,APIs.AUTO_LOGIN, extraParams, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }
    //获取用户信息
    public void getUserInfo(Context context,final ResultCallback callback){
        // Adds no parameters of its own and decodes the payload into UserInfo.
        HttpController.doGet(context,APIs.USER_INFO,new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<UserInfo>() {
                }.getType(), callback);
            }
        });
    }

    //普通注册接口
    public void register(Context context, String username, String pwd, final ResultCallback callback) {
        // Registration returns a LoginResult, just as the login calls do, so a caller can treat it
        // as a login.
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("username", username);
        extraParams.put("password", pwd);

        if (GameHelper.getGameHelper().isNextDay(context)) {
            extraParams.put("online_time", "0");
        } else {
            extraParams.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context,APIs.REGISTER, extraParams, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    //实名制注册接口
    public void accountRegister(Context context,String username,String pwd,String idcard,String realname,final  ResultCallback callback){
        // Adds the real name and ID card number to the ordinary registration fields.
        HashMap<String,String> extraParams=new HashMap<>();
        extraParams.put("username",username);
        extraParams.put("password",pwd);
        extraParams.put("realname",realname);
        extraParams.put("idcard",idcard);

        if (GameHelper.getGameHelper().isNextDay(context)) {
            extraParams.put("online_time", "0");
        } else {
            extraParams.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context,APIs.ACCOUNTREGISTER,extraParams,new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data,new TypeToken<LoginResult>(){
                }.getType(),callback);
            }
        });

    }
    //公告接口
    public void getGameNotice(Context context,final  ResultWithOtherParamsCallback callback){
        // The map is left empty on purpose. The callback is the two-argument type, so parseData
        // gives it both the envelope and the decoded notice list.
        HashMap<String,String> extraParams=new HashMap<>();
        HttpController.doGetWithoutDeviceId(context,APIs.GAME_NOTICE,extraParams,new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data,new TypeToken<List<NoticeBean>>(){
                }.getType(),callback);
            }
        });
    }
    //登录后获取游戏公告或者官方公告
    public void getUserNotice(Context context,final  ResultWithOtherParamsCallback callback){
        // Sends the cached token and uid, so the notices returned depend on the logged-in user.
        HashMap<String,String> extraParams=new HashMap<>();
        extraParams.put("token", CacheHelper.getCache().getToken(context));
        extraParams.put("uid",CacheHelper.getCache().getUid());
        HttpController.doGet(context,APIs.USER_NOTICE,extraParams,new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String)data,new TypeToken<List<NoticeBean>>(){
                }.getType(),callback);
            }
        });
    }

    /**
     * Reads the app id and the current role's server, name and id from the cache; the cache must
     * already hold app info and role info, or these lookups fail before any request is sent.
     */
    public void reward(Context context, final ResultCallback<List<RewardBean>> callback) {
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("token", CacheHelper.getCache().getToken(context));
        extraParams.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        extraParams.put("sid", CacheHelper.getCache().getGameRoleInfo().getServerID());
        extraParams.put("role_name", CacheHelper.getCache().getGameRoleInfo().getGameRoleName());
        extraParams.put("role_id", CacheHelper.getCache().getGameRoleInfo().getGameRoleID());
        // Casting the lambda to HttpCallback<String> types data as String, so no explicit cast is
        // needed, unlike the anonymous classes above.
        HttpController.doGet(context, APIs.REWARD, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<List<RewardBean>>() {
                }.getType(), callback));
    }

    /**
     * Sent as a POST with the token; an Object type token lets the payload decode into whatever
     * JSON the server returns.
     */
    public void bindIdCard(Context context, String idCard, String realName, final ResultCallback<Object> callback) {
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("id_card", idCard);
        extraParams.put("real_name", realName);
        extraParams.put("token", CacheHelper.getCache().getToken(context));
        HttpController.doPost(context, APIs.REAL_NAME, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * The payload is decoded into MinTaskBean.
     */
    public void minTask(Context context, final ResultCallback<MinTaskBean> callback) {
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("auth", "");
        HttpController.doGet(context, APIs.MIN_TASK, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<MinTaskBean>() {
                }.getType(), callback));
    }

    /**
     * Gathers role details for a level report; the game id comes from SDKConfig, not from the
     * cached app info.
     */
    public void reportUserRoleInfo(Context context, GameRoleInfo roleInfo, final ResultCallback<Object> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("gid", SDKConfig.getConfig().getAppId());
        extraParams.put("uid", CacheHelper.getCache().getUid());
        extraParams.put("token", CacheHelper.getCache().getToken(context));
        // ts is in milliseconds, while level_time and the two converted times below are in
        // seconds.
        extraParams.put("ts", System.currentTimeMillis() + "");
        extraParams.put("cur_level", roleInfo.getGameRoleLevel() + "");
        extraParams.put("report_level", roleInfo.getReportLevel());
        // The server start time is parsed as milliseconds and divided down to whole seconds;
        // "90500" becomes "90". A null or non-numeric value throws NumberFormatException here, and
        // no request is made.
        extraParams.put("start_time", Long.parseLong(roleInfo.getServerStartTime()) / 1000 + "");
        extraParams.put("sid", roleInfo.getServerID());
        extraParams.put("role", roleInfo.getGameRoleID());
        extraParams.put("s_name", roleInfo.getServerName());
        extraParams.put("role_name", roleInfo.getGameRoleName());
        // Same conversion as start_time; a creation time of "4999" is sent as "4".
        extraParams.put("create_time", Long.parseLong(roleInfo.getCreateRoleTime()) / 1000 + "");
        extraParams.put("level_time", System.currentTimeMillis() / 1000 + "");
        HttpController.doGet(context, APIs.REPORT_ROLE_INFO, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * Sends the role's server, id and VIP level; the result decodes into UserLevelBean.
     */
    public void getRedPacketLevel(Context context, GameRoleInfo roleInfo, final ResultCallback<UserLevelBean> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("sid", roleInfo.getServerID());
        extraParams.put("role", roleInfo.getGameRoleID());
        extraParams.put("vip_level", roleInfo.getVipLevel() + "");
        HttpController.doGet(context, APIs.USER_LEVEL, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<UserLevelBean>() {
                }.getType(), callback));
    }

    /**
     * Builds a game order from the order and role details; tickId and secPwd are passed through as
     * given.
     */
    public void createOrder(Context context, String payType, String payWay, String tickId, String secPwd, GameRoleInfo gameRoleInfo, OrderInfo orderInfo, final ResultCallback<CreateOrderResult> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("auth", CacheHelper.getCache().getToken(context));
        extraParams.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        extraParams.put("pay_money", orderInfo.getAmount() + "");
        extraParams.put("server_id", gameRoleInfo.getServerID());
        extraParams.put("pay_type", payType);
        extraParams.put("pay_way_num", payWay);
        extraParams.put("out_orderid", orderInfo.getcPOrderID());
        extraParams.put("goods_name", orderInfo.getProductName());
        extraParams.put("param", orderInfo.getExtrasParams());
        // The secondary password is included only for pay way "1"; other pay ways leave the key
        // out. payWay must not be null, since equals is called on it.
        if (payWay.equals("1")) {
            extraParams.put("sec_pwd", secPwd);
        }
        extraParams.put("ticket_id", tickId);
        extraParams.put("product_id", orderInfo.getProductID());
        HttpController.doGet(context, APIs.CREATE_ORDER, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<CreateOrderResult>() {
                }.getType(), callback));
    }

    /**
     * Sends only the order id.
     */
    public void queryOrder(Context context, String orderId, final ResultCallback<BaseData> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("order_id", orderId);
        HttpController.doGet(context, APIs.QUERY_ORDER, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<String>() {
                }.getType(), callback));
    }

    /**
     * Shares CREATE_VIP_ORDER with createVipOrderAli and sends the same fields; the two differ
     * only in the result type that parseData decodes.
     */
    public void createVipOrderWx(Context context, String goods, String payWay, final ResultCallback<CreateVipOrderResult> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("goods", goods);
        extraParams.put("pay_way", payWay);
        extraParams.put("token", CacheHelper.getCache().getToken(context));
        extraParams.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<CreateVipOrderResult>() {
                }.getType(), callback));
    }

    /**
     * Same request as createVipOrderWx, but the payload is decoded as a CreateOrderResult.
     */
    public void createVipOrderAli(Context context, String goods, String payWay, final ResultCallback<CreateOrderResult> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("goods", goods);
        extraParams.put("pay_way", payWay);
        extraParams.put("token", CacheHelper.getCache().getToken(context));
        extraParams.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<CreateOrderResult>() {
                }.getType(), callback));
    }

    /**
     * Only the cached app id is sent; the payload is decoded into a list of CoinBean.
     */
    public void coinList(Context context, final ResultCallback<List<CoinBean>> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        HttpController.doGet(context, APIs.COIN_LIST, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<List<CoinBean>>() {
                }.getType(), callback));
    }

    /**
     * Only the token is sent; the payload is decoded into a list of CouponBean.
     */
    public void couponList(Context context, final ResultCallback<List<CouponBean>> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("token", CacheHelper.getCache().getToken(context));
        HttpController.doGet(context, APIs.COUPON_LIST, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<List<CouponBean>>() {
                }.getType(), callback));
    }

    /**
     * Unlike createOrder, this always sends sec_pwd, sends a blank ticket_id, and takes appid from
     * SDKConfig.
     */
    public void payFlatformGame(Context context, String secPwd, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, final ResultCallback<Object> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("auth", CacheHelper.getCache().getUid());
        extraParams.put("server_id", gameRoleInfo.getServerID());
        extraParams.put("pay_money", orderInfo.getAmount() + "");
        extraParams.put("goods_name", orderInfo.getProductName());
        extraParams.put("out_orderid", orderInfo.getcPOrderID());
        extraParams.put("param", orderInfo.getExtrasParams());
        extraParams.put("appid", SDKConfig.getConfig().getAppId());
        extraParams.put("ticket_id", "");
        extraParams.put("sec_pwd", secPwd);
        HttpController.doGet(context, APIs.PLATFORM_GAME_PAY, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * The one password is sent as both the new and the repeated value, so the two always match.
     */
    public void setCoinPwd(Context context, String pwd, final ResultCallback<Object> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("new_password", pwd);
        extraParams.put("again_password", pwd);
        HttpController.doPost(context, APIs.UPDATE_USER_PAY_PWD, extraParams, new HttpUtil.HttpCallback<String>() {
            @Override
            public void onResult(String data) {
                parseData(data, new TypeToken<Object>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * Sends the entered secondary password for the server to check; success or failure arrives
     * through the envelope code.
     */
    public void checkPayCode(Context context, String pwd, final ResultCallback<Object> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("sec_pwd", pwd);
        HttpController.doGet(context, APIs.CHECK_PAY_CODE, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * Shared decoder for every JSON response. Callbacks arrive untyped, so onSuccess gets an
     * Object and the unchecked warning is suppressed. The envelope is decoded first, and the
     * payload is decoded only when the envelope reports success.
     */
    @SuppressWarnings("unchecked")
    private void parseData(String data, Type type, ResultCallback callback) {
        try {
            Gson gson = new Gson();
            BaseData baseData = gson.fromJson(data, new TypeToken<BaseData>() {
            }.getType());
            // Only code 1 counts as success; 0, negative values and any other code go to onFailed
            // with the server's own code and msg.
            if (baseData.code != 1) {
                LogUtils.e("HTTP_RESULT_ERR", "result:" + data + ", e:" + baseData.msg);
                callback.onFailed(baseData.code, baseData.msg);
            } else {
                // A plain substring test on the raw text: it is true whenever the text "data" in
                // quotes appears anywhere, even in a msg. new JSONObject(data).get("data") then
                // throws if no such top-level key exists, which reaches the outer catch.
                if (data.contains("\"data\"")) {
                    if (callback instanceof ResultWithOtherParamsCallback) {
                        ((ResultWithOtherParamsCallback) callback).onSuccess(baseData, gson.fromJson(new JSONObject(data).get("data").toString(), type));
                    } else {
                        // For a plain callback, a payload that fails to decode is not reported as
                        // a failure; onSuccess is called with null.
                        try {
                            callback.onSuccess(gson.fromJson(new JSONObject(data).get("data").toString(), type));
                        } catch (Exception e) {
                            callback.onSuccess(null);
                        }
                    }
                } else {
                    // With no data key, the envelope itself is what gets delivered as the result.
                    callback.onSuccess(baseData);
                }
            }
        } catch (Exception e) {
            // Catches every other error, such as malformed JSON or a null body that leaves
            // baseData null; the caller then gets onFailed with -1 and the exception message,
            // which may itself be null.
            LogUtils.e("HTTP_RESULT_ERR", "data:" + data + ", e:" + e.getMessage());
            callback.onFailed(-1, e.getMessage());
        }
    }

    /**
     * The result is decoded as a BaseData.
     */
    public void checkAccount(Context context, String username, final ResultCallback<BaseData> callback) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("username", username);
        HttpController.doGet(context, APIs.USER_ACCOUNT_CHECK, extraParams, (HttpUtil.HttpCallback<String>) data ->
                parseData(data, new TypeToken<BaseData>() {
                }.getType(), callback));
    }

    /**
     * onFailed receives either the server's envelope code and msg, or -1 for a local error, a
     * decode error or a null bitmap.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailed(int code, String msg);
    }

    /**
     * parseData calls the two-argument onSuccess only when the response has a data key; otherwise
     * the inherited one-argument onSuccess receives the envelope.
     */
    public interface ResultWithOtherParamsCallback<T> extends ResultCallback<T> {
        void onSuccess(BaseData otherParams, T data);

        @Override
        void onFailed(int code, String msg);
    }
}
