/*
 * Reports an SMS-code request: the success flag goes to the superclass, smsId holds the id the
 * constructor was given, and type echoes the request's purpose so receivers can match it.
 */
package com.torretra.insurance.event;

/**
 * 短信验证码，smsId 登录或注册时回传
 */
public class GetSmsCodeEvent extends BaseEvent {

    private int smsId;
    private String msg;
    private int type;

    public GetSmsCodeEvent(boolean isSuccess, int smsId, String msg, int type) {
        super(isSuccess);
        this.smsId = smsId;
        this.msg = msg;
        this.type = type;
    }

    public int getSmsId() {
        return smsId;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
