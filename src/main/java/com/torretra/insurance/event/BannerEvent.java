/*
 * Holds a success flag inherited from BaseEvent, together with a list of BannerInfo objects and a
 * message string; all three come in through the constructor and each can be read or replaced
 * afterwards.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.BannerInfo;

import java.util.List;

public class BannerEvent extends BaseEvent {

    private List<BannerInfo> bannerInfoList;
    private String msg;

    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getBannerInfoList.
     */
    public BannerEvent(boolean isSuccess, List<BannerInfo> bannerInfoList, String msg) {
        super(isSuccess);
        this.bannerInfoList = bannerInfoList;
        this.msg = msg;
    }

    public List<BannerInfo> getBannerInfoList() {
        return bannerInfoList;
    }

    public void setBannerInfoList(List<BannerInfo> bannerInfoList) {
        this.bannerInfoList = bannerInfoList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
