/*
 * Holds a success flag from BaseEvent, two double amounts named balance and monthBalance, and a
 * message string, each set by the constructor and replaceable through its setter.
 */
package com.torretra.insurance.event;

public class GetBalanceEvent extends BaseEvent {

    private double balance;
    private double monthBalance;
    private String msg;

    /**
     * Argument order is balance then monthBalance; both are plain doubles, so swapping them still
     * compiles and stores each value in the other field.
     */
    public GetBalanceEvent(boolean isSuccess, double balance, double monthBalance, String msg) {
        super(isSuccess);
        this.balance = balance;
        this.monthBalance = monthBalance;
        this.msg = msg;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getMonthBalance() {
        return monthBalance;
    }

    public void setMonthBalance(double monthBalance) {
        this.monthBalance = monthBalance;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
