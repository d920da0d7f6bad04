/*
 * Holds app-level information: names, a description, a logo and a set of web addresses for
 * support, groups, policy, lottery and rebates. Each field has a getter and setter except lelire,
 * which only has a getter. Every string starts non-null, mostly empty, so reading a field that was
 * never set gives "" rather than null; policy_url and floating_ball_pattern start with non-empty
 * defaults.
 */
package com.lanrenia.welfareh5sdk.data.http;

import android.text.TextUtils;

/**
 * @Description: App信息
 */
public class AppInfoBean extends BaseData {
    //appid
    private String appid = "";
    //游戏名称
    private String appname = "";
    //开发商名称
    private String dev_name = "";
    //简介
    private String content = "";
    //logo
    private String logo = "";
    //官网地址
    private String home_url = "";
    //二维码地址
    private String qrcode_url = "";
    //QQ群
    private String qq_url = "";
    //tg群
    private String tg_url = "";
    //客服跳转地址
    private String kf_url = "";
    //VIP客服跳转地址
    private String kf_vip_url = "";
    //隐私政策地址
    private String policy_url = "https://policy.example/game/";
    //公众号
    private String public_accounts = "";
    //公众号2
    private String public_accounts2 = "";
    /**
     * Public, unlike the other fields, so code can read or write it directly as well as through
     * its getter and setter.
     */
    public String floating_ball_pattern = "1";//浮球样式1默认大圆圈 2默认长条 3游戏名称
    //抽奖地址
    private String lottery_draw_url = "";
    //返利地址
    private String rebate_url = "";
    /**
     * The class declares no setter for it; getLelire returns whatever the field holds, which is ""
     * from the initializer.
     */
    private String lelire = "";

    public String getLottery_draw_url() {
        return lottery_draw_url;
    }

    public void setLottery_draw_url(String lottery_draw_url) {
        this.lottery_draw_url = lottery_draw_url;
    }

    public String getRebate_url() {
        return rebate_url;
    }

    public void setRebate_url(String rebate_url) {
        this.rebate_url = rebate_url;
    }


    /**
     * Returns the built-in default address until setPolicy_url replaces it; passing null or ""
     * replaces it too, with no fallback.
     */
    public String getPolicy_url() {
        return policy_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public String getKf_vip_url() {
        return kf_vip_url;
    }

    public void setKf_vip_url(String kf_vip_url) {
        this.kf_vip_url = kf_vip_url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHome_url() {
        return home_url;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getQq_url() {
        return qq_url;
    }

    public void setQq_url(String qq_url) {
        this.qq_url = qq_url;
    }

    public String getTg_url() {
        return tg_url;
    }

    public void setTg_url(String tg_url) {
        this.tg_url = tg_url;
    }

    public String getKf_url() {
        return kf_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    /**
     * Returns the text as stored; nothing limits it to the three values listed beside the field.
     */
    public String getFloating_ball_pattern() {
        return floating_ball_pattern;
    }

    public void setFloating_ball_pattern(String floating_ball_pattern) {
        this.floating_ball_pattern = floating_ball_pattern;
    }

    public String getPublic_accounts() {
        return public_accounts;
    }

    public void setPublic_accounts(String public_accounts) {
        this.public_accounts = public_accounts;
    }

    /**
     * Falls back to public_accounts when public_accounts2 is null or empty. With public_accounts2
     * = "" and public_accounts = "acct", it returns "acct"; with public_accounts2 = "acct2", it
     * returns "acct2". If both are empty it returns public_accounts, which may itself be "".
     */
    public String getPublic_accounts2() {
        if (TextUtils.isEmpty(public_accounts2)) {
            return public_accounts;
        } else {
            return public_accounts2;
        }
    }

    /**
     * Only the stored second value changes; the fallback is worked out at read time, so setting it
     * to "" makes the getter show public_accounts again.
     */
    public void setPublic_accounts2(String public_accounts2) {
        this.public_accounts2 = public_accounts2;
    }

    public String getLelire() {
        return lelire;
    }

    @Override
    public String toString() {
        // Prints the raw public_accounts2, not the result of getPublic_accounts2, so an empty
        // value shows as '' here even when the getter returns public_accounts.
        return "AppInfoBean{" +
                "appid='" + appid + '\'' +
                ", appname='" + appname + '\'' +
                ", dev_name='" + dev_name + '\'' +
                ", content='" + content + '\'' +
                ", logo='" + logo + '\'' +
                ", home_url='" + home_url + '\'' +
                ", qrcode_url='" + qrcode_url + '\'' +
                ", qq_url='" + qq_url + '\'' +
                ", tg_url='" + tg_url + '\'' +
                ", kf_url='" + kf_url + '\'' +
                ", kf_vip_url='" + kf_vip_url + '\'' +
                ", policy_url='" + policy_url + '\'' +
                ", public_accounts='" + public_accounts + '\'' +
                ", public_accounts2='" + public_accounts2 + '\'' +
                ", floating_ball_pattern='" + floating_ball_pattern + '\'' +
                ", lottery_draw_url='" + lottery_draw_url + '\'' +
                ", rebate_url='" + rebate_url + '\'' +
                ", lelire='" + lelire + '\'' +
                '}';
    }
}
