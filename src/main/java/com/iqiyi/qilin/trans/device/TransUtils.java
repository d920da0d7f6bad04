/*
 * Stateless static helpers for the SDK's reporting code. They cover emptiness checks on strings,
 * arrays and JSON, "&key=value" query fragments, MD5 hex digests, JSON parsing and day-stamp
 * comparison against TransConfig.timestamp. Trans types and parameter keys are validated against
 * the shared keyPattern, and parameter values are restricted to scalars, JSON objects and arrays
 * of a single scalar type. isValidUuid is the gate DeviceInfo.updateQilinId uses before storing an
 * id.
 */
package com.iqiyi.qilin.trans.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.TransConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 工具类统一管理
 */

public class TransUtils {

    /**
     * Matches a letter followed by 0 to 254 letters, digits or underscores, so a whole key is 1 to
     * 255 characters long.
     */
    private static final Pattern keyPattern =
            Pattern.compile("^([a-zA-Z][a-zA-Z\\d_]{0,254})$", Pattern.CASE_INSENSITIVE);

    public static boolean isNotEmpty(String str) {
        if (str != null && !str.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Neither part is encoded; for example ("a", "1") gives "&a=1", and a null or empty key or
     * value gives "".
     */
    public static String buildParam(String key, String val) {
        if (isNotEmpty(key) && isNotEmpty(val)) {
            return new StringBuilder().append("&").append(key).append("=").append(val).toString();
        }

        return "";
    }

    public static String md5(String s) {
        // If MD5 or UTF-8 is unavailable, the digest stays zero-length and the method returns "".
        // A null input throws a NullPointerException, which is not caught.
        byte[] messageDigest = new byte[0];

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            messageDigest = digest.digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException ex) {
            FileLogger.errorWithCause("md5(): NoSuchAlgorithmException: ", ex);
        } catch (UnsupportedEncodingException ex) {
            FileLogger.errorWithCause("md5(): UnsupportedEncodingException: ", ex);
        }

        char hexDigits[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char str[] = new char[messageDigest.length << 1];
        int k = 0;

        for (int i = 0; i < messageDigest.length; ++i) {
            byte byte0 = messageDigest[i];
            // The byte is sign-extended to an int, then shifted and masked down to its high
            // nibble; for example (byte) 0xA5 becomes 0xFFFFFFA5, >>> 4 and & 15 leave 0xA, and
            // the pair written is "a5".
            str[k++] = hexDigits[byte0 >>> 4 & 15];
            str[k++] = hexDigits[byte0 & 15];
        }

        return new String(str);
    }

    public static JSONObject parseJson(String jsonString) throws JSONException {
        // Null gives an empty object, while malformed text throws JSONException to the caller.
        return jsonString == null ? new JSONObject() : new JSONObject(jsonString);
    }

    public static boolean isValidIdentifier(String s) {
        String regex = "^[a-zA-Z0-9-_]{1,100}$";
        // Requires the whole string to match, 1 to 100 characters long; a null argument throws
        // rather than returning false.
        return Pattern.matches(regex, s);
    }

    /**
     * 判断String数组不为空
     */
    public static boolean isNonEmptyStringArray(String[] array) {
        if (array == null) {
            return false;
        }
        if (array.length <= 0) {
            return false;
        }

        return true;
    }

    /**
     * 判断json array不为空
     */
    public static boolean isNonEmptyJsonArray(JSONArray array) {
        if (array == null) {
            return false;
        }

        if (array.length() <= 0) {
            return false;
        }

        return true;
    }

    public static boolean isNonEmptyJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }

        if (jsonObject.length() <= 0) {
            return false;
        }

        return true;
    }

    private static String format(String formatString, Object... args) {
        return String.format(Locale.US, formatString, args);
    }

    public static long currentTimeMillis() {
        java.util.Date date = new java.util.Date();
        return date.getTime();
    }

    public static long currentDay() {
        long time = System.currentTimeMillis();
        long second = time/1000;
        long hour = second/3600;
        // Counts whole days since the epoch after shifting by 8 hours, that is, days in UTC+8. For
        // example, 16 hours after the epoch gives hour 16 and (16 + 8) / 24 = 1.
        return (hour + 8) / 24;
    }

    public static boolean containsFieldValue(String val, final Object obj) {
        boolean result = false;
        try {
            // Only public fields are collected, and their values are compared by toString. Each
            // value is read with the Class object as the target, which only matters for static
            // fields.
            Field[] fields = obj.getClass().getFields();
            Set set = new TreeSet();

            for (Field i : fields) {
                set.add(obj.getClass().getField(i.getName()).get(obj.getClass()).toString());
            }

            if (set.contains(val))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading fields, such as a null value or a null obj, makes the
            // method return true.
            result = true;
        }

        return result;
    }

    public static boolean isValidTransType(String transType) {
        if (!TransUtils.isNotEmpty(transType)) {
            FileLogger.error("QiLinTrans SDK 数据上报transType不能为空");
            return false;
        }

        Matcher m = keyPattern.matcher(transType);
        if (m.matches()) {
            return true;
        }
        FileLogger.error("QiLinTrans SDK 数据上报transType只能包含字母、数字或下划线，且必须以字母开头，最大长度为255");

        return false;
    }


    public static boolean isValidTransParam(JSONObject jsonObject) {
        // An empty object passes. A null object throws NullPointerException before any check.
        if (jsonObject.length() == 0) {
            return true;
        }

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            //key
            if (!isNotEmpty(key)) {
                FileLogger.error("QiLinTrans SDK 数据上报transParam参数的key不能为空");
                return false;
            }
            Matcher m = keyPattern.matcher(key);
            if (!m.matches()) {
                FileLogger.error("QiLinTrans SDK 数据上报transParam只能包含字母、数字或下划线，且必须以字母开头，最大长度为255");
                return false;
            }
            //value
            try {
                Object value = jsonObject.get(key);
                // Nested JSONObject values are accepted without inspecting their contents.
                // JSONObject.NULL matches none of these types and is rejected.
                if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof JSONArray || value instanceof JSONObject) {
                    if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        for (int i = 0; i < array.length(); i++) {
                            Object elem = array.get(i);
                            if (!(elem instanceof String || elem instanceof Number || elem instanceof Boolean)) {
                                FileLogger.error(format("QiLinTrans SDK 数据上报transParam参数中某个元素为JSONArray，则JSONArray中每个元素必须是String、Number、Boolean。key=%s,value=%s", key, value.toString()));
                                return false;
                            }
                        }
                        // Every element must share the first element's kind; for example [1, 2.5]
                        // passes as all Numbers, while [1, "a"] is rejected.
                        if (array.length() > 1) {
                            Object firstElem = array.get(0);
                            for (int i = 0; i < array.length(); i++) {
                                Object elem = array.get(i);
                                if (!((elem instanceof String && firstElem instanceof String)
                                        || (elem instanceof Number && firstElem instanceof Number)
                                        || (elem instanceof Boolean && firstElem instanceof Boolean))) {
                                    FileLogger.error("QiLinTrans SDK 数据上报transParam参数中国呢某个元素为JSONArray，则JSONArray中元素类型必须相同");
                                    return false;
                                }
                            }
                        }
                    }
                } else {
                    FileLogger.error(format("QiLinTrans SDK 数据上报transParam只能为String、Number、Boolean、JSONArray、JSONObject。key=%s,value=%s", key, value.toString()));
                    return false;
                }
            } catch (JSONException e) {
                FileLogger.error(format("UnException trans param key = '%s'", e));
                return false;
            }
        }


        return true;
    }

    public static boolean isDayStampValid() {
        // A stored stamp of 0 always passes; any other value must equal today's currentDay count.
        if (TransConfig.timestamp == 0L) {
            return true;
        } else {
            return currentDay() == TransConfig.timestamp;
        }
    }

    public static boolean isOtherAppOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is inspected, and the method returns true when its top activity
        // belongs to another package.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            if (!componentName.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
    public static boolean isValidUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        // The all-zero UUID literal is rejected along with null and empty strings.
        if ("00000000-0000-0000-0000-000000000000".equals(uuid)) {
            return false;
        }
        return true;
    }

}
