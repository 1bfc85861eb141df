/*
 * Adds the requested order status to the shared list-result fields, so a receiver serving several
 * order lists can route this result to the right one.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.OrderInfo;
import com.torretra.insurance.constant.Constants;

import java.util.List;

/**
 * 订单列表，type 为请求的订单状态
 */
public class GetOrderListEvent extends BaseListEvent<OrderInfo> {

    private int type;

    public GetOrderListEvent(boolean isSuccess, List<OrderInfo> datas, Constants.LoadType loadType, int totalCount, String msg, int type) {
        super(isSuccess, datas, loadType, totalCount, msg);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
