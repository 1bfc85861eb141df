/*
 * Holds a coupon's type code, usage range and rule text, validity and use times as strings, and
 * two amounts.
 */
package com.torretra.insurance.bean;

public class CouponInfo {
    private int cType;
    private String userRang;
    private String userRule;
    /**
     * The dates are kept as raw strings; nothing here parses or checks them.
     */
    private String startDate;
    private String endDate;
    private String useTime;
    /**
     * m and j are boxed Double, so unlike the primitive pair in CanUseCouponModel they stay null
     * when unset, and unboxing a null into a double throws NullPointerException.
     */
    private Double m;
    private Double j;

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public String getUserRang() {
        return userRang;
    }

    public void setUserRang(String userRang) {
        this.userRang = userRang;
    }

    public String getUserRule() {
        return userRule;
    }

    public void setUserRule(String userRule) {
        this.userRule = userRule;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public Double getM() {
        return m;
    }

    public void setM(Double m) {
        this.m = m;
    }

    public Double getJ() {
        return j;
    }

    public void setJ(Double j) {
        this.j = j;
    }
}
