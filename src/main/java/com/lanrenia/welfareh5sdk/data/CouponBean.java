/*
 * Carries one coupon's fields as strings through getters and setters, with no checks, defaults or
 * links between fields, so every field starts null and keeps whatever text is passed in.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 优惠券bean
 */
public class CouponBean {
    /**
     * Amounts, limits and times are all kept as text, so code that compares money or minpaymoney,
     * or tests expiretime, has to parse the strings itself.
     */
    private String uid;
    private String expiretime;
    private String minpaymoney;
    private String paytypelimit;
    private String name;
    private String money;
    private String game;
    private String userticketid;
    /**
     * expireTitle is stored apart from expiretime and is never derived from it here; setting one
     * leaves the other unchanged.
     */
    private String expireTitle;

    public String getUserticketid() {
        return userticketid;
    }

    public void setUserticketid(String userticketid) {
        this.userticketid = userticketid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public String getMinpaymoney() {
        return minpaymoney;
    }

    public void setMinpaymoney(String minpaymoney) {
        this.minpaymoney = minpaymoney;
    }

    public String getPaytypelimit() {
        return paytypelimit;
    }

    public void setPaytypelimit(String paytypelimit) {
        this.paytypelimit = paytypelimit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored text as is, for example "5" or null, with no formatting or conversion.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getExpireTitle() {
        return expireTitle;
    }

    public void setExpireTitle(String expireTitle) {
        this.expireTitle = expireTitle;
    }
}
