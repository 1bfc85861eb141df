/*
 * Holds a success flag from BaseEvent, three separate lists of ProductFilter objects and a message
 * string; all four values come in through one constructor, and each has its own getter and setter.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.ProductFilter;

import java.util.List;

public class GetProductListFilterEvent extends BaseEvent {

    /**
     * The three lists are independent fields numbered 1 to 3; nothing here ties them together or
     * checks their contents, and any of them may be null.
     */
    private List<ProductFilter> productFilterList1;
    private List<ProductFilter> productFilterList2;
    private List<ProductFilter> productFilterList3;
    private String msg;

    /**
     * The three list parameters share one type, so swapping two of them in a call still compiles
     * and stores them in the wrong fields.
     */
    public GetProductListFilterEvent(boolean isSuccess, List<ProductFilter> productFilterList1, List<ProductFilter> productFilterList2, List<ProductFilter> productFilterList3, String msg) {
        super(isSuccess);
        this.productFilterList1 = productFilterList1;
        this.productFilterList2 = productFilterList2;
        this.productFilterList3 = productFilterList3;
        this.msg = msg;
    }

    public List<ProductFilter> getProductFilterList1() {
        return productFilterList1;
    }

    public void setProductFilterList1(List<ProductFilter> productFilterList1) {
        this.productFilterList1 = productFilterList1;
    }

    public List<ProductFilter> getProductFilterList2() {
        return productFilterList2;
    }

    public void setProductFilterList2(List<ProductFilter> productFilterList2) {
        this.productFilterList2 = productFilterList2;
    }

    public List<ProductFilter> getProductFilterList3() {
        return productFilterList3;
    }

    public void setProductFilterList3(List<ProductFilter> productFilterList3) {
        this.productFilterList3 = productFilterList3;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
