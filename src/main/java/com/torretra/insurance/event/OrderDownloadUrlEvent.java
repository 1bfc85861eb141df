/*
 * Reports the result of asking for a policy download address: BaseEvent holds the success flag,
 * and the address, message and an int type are kept as passed for subscribers.
 */
package com.torretra.insurance.event;

/**
 * 保单下载地址
 */
public class OrderDownloadUrlEvent extends BaseEvent {

    private String downUrl;
    private String msg;
    private int type;

    public OrderDownloadUrlEvent(boolean isSuccess, String downUrl, String msg, int type) {
        super(isSuccess);
        this.downUrl = downUrl;
        this.msg = msg;
        this.type = type;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
