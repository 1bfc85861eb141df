/*
 * Reports whether logging out succeeded, with a message kept as given for subscribers to read.
 */
package com.torretra.insurance.event;

/**
 * 注销登录的结果
 */
public class LogoutEvent extends BaseEvent {

    private String msg;

    public LogoutEvent(boolean isSuccess, String msg) {
        super(isSuccess);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
