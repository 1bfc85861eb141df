/*
 * Carries the message shown when the login has lapsed; BaseFragmentActivity toasts it and opens
 * the login screen.
 */
package com.torretra.insurance.event;

/**
 * 登录信息失效（MsgCode 40000 或网页注销）。Not a BaseEvent: its posters pass only the message.
 */
public class InvalidTokenEvent {

    private String msg;

    public InvalidTokenEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
