/*
 * Holds static settings for the analytics SDK: its version, the log tag, the SharedPreferences
 * file and key names, the pieces of the portal address and the request timeout. Most getUrl
 * methods build their endpoint base from Constants.mPortalHost. getUrlGlobal instead joins the
 * https scheme to the global host chosen in this class.
 */
package com.lanrenia.sdk.analy.data;

/**
 * Name: Config
 * <p/> 参数配置文件
 */
public class Config {

    // SDK
    public static final int VERSION_CODE = 2102;
    public static final String VERSION_NAME = "2.1.2";

    //日志
    public static boolean DEBUG = false; //是否临测试测试期或开发阶段 

    public static String IDENTIFY = "YXKJ_CPS"; //日志标识

    //数据存储
    public static final String PREFSNAME = "YXKJ_CPS_PREFS";
    public static final String SPKEY_SDK_VERSIONCODE = "SPKEY_SDK_VERSIONCODE";
    public static final String SPKEY_SDK_VERSIONNAME = "SPKEY_SDK_VERSIONNAME";

    public static final String URL_PARAM_OS = "android";
    public static final String SPKEY_UNIQUEDID = "YXKJ_DEVICE_UNIQUEDID";

    //设备标识存储
    public static final String SPKEY_DEVICE_OAID= "YXKJ_DEVICE_OAID";
    public static final String SPKEY_DEVICE_IMEI = "YXKJ_DEVICE_IMEI";
    public static final String SPKEY_DEVICE_UUID = "YXKJ_DEVICE_UUID";
    public static final String SPKEY_DEVICE_MAC= "YXKJ_DEVICE_MAC";
    public static final String SPKEY_DEVICE_IP = "YXKJ_DEVICE_IP";
    public static final String SPKEY_DEVICE_ANDROIDID = "YXKJ_DEVICE_ANDROIDID";
    
    
    //发布域名地址
    private final static String mDirectory = "";
    /**
     * The host is chosen once, during class initialisation, while DEBUG still holds its initial
     * false. Setting DEBUG later therefore never switches this host to the test one.
     */
    private final static String mPortalHost_Global = DEBUG ? "test-api.analytics.example/" : "api.analytics.example/";

    //接入协议
    private final static String mPortalProtocol = "https://";

    //通用端口
    public final static String mPortalPort = "";

    //地址
    public final static String mPortalAddressTparty = "mcv_third/index.php/";
    public final static String mPortalAddressH5 = "h5tj/index.php/";
    public final static String mPortalAddressGlobal = "";

    //总后台超时设置
    public static int mTimeout = 9000;//ms

    /**
     * 渠道标识默认值
     */
    public static String getDefaultChannel() {
        return "unknown";
    }

    public static String getUrlTG() {
        return Constants.mPortalHost;
    }

    public static String getUrlTparty() {
        return Constants.mPortalHost + mPortalAddressTparty;
    }

    public static String getUrlH5() {
        return  Constants.mPortalHost + mPortalAddressH5;
    }

    public static String getUrlGlobal() {
        return mPortalProtocol + mPortalHost_Global ;
    }


}
