package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 网页传来的会员卡信息；开卡界面 CreateCardOrderView 读取它
 * id is the goods sent to CREATE_VIP_ORDER, name and price are shown.
 */
public class CardBean {
    /**
     * There are no setters; price stays text exactly as sent, and nothing here parses it.
     */
    private String id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
