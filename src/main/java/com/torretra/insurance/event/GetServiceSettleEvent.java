/*
 * Specializes BaseListEvent to ServiceSettle items without extra state; its constructor passes all
 * five arguments straight to the superclass.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.ServiceSettle;
import com.torretra.insurance.constant.Constants;

import java.util.List;

public class GetServiceSettleEvent extends BaseListEvent<ServiceSettle> {

    public GetServiceSettleEvent(boolean isSuccess, List<ServiceSettle> datas, Constants.LoadType loadType, int totalCount, String msg) {
        super(isSuccess, datas, loadType, totalCount, msg);
    }
}
