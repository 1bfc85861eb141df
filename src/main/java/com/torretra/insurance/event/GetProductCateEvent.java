/*
 * Holds a success flag from BaseEvent, a message string and a nested list of ProductCate objects.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.ProductCate;

import java.util.List;

public class GetProductCateEvent extends BaseEvent {

    /**
     * A list of lists, each inner list being one group of ProductCate entries; for example,
     * productCateList.get(1).get(0) is the first entry of the second group.
     */
    private List<List<ProductCate>> productCateList;
    private String msg;

    public GetProductCateEvent(boolean isSuccess, List<List<ProductCate>> productCateList, String msg) {
        super(isSuccess);
        this.productCateList = productCateList;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<List<ProductCate>> getProductCateList() {
        return productCateList;
    }

    public void setProductCateList(List<List<ProductCate>> productCateList) {
        this.productCateList = productCateList;
    }

}
