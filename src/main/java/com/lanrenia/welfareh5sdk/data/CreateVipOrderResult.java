/*
 * Holds the answer to a VIP order request: an order id, a payment address, its referer and an
 * amount, once at the top level and again inside a nested Orderinfo. The two sets of fields are
 * separate objects and no code here copies between them, so a reader has to know which set the
 * sender filled.
 */
package com.lanrenia.welfareh5sdk.data;

public class CreateVipOrderResult {
    private String order_id;
    private String pay_url;
    private String pay_referer;
    /**
     * pay_money is an int, so a value that was never set reads as 0 rather than null.
     */
    private int pay_money;
    /**
     * Stays null until setOrderinfo is called, and getOrderinfo returns that null, so reading
     * through it needs a null check.
     */
    private Orderinfo orderinfo;

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getPay_referer() {
        return pay_referer;
    }

    public void setPay_referer(String pay_referer) {
        this.pay_referer = pay_referer;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getPay_money() {
        return pay_money;
    }

    public void setPay_money(int pay_money) {
        this.pay_money = pay_money;
    }

    public Orderinfo getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(Orderinfo orderinfo) {
        this.orderinfo = orderinfo;
    }


    /**
     * Static, so it can be created without an outer instance; its four fields match the outer ones
     * only by name and type.
     */
    public static class Orderinfo {
        private String order_id;
        private String pay_url;
        private String pay_referer;
        private int pay_money;

        public String getPay_url() {
            return pay_url;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }

        public String getPay_referer() {
            return pay_referer;
        }

        public void setPay_referer(String pay_referer) {
            this.pay_referer = pay_referer;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public int getPay_money() {
            return pay_money;
        }

        public void setPay_money(int pay_money) {
            this.pay_money = pay_money;
        }
    }

}
