/*
 * Holds a success flag from BaseEvent, a list of PayOrderModel objects and a message string.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.PayOrderModel;

import java.util.List;

/**
 * Extends BaseEvent directly rather than BaseListEvent, so it carries no load type or total count,
 * only the list itself.
 */
public class GetPayOrderListEvent extends BaseEvent {

    private List<PayOrderModel> payOrderModelList;
    private String msg;

    public GetPayOrderListEvent(boolean isSuccess, List<PayOrderModel> payOrderModelList, String msg) {
        super(isSuccess);
        this.payOrderModelList = payOrderModelList;
        this.msg = msg;
    }

    public List<PayOrderModel> getPayOrderModelList() {
        return payOrderModelList;
    }

    public void setPayOrderModelList(List<PayOrderModel> payOrderModelList) {
        this.payOrderModelList = payOrderModelList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
