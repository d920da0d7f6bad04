/*
 * Static endpoint URL strings for the welfare platform, each set once when the class initializes.
 */
package com.lanrenia.welfareh5sdk.api.net;

/**
 * Platform API URLs: base URL + "api/" + the constant's name in lower case. None carries a query
 * string, because HttpUtil appends "?" and the parameters itself.
 */
public class APIs extends BaseAPIs {
    /**
     * BASE_URL ends with "/", so each endpoint name is appended directly, e.g. BASE_URL + "api/" +
     * "app_info" for APP_INFO.
     */
    private static final String API = BASE_URL + "api/";

    /**
     * BASE_URL comes from a system property, so these are not compile-time constants. They are
     * computed when APIs initializes, and the property must be set before that.
     */
    public static final String APP_INFO = API + "app_info";
    public static final String SWITCH_INIT = API + "switch_init";
    public static final String GAME_NOTICE = API + "game_notice";
    public static final String WHITE_LIST = API + "white_list";
    public static final String DEVICE_BANNED = API + "device_banned";
    public static final String CHECK_ACCOUNT_STATE = API + "check_account_state";
    public static final String ACCOUNT_LOGIN = API + "account_login";
    public static final String SEND_SMS = API + "send_sms";
    public static final String PHONE_LOGIN = API + "phone_login";
    public static final String AUTO_LOGIN = API + "auto_login";
    public static final String USER_INFO = API + "user_info";
    public static final String REGISTER = API + "register";
    public static final String ACCOUNTREGISTER = API + "accountregister";
    public static final String USER_NOTICE = API + "user_notice";
    public static final String REWARD = API + "reward";
    public static final String REAL_NAME = API + "real_name";
    public static final String MIN_TASK = API + "min_task";
    public static final String REPORT_ROLE_INFO = API + "report_role_info";
    public static final String USER_LEVEL = API + "user_level";
    public static final String CREATE_ORDER = API + "create_order";
    public static final String QUERY_ORDER = API + "query_order";
    public static final String CREATE_VIP_ORDER = API + "create_vip_order";
    public static final String COIN_LIST = API + "coin_list";
    public static final String COUPON_LIST = API + "coupon_list";
    public static final String PLATFORM_GAME_PAY = API + "platform_game_pay";
    public static final String UPDATE_USER_PAY_PWD = API + "update_user_pay_pwd";
    public static final String CHECK_PAY_CODE = API + "check_pay_code";
    public static final String USER_ACCOUNT_CHECK = API + "user_account_check";
}
