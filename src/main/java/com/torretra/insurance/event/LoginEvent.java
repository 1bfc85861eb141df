/*
 * Reports the outcome of a login attempt: the success flag goes to BaseEvent, and the user,
 * message, phone and login type are kept as given for subscribers.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.User;

/**
 * 登录结果，loginType 1 密码登录，2 短信登录；失败时 phone 可能带客服电话
 */
public class LoginEvent extends BaseEvent {

    private User user;
    private String msg;
    private String phone;
    private int loginType;

    /**
     * Nothing is checked or defaulted here; subscribers get exactly what the poster passed,
     * including null.
     */
    public LoginEvent(boolean isSuccess, User user, String msg, String phone, int loginType) {
        super(isSuccess);
        this.user = user;
        this.msg = msg;
        this.phone = phone;
        this.loginType = loginType;
    }

    public User getUser() {
        return user;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhone() {
        return phone;
    }

    public int getLoginType() {
        return loginType;
    }
}
