/*
 * Mutable holder for one game payment: the game's and the SDK's order numbers, the product, its
 * price and count, the amount charged, the currency, the pass-through extras and the pay channel.
 * Several fields have setters but no getter in this class. Nothing here checks the values, and
 * nothing derives one field from another.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 游戏订单信息，支付时传入
 */
public class OrderInfo {
    //游戏订单号
    private String cPOrderID;
    //SDK订单号
    private String sPOrderID;
    private String productID;
    private String productName;
    private String productDesc;
    private String itemTypes;
    /**
     * Price, count and amount are set independently; nothing here computes amount as price times
     * count, so callers keep them in step.
     */
    private double price;
    private int count;
    //支付金额（元）
    private double amount;
    private double exchangeRate;
    private String currencyCode;
    //透传参数
    private String extrasParams;
    /**
     * A plain int with no range applied here; it is 0 until set.
     */
    private int payChannel;

    /**
     * Accessor names keep the field's casing, a lower-case letter then a capital, so this is
     * getcPOrderID, not getCPOrderID.
     */
    public String getcPOrderID() {
        return cPOrderID;
    }

    public void setcPOrderID(String cPOrderID) {
        this.cPOrderID = cPOrderID;
    }

    public String getsPOrderID() {
        return sPOrderID;
    }

    public void setsPOrderID(String sPOrderID) {
        this.sPOrderID = sPOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stays 0.0 if setAmount is never called.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
