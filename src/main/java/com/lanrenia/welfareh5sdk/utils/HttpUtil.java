/*
 * Builds signed query strings of app, device and session fields and sends them as GET or POST
 * requests, or loads images, through one shared ThreadManager, with each result going to an
 * HttpCallback. Each public request method builds its parameter string first, then passes the
 * manager a handler. The handler's execute() makes the HttpRequest call, and its onResult logs the
 * result and forwards it. The four private builders share the static device and imei fields: the
 * plain builders fill them only when they are empty, while the WithoutDeviceId builders overwrite
 * them on every call. Every builder signs the same six fields with getSignData.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.manager.ThreadManager;
import com.lanrenia.welfareh5sdk.net.HttpRequest;
import com.lanrenia.welfareh5sdk.net.security.Md5;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Every request method and loadImg go through this one manager instance.
     */
    private static ThreadManager manager = new ThreadManager();
    /**
     * getSignData appends this after the six signed fields and before hashing, so changing it
     * changes every sign value.
     */
    private static String key = "YOUR_SIGN_KEY";
    /**
     * Cached unique id shared by all builders. getParams fills it only when it is empty, so a
     * random id written by getParamsWithoutDeviceId before consent stays in use by later getParams
     * calls until a WithoutDeviceId call made after consent replaces it.
     */
    private static String device;
    /**
     * Cached IMEI, filled and overwritten under the same rules as device.
     */
    private static String imei;
    private static String imei2;

    /**
     * GET with the default signed parameters appended after "?". If the request throws, the
     * exception's message is passed to callback.onResult in place of a response, so callers get a
     * string either way.
     */
    public static void doGet(Context context, String url, final HttpCallback<String> callback) {
        String data = getParams(context);
        final String requestUrl = url + "?" + data;
        manager.execute(new ThreadManager.ExecutorHandler<String>() {


            @Override
            public String execute() {
                try {
                    return new HttpRequest().doGet(requestUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
            }

            @Override
            public void onResult(String result) {
                LogUtils.i("HTTP","result:"+result);
                callback.onResult(result);
            }
        });

    }

    /**
     * Same as the three-argument doGet, but the caller's params go into the query and can override
     * the default fields before signing.
     */
    public static void doGet(Context context, String url,Map<String,String> params, final HttpCallback<String> callback) {
        String data = getParams(context, params);
        final String requestUrl = url + "?" + data;
        manager.execute(new ThreadManager.ExecutorHandler<String>() {


            @Override
            public String execute() {
                try {
                    return new HttpRequest().doGet(requestUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
            }

            @Override
            public void onResult(String result) {
                LogUtils.i("HTTP","result:"+result);
                callback.onResult(result);
            }
        });

    }

    /**
     * GET whose query comes from getParamsWithoutDeviceId, so the identifiers sent depend on the
     * SP_IS_AGREE_POLICY flag at the time of the call.
     */
    public static void doGetWithoutDeviceId(Context context, String url, final HttpCallback<String> callback) {
        String data = getParamsWithoutDeviceId(context);
        final String requestUrl = url + "?" + data;
        manager.execute(new ThreadManager.ExecutorHandler<String>() {


            @Override
            public String execute() {
                try {
                    return new HttpRequest().doGet(requestUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
            }

            @Override
            public void onResult(String result) {
                LogUtils.i("HTTP","result:"+result);
                callback.onResult(result);
            }
        });

    }

    /**
     * Map variant of doGetWithoutDeviceId; the caller's entries are merged into the query before
     * signing.
     */
    public static void doGetWithoutDeviceId(Context context, String url,Map<String,String> params, final HttpCallback<String> callback) {
        String data = getParamsWithoutDeviceId(context, params);
        final String requestUrl = url + "?" + data;
        manager.execute(new ThreadManager.ExecutorHandler<String>() {


            @Override
            public String execute() {
                try {
                    return new HttpRequest().doGet(requestUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
            }

            @Override
            public void onResult(String result) {
                LogUtils.i("HTTP","result:"+result);
                callback.onResult(result);
            }
        });

    }

    /**
     * POST that passes the default signed parameter string to HttpRequest.doPost together with the
     * bare url, unlike doGet, which appends the string after "?". Failures are reported as in
     * doGet.
     */
    public static void doPost(Context context, String url, final HttpCallback<String> callback) {
        final String data = getParams(context);
        manager.execute(new ThreadManager.ExecutorHandler<String>() {


            @Override
            public String execute() {
                try {
                    return new HttpRequest().doPost(url, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
            }

            @Override
            public void onResult(String result) {
                LogUtils.i("HTTP", "result:" + result);
                callback.onResult(result);
            }
        });
    }

    /**
     * Map variant of doPost; the caller's params are merged in before signing.
     */
    public static void doPost(Context context, String url,Map<String,String> params, final HttpCallback<String> callback) {
        final String data = getParams(context, params);
        manager.execute(new ThreadManager.ExecutorHandler<String>() {


            @Override
            public String execute() {
                try {
                    return new HttpRequest().doPost(url, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
            }

            @Override
            public void onResult(String result) {
                LogUtils.i("HTTP", "result:" + result);
                callback.onResult(result);
            }
        });
    }

    /**
     * Fetches a Bitmap through HttpRequest.getImageBitmap with no added parameters. On any
     * exception, callback.onResult receives null, so callers must handle a null bitmap.
     */
    public static void loadImg(final String url, final HttpCallback<Bitmap> callback) {
        manager.execute(new ThreadManager.ExecutorHandler<Bitmap>() {
            @Override
            public Bitmap execute() {
                try {
                    return new HttpRequest().getImageBitmap(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onResult(Bitmap result) {
                callback.onResult(result);
            }
        });
    }


    /**
     * Puts fixed app fields, device ids, token and network type into a JSONObject and adds a sign
     * computed over six of them. It then joins every key as key=URL-encoded value with "&", giving
     * pairs such as gid=7 and os=android. A JSONException during collection is only printed, so
     * the string then holds only the fields put before it, with no sign.
     */
    private static String getParams(Context context) {
        JSONObject params = new JSONObject();
        // Look-ups run only when the cached value is empty, so the first non-empty value is reused
        // across calls.
        if (TextUtils.isEmpty(device)){
            device = DeviceUtil.getAndroidUniqueID(context);
        }
        if (TextUtils.isEmpty(imei)){
            imei = DeviceUtil.getMachineImei(context);
        }
        try {
            params.put("gid", SDKConfig.getConfig().getAppId());
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("ts", System.currentTimeMillis());
            // If the cached look-up above still left device empty, the unique id is requested once
            // more here. device_id_uuid below uses the same fallback.
            params.put("device", TextUtils.isEmpty(device)?DeviceUtil.getAndroidUniqueID(context):device);
            params.put("platform", "android");
            params.put("version", "1.1.21");
            params.put("version_code", 1121);
            params.put("channel", AnalysisHelper.getInstance().getChannelID(context));
            params.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));
            params.put("brand", Build.BRAND);
            params.put("model", DeviceUtil.getBuildModel());
            // Any "*" in the resolution becomes "x", so "1080*1920" would be sent as "1080x1920".
            params.put("resolution", DeviceUtil.getResolution(context).replace("*", "x"));
            params.put("idfa", "");
            params.put("token", CacheHelper.getCache().getToken(context));
            params.put("device_id_uuid", TextUtils.isEmpty(device)?DeviceUtil.getAndroidUniqueID(context):device);
            params.put("android_id", DeviceUtil.getAndroidId(context));
            params.put("network", Util.getNetworkTypeNoProvider(context));
            params.put("package_name", context.getPackageName());
            params.put("imei", imei);
            params.put("imei2", DeviceUtil.getMachineImei2(context));
            params.put("operator", "Android");

            // The sign covers only gid, os, channel, device_id_uuid, package_name and ts, so other
            // fields can change without changing it. ts is read back from params, so the signed
            // value equals the one sent.
            JSONObject signData = new JSONObject();
            signData.put("gid", params.get("gid"));
            signData.put("os", params.get("os"));
            signData.put("channel", params.get("channel"));
            signData.put("device_id_uuid", params.get("device_id_uuid"));
            signData.put("package_name", params.get("package_name"));
            signData.put("ts", params.get("ts"));
            params.put("sign", getSignData(signData, key));
            // token is put again after signing; it is not part of the sign input.
            params.put("token", CacheHelper.getCache().getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "&" is added only once the buffer is non-empty, so the first pair has no leading
        // separator. URLEncoder turns a space into "+" and "&" into "%26".
        Iterator<String> iterator = params.keys();
        StringBuffer data = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                if (!TextUtils.isEmpty(data.toString())) {
                    data.append("&");
                }
                String key = iterator.next();
                data.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }

    /**
     * Like getParams(Context), but it picks the identifiers on every call from the
     * SP_IS_AGREE_POLICY flag and always sends imei2 empty. It overwrites the shared device and
     * imei fields, and later getParams calls reuse them because those calls only refill empty
     * values.
     */
    private static String getParamsWithoutDeviceId(Context context) {
        JSONObject params = new JSONObject();
        String android_id = "";
        // Before the privacy policy is accepted, a stored random id stands in for device identifiers
        if (!SPUtil.get(context, "SP_IS_AGREE_POLICY",false)){
            device = SPUtil.get(context,"SP_RANDOM_DEVICE_ID");
            android_id = device;
            // imei takes the same stored random id as device.
            imei = SPUtil.get(context,"SP_RANDOM_DEVICE_ID");
        }else{
            // After consent, the real ids are fetched again on each call instead of reusing the
            // cached values.
            device = DeviceUtil.getAndroidUniqueID(context);
            imei = DeviceUtil.getMachineImei(context);
        }
        try {
            params.put("gid", SDKConfig.getConfig().getAppId());
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("ts", System.currentTimeMillis());
            // device is sent exactly as set above, without the empty-value fallback that the Map
            // variant applies.
            params.put("device", device);
            params.put("platform", "android");
            params.put("version", "1.1.21");
            params.put("version_code", 1121);
            params.put("channel", AnalysisHelper.getInstance().getChannelID(context));
            params.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));
            params.put("brand", Build.BRAND);
            params.put("model", DeviceUtil.getBuildModel());
            params.put("resolution", DeviceUtil.getResolution(context).replace("*", "x"));
            params.put("idfa", "");
            params.put("token", CacheHelper.getCache().getToken(context));
            params.put("device_id_uuid", device);
            // Before consent this is the random id; after consent, or if that id is empty, the
            // real Android id is looked up.
            params.put("android_id", TextUtils.isEmpty(android_id)?DeviceUtil.getAndroidId(context):android_id);
            params.put("network", Util.getNetworkTypeNoProvider(context));
            params.put("package_name", context.getPackageName());
            params.put("imei", imei);
            params.put("imei2", "");
            params.put("operator", "Android");

            // Signed over the same six fields, with the same key, as in getParams.
            JSONObject signData = new JSONObject();
            signData.put("gid", params.get("gid"));
            signData.put("os", params.get("os"));
            signData.put("channel", params.get("channel"));
            signData.put("device_id_uuid", params.get("device_id_uuid"));
            signData.put("package_name", params.get("package_name"));
            signData.put("ts", params.get("ts"));
            params.put("sign", getSignData(signData, key));
            params.put("token", CacheHelper.getCache().getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator<String> iterator = params.keys();
        StringBuffer data = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                if (!TextUtils.isEmpty(data.toString())) {
                    data.append("&");
                }
                String key = iterator.next();
                data.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }

    /**
     * Uses the same fields and caching as getParams(Context), then puts every entry of params over
     * them before signing. A caller entry named gid or ts therefore replaces the default and is
     * the value that gets signed, and an entry named sign is overwritten by the computed sign.
     * params must be non-null, since entrySet() is called on it and the resulting exception is not
     * a JSONException.
     */
    private static String getParams(Context context,Map<String,String> params) {
        JSONObject jsonObj = new JSONObject();
        if (TextUtils.isEmpty(device)){
            device = DeviceUtil.getAndroidUniqueID(context);
        }
        if (TextUtils.isEmpty(imei)){
            imei = DeviceUtil.getMachineImei(context);
        }
        try {
            jsonObj.put("gid", SDKConfig.getConfig().getAppId());
            jsonObj.put("os", "android");
            jsonObj.put("os_version", Build.VERSION.RELEASE);
            jsonObj.put("ts", System.currentTimeMillis());
            jsonObj.put("device", TextUtils.isEmpty(device)?DeviceUtil.getAndroidUniqueID(context):device);
            jsonObj.put("platform", "android");
            jsonObj.put("version", "1.1.21");
            jsonObj.put("version_code", 1121);
            jsonObj.put("channel", AnalysisHelper.getInstance().getChannelID(context));
            jsonObj.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));
            jsonObj.put("brand", Build.BRAND);
            jsonObj.put("model", DeviceUtil.getBuildModel());
            jsonObj.put("resolution", DeviceUtil.getResolution(context).replace("*", "x"));
            jsonObj.put("idfa", "");
            jsonObj.put("token", CacheHelper.getCache().getToken(context));
            jsonObj.put("device_id_uuid", TextUtils.isEmpty(device)?DeviceUtil.getAndroidUniqueID(context):device);
            jsonObj.put("android_id", DeviceUtil.getAndroidId(context));
            jsonObj.put("network", Util.getNetworkTypeNoProvider(context));
            jsonObj.put("package_name", context.getPackageName());
            jsonObj.put("imei", imei);
            jsonObj.put("imei2", DeviceUtil.getMachineImei2(context));
            jsonObj.put("operator", "Android");
            // The merge comes before the sign is built, so any overridden signed field is signed
            // with the caller's value.
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                jsonObj.put(entry.getKey(), entry.getValue());
            }

            JSONObject signData = new JSONObject();
            signData.put("gid", jsonObj.get("gid"));
            signData.put("os", jsonObj.get("os"));
            signData.put("channel", jsonObj.get("channel"));
            signData.put("device_id_uuid", jsonObj.get("device_id_uuid"));
            signData.put("package_name", jsonObj.get("package_name"));
            signData.put("ts", jsonObj.get("ts"));
            jsonObj.put("sign", getSignData(signData, key));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Values are URL-encoded as UTF-8, as in getParams(Context), so a value holding "&" or "="
        // stays one pair.
        Iterator<String> iterator = jsonObj.keys();
        StringBuffer stringBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append("&");
                }
                String key = iterator.next();
                stringBuffer.append(key + "=" + URLEncoder.encode(jsonObj.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Map variant of getParamsWithoutDeviceId, with the same consent-driven choice of identifiers
     * plus merged caller entries and signing as in getParams(Context, Map). Here device and
     * device_id_uuid fall back to getAndroidUniqueID when the chosen id is empty, including before
     * consent when no random id is stored.
     */
    private static String getParamsWithoutDeviceId(Context context, Map<String,String> params) {
        JSONObject jsonObj = new JSONObject();
        String android_id = "";
        // The flag defaults to false, so when it was never stored the random-id branch is taken.
        if (!SPUtil.get(context, "SP_IS_AGREE_POLICY",false)){
            device = SPUtil.get(context,"SP_RANDOM_DEVICE_ID");
            android_id = device;
            imei = SPUtil.get(context,"SP_RANDOM_DEVICE_ID");
        }else{
            device = DeviceUtil.getAndroidUniqueID(context);
            imei = DeviceUtil.getMachineImei(context);
        }
        try {
            jsonObj.put("gid", SDKConfig.getConfig().getAppId());
            jsonObj.put("os", "android");
            jsonObj.put("os_version", Build.VERSION.RELEASE);
            jsonObj.put("ts", System.currentTimeMillis());
            jsonObj.put("device", TextUtils.isEmpty(device)?DeviceUtil.getAndroidUniqueID(context):device);
            jsonObj.put("platform", "android");
            jsonObj.put("version", "1.1.21");
            jsonObj.put("version_code", 1121);
            jsonObj.put("channel", AnalysisHelper.getInstance().getChannelID(context));
            jsonObj.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));
            jsonObj.put("brand", Build.BRAND);
            jsonObj.put("model", DeviceUtil.getBuildModel());
            jsonObj.put("resolution", DeviceUtil.getResolution(context).replace("*", "x"));
            jsonObj.put("idfa", "");
            jsonObj.put("token", CacheHelper.getCache().getToken(context));
            jsonObj.put("device_id_uuid", TextUtils.isEmpty(device)?DeviceUtil.getAndroidUniqueID(context):device);
            jsonObj.put("android_id", TextUtils.isEmpty(android_id)?DeviceUtil.getAndroidId(context):android_id);
            jsonObj.put("network", Util.getNetworkTypeNoProvider(context));
            jsonObj.put("package_name", context.getPackageName());
            jsonObj.put("imei", imei);
            // imei2 is empty whether or not consent was given.
            jsonObj.put("imei2", "");
            jsonObj.put("operator", "Android");
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                jsonObj.put(entry.getKey(), entry.getValue());
            }

            JSONObject signData = new JSONObject();
            signData.put("gid", jsonObj.get("gid"));
            signData.put("os", jsonObj.get("os"));
            signData.put("channel", jsonObj.get("channel"));
            signData.put("device_id_uuid", jsonObj.get("device_id_uuid"));
            signData.put("package_name", jsonObj.get("package_name"));
            signData.put("ts", jsonObj.get("ts"));
            jsonObj.put("sign", getSignData(signData, key));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Values are URL-encoded, as in getParams(Context, Map).
        Iterator<String> iterator = jsonObj.keys();
        StringBuffer stringBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append("&");
                }
                String key = iterator.next();
                stringBuffer.append(key + "=" + URLEncoder.encode(jsonObj.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Builds "?k1=v1&k2=v2" in the map's iteration order, appending keys and values as given
     * without URL-encoding; a null value appears as "null". It returns null, not "", for a null or
     * empty map. Example: a map yielding a=1 then b=2 gives "?a=1&b=2".
     */
    public static String map2get(Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();
        if (params!=null && params.size()>0) {
            Set<String> keys=params.keySet();
            Iterator<String> iterator=keys.iterator();
            int i=0;
            while (iterator.hasNext()) {
                String key=iterator.next();
                // i counts the pairs already appended, so only the first gets "?" and the rest get
                // "&".
                if(i==0)
                {
                    stringBuffer.append("?"+key );
                    stringBuffer.append("=" + params.get(key));
                }
                else
                {
                    stringBuffer.append("&"+key);
                    stringBuffer.append("=" + params.get(key));
                }
                i++;
            }
            return stringBuffer.toString();
        }
        return null;
    }


    /**
     * Concatenates gid, os, channel, device_id_uuid, package_name and ts with no separators,
     * appends key, and returns Md5.encode of the result. Example: gid 7, os android, channel c1,
     * device_id_uuid d9, package_name p and ts 123 give "7androidc1d9p123" followed by key. If one
     * get throws, the later fields are skipped, but key is still appended.
     */
    private static String getSignData(JSONObject obj, String key) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(obj.get("gid"));
            sb.append(obj.get("os"));
            sb.append(obj.get("channel"));
            sb.append(obj.get("device_id_uuid"));
            sb.append(obj.get("package_name"));
            sb.append(obj.get("ts"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged before key is appended, so this line does not contain the key.
        LogUtils.d("HTTP","before-->"+sb.toString());
        sb.append(key);
        String sign = Md5.encode(sb.toString());
        LogUtils.d("HTTP","after-->"+sign);
        return sign;
    }

    public interface HttpCallback<T> {
        void onResult(T t);
    }
}
