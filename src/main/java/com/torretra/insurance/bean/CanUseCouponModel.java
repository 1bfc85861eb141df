/*
 * Holds one coupon entry with its ids, type code, two amounts, class codes, a usable flag, a
 * description and a checked flag that callers can change through setChecked.
 */
package com.torretra.insurance.bean;

public class CanUseCouponModel {
    private String guid;
    private String couponGuid;
    private String couponRuleGuid;
    private int cType;
    /**
     * m and j are primitive doubles, so a value that was never set reads as 0.0 rather than null.
     */
    private double m;
    private double j;
    /**
     * BigClass is capitalised, so setBigClass assigns it without this, since the parameter
     * bigClass differs in case.
     */
    private int BigClass;
    private int smallClass;
    private boolean canUse;
    private String couponDesc;
    /**
     * isChecked defaults to false; its accessors are isChecked and setChecked, so the bean
     * property name is checked.
     */
    private boolean isChecked;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCouponGuid() {
        return couponGuid;
    }

    public void setCouponGuid(String couponGuid) {
        this.couponGuid = couponGuid;
    }

    public String getCouponRuleGuid() {
        return couponRuleGuid;
    }

    public void setCouponRuleGuid(String couponRuleGuid) {
        this.couponRuleGuid = couponRuleGuid;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public double getM() {
        return m;
    }

    public void setM(double m) {
        this.m = m;
    }

    public double getJ() {
        return j;
    }

    public void setJ(double j) {
        this.j = j;
    }

    public int getBigClass() {
        return BigClass;
    }

    public void setBigClass(int bigClass) {
        BigClass = bigClass;
    }

    public int getSmallClass() {
        return smallClass;
    }

    public void setSmallClass(int smallClass) {
        this.smallClass = smallClass;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
