/*
 * Carries one batch of product results with its load type, total count and message; unlike the
 * other list events it extends BaseEvent directly and keeps its own list field. page is echoed
 * back from the request, so a receiver can match the result to the requester that asked for it.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.constant.Constants;

import java.util.List;

/**
 * 产品列表，page 只是请求方的标识
 */
public class GetProductListEvent extends BaseEvent {

    private List<ProductInfo> productInfoList;
    private Constants.LoadType loadType;
    private int totalCount;
    private String msg;
    private int page;

    public GetProductListEvent(boolean isSuccess, List<ProductInfo> productInfoList, Constants.LoadType loadType, int totalCount, String msg, int page) {
        super(isSuccess);
        this.productInfoList = productInfoList;
        this.loadType = loadType;
        this.totalCount = totalCount;
        this.msg = msg;
        this.page = page;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public Constants.LoadType getLoadType() {
        return loadType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMsg() {
        return msg;
    }

    public int getPage() {
        return page;
    }
}
