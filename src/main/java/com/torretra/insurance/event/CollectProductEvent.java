/*
 * Reports whether a collect-product request succeeded, passing the flag to the superclass and
 * keeping msg alongside it.
 */
package com.torretra.insurance.event;

/**
 * 收藏产品的结果
 */
public class CollectProductEvent extends BaseEvent {

    private String msg;

    public CollectProductEvent(boolean isSuccess, String msg) {
        super(isSuccess);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
