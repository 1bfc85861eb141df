/*
 * Reports the outcome of a cancel-collect request for a product: the success flag goes to the
 * superclass and msg carries the text that came with it.
 */
package com.torretra.insurance.event;

/**
 * 取消收藏产品的结果
 */
public class CancelCollectProductEvent extends BaseEvent {

    private String msg;

    public CancelCollectProductEvent(boolean isSuccess, String msg) {
        super(isSuccess);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
