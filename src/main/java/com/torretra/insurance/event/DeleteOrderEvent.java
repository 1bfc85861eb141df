/*
 * Carries a delete result together with the list type and row it concerns, so the receiver can
 * remove that row from the matching list without searching for the order.
 */
package com.torretra.insurance.event;

/**
 * 删除订单的结果，type 和 position 为请求时传入的订单列表类型和行号
 */
public class DeleteOrderEvent extends BaseEvent {

    private String msg;
    private int type;
    private int position;

    public DeleteOrderEvent(boolean isSuccess, String msg, int type, int position) {
        super(isSuccess);
        this.msg = msg;
        this.type = type;
        this.position = position;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
