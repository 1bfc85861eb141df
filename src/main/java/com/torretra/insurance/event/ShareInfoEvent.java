/*
 * Holds a success flag from BaseEvent, one ShareInfo object and a message string, all supplied to
 * the constructor and each replaceable through its setter.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.ShareInfo;

public class ShareInfoEvent extends BaseEvent {

    private ShareInfo shareInfo;
    private String msg;

    /**
     * No argument is checked, so null values are stored as given.
     */
    public ShareInfoEvent(boolean isSuccess, ShareInfo shareInfo, String msg) {
        super(isSuccess);
        this.shareInfo = shareInfo;
        this.msg = msg;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
