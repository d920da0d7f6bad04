/*
 * Plain holder for the account a login hands to the game: uid, username, and the login token in
 * auth.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 登录成功后交给游戏的账号信息，auth为登录token
 */
public class LoginBean {
    private String uid;
    private String username;
    /**
     * PhoneLoginFragment fills this from LoginResult.token.
     */
    private String auth;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
