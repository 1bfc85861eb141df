/*
 * Adds the requested coupon type to the shared list-result fields, so a receiver serving several
 * coupon lists can tell which request this result answers.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.CouponInfo;
import com.torretra.insurance.constant.Constants;

import java.util.List;

/**
 * 优惠券列表，type 为请求的优惠券类型
 */
public class GetCouponListEvent extends BaseListEvent<CouponInfo> {

    private int type;

    public GetCouponListEvent(boolean isSuccess, List<CouponInfo> datas, Constants.LoadType loadType, int totalCount, String msg, int type) {
        super(isSuccess, datas, loadType, totalCount, msg);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
