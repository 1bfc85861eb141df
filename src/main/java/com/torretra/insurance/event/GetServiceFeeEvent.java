/*
 * Adds the requested fee type to the shared list-result fields, so a receiver showing several fee
 * lists can tell which request this result belongs to.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.ServiceFee;
import com.torretra.insurance.constant.Constants;

import java.util.List;

/**
 * 服务费列表，type 为请求的费用类型
 */
public class GetServiceFeeEvent extends BaseListEvent<ServiceFee> {

    private int type;

    public GetServiceFeeEvent(boolean isSuccess, List<ServiceFee> datas, Constants.LoadType loadType, int totalCount, String msg, int type) {
        super(isSuccess, datas, loadType, totalCount, msg);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
