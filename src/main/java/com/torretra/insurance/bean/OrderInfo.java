/*
 * Holds one order as the client sees it, mixing server values (numbers, names, times, money,
 * status codes, links) with isSelect, a flag that list screens set locally. It is Serializable,
 * and every field is a String, a primitive or a boolean, so a whole order can be written by Java
 * serialization without extra work. With no serialVersionUID declared, the runtime derives one
 * from the class's shape, so adding, removing or retyping a field changes it and copies serialized
 * earlier no longer read back.
 */
package com.torretra.insurance.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderInfo implements Serializable {

    private String guid;
    private String policyNo;
    private String orderNo;
    private String insCompany;
    private String productName;
    private String planName;
    private String payTypeDesc;
    private String tbrName;//投保人
    private String bbrName;//被保人
    /**
     * The start, end and creation times stay strings exactly as received; nothing here parses them
     * or checks their format.
     */
    private String insStartTime;
    private String insEndTime;
    private String createTime;
    /**
     * orderSumMoney is a double while yhMoney and payMoney are strings, so comparing or adding
     * these amounts needs a conversion at the call site.
     */
    private double orderSumMoney;
    private String yhMoney;
    private String payMoney;
    /**
     * Any other int is accepted as well; the field holds whatever was set.
     */
    private int orderStatus;//10 未完成，100 可下载保单
    private int orderSource;
    /**
     * The three links are stored without validation and may be null.
     */
    private String detailUrl;
    private String editUrl;
    private String buyUrl;
    private int productId;
    /**
     * Accessor mapping sees this as a property named coll, field mapping as isColl.
     */
    private boolean isColl;
    private String productshareContent;
    private boolean isSelect;//列表中是否选中（待支付）

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getInsCompany() {
        return insCompany;
    }

    public void setInsCompany(String insCompany) {
        this.insCompany = insCompany;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public String getTbrName() {
        return tbrName;
    }

    public void setTbrName(String tbrName) {
        this.tbrName = tbrName;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getOrderSumMoney() {
        return orderSumMoney;
    }

    public void setOrderSumMoney(double orderSumMoney) {
        this.orderSumMoney = orderSumMoney;
    }

    public String getYhMoney() {
        return yhMoney;
    }

    public void setYhMoney(String yhMoney) {
        this.yhMoney = yhMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getEditUrl() {
        return editUrl;
    }

    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isColl() {
        return isColl;
    }

    public void setColl(boolean coll) {
        isColl = coll;
    }

    public String getProductshareContent() {
        return productshareContent;
    }

    public void setProductshareContent(String productshareContent) {
        this.productshareContent = productshareContent;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only the flag on this object changes; no adapter or listener is told, so the list screen has
     * to refresh itself.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
