/*
 * Holds one service-fee record: a date string, the premium and service-fee amounts, and an integer
 * status.
 */
package com.torretra.insurance.bean;

/**
 * 服务费
 */
public class ServiceFee {
    private String date;//日期
    private double premiumMoney;//保费
    private double sMoney;//服务费
    private int status;//状态

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getPremiumMoney() {
        return premiumMoney;
    }

    public void setPremiumMoney(double premiumMoney) {
        this.premiumMoney = premiumMoney;
    }

    /**
     * The accessors are named getsMoney and setsMoney after the field sMoney, so the bean property
     * name is sMoney.
     */
    public double getsMoney() {
        return sMoney;
    }

    public void setsMoney(double sMoney) {
        this.sMoney = sMoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
