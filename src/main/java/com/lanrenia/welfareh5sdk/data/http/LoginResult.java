/*
 * Account fields of a login or register reply; PhoneLoginFragment copies all three into
 * preferences, the cache and a LoginBean.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * @Description: 登录、注册接口返回的账号信息
 */
public class LoginResult {
    public String token;
    public String uid;
    public String username;
}
