/*
 * Specializes BaseListEvent to ProductInfo items and adds no state; its constructor forwards every
 * argument unchanged to the superclass.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.constant.Constants;

import java.util.List;

public class GetCollectProductListEvent extends BaseListEvent<ProductInfo> {

    public GetCollectProductListEvent(boolean isSuccess, List<ProductInfo> datas, Constants.LoadType loadType, int totalCount, String msg) {
        super(isSuccess, datas, loadType, totalCount, msg);
    }
}
