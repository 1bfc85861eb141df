/*
 * Holds one pending-payment order for display, with payMoney as a double and the two counts as
 * ints. Unlike OrderInfo it does not implement Serializable, so it cannot be written whole through
 * Java serialization; it is a plain holder whose setters accept any value.
 */
package com.torretra.insurance.bean;

/**
 * 待支付订单
 */
public class PayOrderModel {

    private String guid;
    private String orderNo;
    private String productName;
    private String holderChsName;
    private String bbrName;
    private String insStartTime;
    private String insEndTime;
    /**
     * A binary double holds some amounts only approximately, for example 0.1, so display code has
     * to round it.
     */
    private double payMoney;
    /**
     * bbrCount and insuredNumber are set independently; nothing here keeps them equal or checks
     * either one against bbrName.
     */
    private int bbrCount;
    private int insuredNumber;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getHolderChsName() {
        return holderChsName;
    }

    public void setHolderChsName(String holderChsName) {
        this.holderChsName = holderChsName;
    }

    public String getBbrName() {
        return bbrName;
    }

    public void setBbrName(String bbrName) {
        this.bbrName = bbrName;
    }

    public String getInsStartTime() {
        return insStartTime;
    }

    public void setInsStartTime(String insStartTime) {
        this.insStartTime = insStartTime;
    }

    public String getInsEndTime() {
        return insEndTime;
    }

    public void setInsEndTime(String insEndTime) {
        this.insEndTime = insEndTime;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public int getBbrCount() {
        return bbrCount;
    }

    public void setBbrCount(int bbrCount) {
        this.bbrCount = bbrCount;
    }

    public int getInsuredNumber() {
        return insuredNumber;
    }

    public void setInsuredNumber(int insuredNumber) {
        this.insuredNumber = insuredNumber;
    }
}
