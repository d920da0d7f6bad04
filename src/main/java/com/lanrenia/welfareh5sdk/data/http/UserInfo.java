/*
 * User profile reply; PhoneLoginFragment checks id_card to decide whether ID verification is
 * needed.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * @Description: 用户信息
 */
public class UserInfo {
    public String uid;
    public String username;
    public String phone;
    //身份证号，为空表示未实名
    public String id_card;
    //平台币余额
    public int hand_coin;
    //是否设置了平台币支付密码，0未设置
    public int pay_pwd_status;
}
