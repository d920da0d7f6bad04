/*
 * Read-only tier data: money is an int, while name and product_id stay text.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 平台币充值档位
 */
public class CoinBean {
    private int money;
    private String name;
    private String product_id;

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getProduct_id() {
        return product_id;
    }
}
