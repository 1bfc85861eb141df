/*
 * Holds a success flag from BaseEvent, a message string and a list of CanUseCouponModel objects.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.CanUseCouponModel;

import java.util.List;

public class GetCanUseCouponEvent extends BaseEvent {

    private String msg;
    private List<CanUseCouponModel> canUseCouponModelList;

    /**
     * Parameter order here is flag, message, list, whereas BannerEvent, for example, takes its
     * list before the message; passing them the other way round fails to compile because String
     * and List differ.
     */
    public GetCanUseCouponEvent(boolean isSuccess, String msg, List<CanUseCouponModel> canUseCouponModelList) {
        super(isSuccess);
        this.msg = msg;
        this.canUseCouponModelList = canUseCouponModelList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<CanUseCouponModel> getCanUseCouponModelList() {
        return canUseCouponModelList;
    }

    public void setCanUseCouponModelList(List<CanUseCouponModel> canUseCouponModelList) {
        this.canUseCouponModelList = canUseCouponModelList;
    }
}
