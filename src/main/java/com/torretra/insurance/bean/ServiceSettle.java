/*
 * Holds one service-fee settlement record with its application id, period bounds, several date
 * strings, a settlement target and three amounts; ServiceSettleAdapter reads the period, the
 * settlement date, the three amounts and the status to build its list row.
 */
package com.torretra.insurance.bean;

/**
 * 服务费结算
 */
public class ServiceSettle {

    private int id;//ID
    private String sqGuid;//申请单ID
    private String applyDate;//申请日期
    /**
     * zqBeginTime, zqEndTime and setDate are cut with substring(0, 10) by ServiceSettleAdapter, so
     * they must be non-null and at least ten characters long when a row is shown, or the call
     * throws.
     */
    private String zqBeginTime;//开始时间
    private String zqEndTime;//结束时间
    private String createDate;//创建日期
    /**
     * ServiceSettleAdapter checks only for 20; any other value, including the default 0, is shown
     * as unfinished.
     */
    private int status;//状态 20：已结算
    private String setDate;//结算日期
    private String setObject;//结算对象
    private double sqMoney;//应付金额
    /**
     * dkMoney is shown with the str_service_settle_dk_money template, between the sqMoney and
     * shMoney lines of the row.
     */
    private double dkMoney;
    private double shMoney;//最终金额

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSqGuid() {
        return sqGuid;
    }

    public void setSqGuid(String sqGuid) {
        this.sqGuid = sqGuid;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getZqBeginTime() {
        return zqBeginTime;
    }

    public void setZqBeginTime(String zqBeginTime) {
        this.zqBeginTime = zqBeginTime;
    }

    public String getZqEndTime() {
        return zqEndTime;
    }

    public void setZqEndTime(String zqEndTime) {
        this.zqEndTime = zqEndTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSetDate() {
        return setDate;
    }

    public void setSetDate(String setDate) {
        this.setDate = setDate;
    }

    public String getSetObject() {
        return setObject;
    }

    public void setSetObject(String setObject) {
        this.setObject = setObject;
    }

    public double getSqMoney() {
        return sqMoney;
    }

    public void setSqMoney(double sqMoney) {
        this.sqMoney = sqMoney;
    }

    public double getDkMoney() {
        return dkMoney;
    }

    public void setDkMoney(double dkMoney) {
        this.dkMoney = dkMoney;
    }

    public double getShMoney() {
        return shMoney;
    }

    public void setShMoney(double shMoney) {
        this.shMoney = shMoney;
    }
}
