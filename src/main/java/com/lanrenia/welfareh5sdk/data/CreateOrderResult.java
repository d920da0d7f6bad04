/*
 * All fields are public and null unless filled. The nested OrderInfo is a separate holder for
 * parsed payment text.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 下单结果。orderinfo为支付宝的订单串，微信H5时为OrderInfo的JSON文本
 */
public class CreateOrderResult {
    public String order_id;
    public String orderid;
    public String orderinfo;

    public static class OrderInfo {
        public String pay_url;
        public String pay_referer;
    }
}
