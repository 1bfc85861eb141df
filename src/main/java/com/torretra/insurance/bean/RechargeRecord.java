/*
 * Holds one income or expense line: a double amount, a remark and a creation time string in the
 * stated pattern, all stored without parsing or checks.
 */
package com.torretra.insurance.bean;

/**
 * 收支记录
 */
public class RechargeRecord {

    /**
     * Binary doubles do not add exactly, for example 0.1 + 0.2 gives 0.30000000000000004, so sums
     * must be rounded before display.
     */
    private double money;
    private String remark;
    private String createTime;//yyyy-MM-dd HH:mm:ss

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
