/*
 * Reports a registration outcome: BaseEvent holds the success flag, and the message and phone
 * number are kept as passed for subscribers to read.
 */
package com.torretra.insurance.event;

/**
 * 注册结果
 */
public class RegisterEvent extends BaseEvent {

    private String msg;
    private String phone;

    public RegisterEvent(boolean isSuccess, String msg, String phone) {
        super(isSuccess);
        this.msg = msg;
        this.phone = phone;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhone() {
        return phone;
    }
}
