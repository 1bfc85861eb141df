/*
 * Bundles a fetched image code, a message and the purpose code the request was made with, so one
 * event type can answer requests for different purposes; picCodeInfo is stored as given and may be
 * null.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.PicCodeInfo;

/**
 * 图片验证码，type 为请求时的用途（200 短信登录，210 注册）
 */
public class GetPicCodeEvent extends BaseEvent {

    private PicCodeInfo picCodeInfo;
    private String msg;
    private int type;

    public GetPicCodeEvent(boolean isSuccess, PicCodeInfo picCodeInfo, String msg, int type) {
        super(isSuccess);
        this.picCodeInfo = picCodeInfo;
        this.msg = msg;
        this.type = type;
    }

    public PicCodeInfo getPicCodeInfo() {
        return picCodeInfo;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
