/*
 * Holds 29 on/off flags with fixed defaults: 24 start true and 5 start false. The class declares
 * no setters and has getters for only 10 flags, so within this class the other 19 are reached only
 * through toString.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * @Description: 开关类
 */
public class SwitchBean {
    private boolean login_fcm = true;//登录防沉迷开关true开 false关
    private boolean pay_fcm = true;//支付防沉迷开关true开 false关
    private boolean regster_fcm = true;//注册防沉迷开关true开 false关
    private boolean login_phone = true;//true允许手机登录
    private boolean captcha_switch = true;//验证码开关 true开 false关
    private boolean addiction_switch = true;//防沉迷开关 true开 false关
    /**
     * The h5_sdk_ flags from here down through h5_sdk_rand_account all default to true and have no
     * getters here.
     */
    private boolean h5_sdk_hand_coin = true;//福利样式 true开 false关
    private boolean h5_sdk_coupon = true;//true开 false关
    private boolean h5_sdk_point = true;//true开 false关
    private boolean h5_sdk_vip_club = true;//true开 false关
    private boolean h5_sdk_red_packet = true;//true开 false关
    private boolean h5_sdk_account = true;//true开 false关
    private boolean h5_sdk_welfare = true;//true开 false关
    private boolean h5_sdk_notice = true;//true开 false关
    private boolean h5_sdk_service = true;//true开 false关
    private boolean login_qq = true;//登录qq开关true开 false关
    private boolean login_wechat = true;//微信登录开关 true开 false关
    private boolean h5_sdk_account_login = true;//true开 false关
    private boolean h5_sdk_fast_register = true;//true开 false关
    private boolean h5_sdk_rand_account = true;//true开 false关
    /**
     * This flag, the three after it and certification_red_alert are the only ones that start
     * false, so they report off unless the stored value changes.
     */
    private boolean user_ticked_switch = false;//true开 false关
    private boolean wechat_login_switch = false;//true表示开启  false关闭
    private boolean privacy_alert_switch = false;//true表示开启  false关闭
    private boolean welfare_red_alert = false;//true表示开启  false关闭  福利中心弹窗
    private boolean float_ball = true;//true表示开启  false关闭  悬浮球
    private boolean alipay_switch = true;//true表示开启  false关闭  支付宝开关
    private boolean wechat_switch = true;//true表示开启  false关闭  微信开关
    private boolean coin_status = true;//true 表示开启  false 关闭
    private boolean certification_red_alert = false;//true 表示开启  false 关闭

    /**
     * Each getter returns the stored flag as is, so a flag that was never changed reports its
     * default, for example false here and true for isLogin_fcm.
     */
    public boolean isUser_ticked_switch() {
        return user_ticked_switch;
    }

    public boolean isWelfare_red_alert() {
        return welfare_red_alert;
    }

    public boolean isRegster_fcm() {
        return regster_fcm;
    }

    /**
     * isLogin_fcm and isRegster_fcm exist, but no getter reads pay_fcm, so within this class it
     * shows only in toString.
     */
    public boolean isLogin_fcm() {
        return login_fcm;
    }

    public boolean isPrivacy_alert_switch() {
        return privacy_alert_switch;
    }

    public boolean isFloat_ball() {
        return float_ball;
    }

    public boolean isAlipay_switch() {
        return alipay_switch;
    }

    public boolean isWechat_switch() {
        return wechat_switch;
    }

    public boolean isCoin_status() {
        return coin_status;
    }

    public boolean isCertification_red_alert() {
        return certification_red_alert;
    }

    @Override
    public String toString() {
        // Prints 25 of the 29 flags as name=value pairs in declaration order, such as
        // login_fcm=true; float_ball, alipay_switch, wechat_switch and coin_status are not
        // included.
        return "SwitchBean{" +
                "login_fcm=" + login_fcm +
                ", pay_fcm=" + pay_fcm +
                ", regster_fcm=" + regster_fcm +
                ", login_phone=" + login_phone +
                ", captcha_switch=" + captcha_switch +
                ", addiction_switch=" + addiction_switch +
                ", h5_sdk_hand_coin=" + h5_sdk_hand_coin +
                ", h5_sdk_coupon=" + h5_sdk_coupon +
                ", h5_sdk_point=" + h5_sdk_point +
                ", h5_sdk_vip_club=" + h5_sdk_vip_club +
                ", h5_sdk_red_packet=" + h5_sdk_red_packet +
                ", h5_sdk_account=" + h5_sdk_account +
                ", h5_sdk_welfare=" + h5_sdk_welfare +
                ", h5_sdk_notice=" + h5_sdk_notice +
                ", h5_sdk_service=" + h5_sdk_service +
                ", login_qq=" + login_qq +
                ", login_wechat=" + login_wechat +
                ", h5_sdk_account_login=" + h5_sdk_account_login +
                ", h5_sdk_fast_register=" + h5_sdk_fast_register +
                ", h5_sdk_rand_account=" + h5_sdk_rand_account +
                ", user_ticked_switch=" + user_ticked_switch +
                ", wechat_login_switch=" + wechat_login_switch +
                ", privacy_alert_switch=" + privacy_alert_switch +
                ", welfare_red_alert=" + welfare_red_alert +
                ", certification_red_alert=" + certification_red_alert +
                '}';
    }
}
