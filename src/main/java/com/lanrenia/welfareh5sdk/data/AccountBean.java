/*
 * Two public mutable fields with no validation; either may be null.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 记住的账号密码，字段名即文件中的JSON键
 */
public class AccountBean {
    public String account;
    public String pwd;
}
