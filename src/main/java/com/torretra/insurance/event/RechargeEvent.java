/*
 * Reports the result of placing a recharge order, built exactly like PayEvent: BaseEvent holds the
 * success flag, and message, payType and the server's payment parameters are kept as passed.
 */
package com.torretra.insurance.event;

/**
 * 充值下单结果，orderInfo 为服务器返回的支付参数
 */
public class RechargeEvent extends BaseEvent {

    private String msg;
    private int payType;
    private String orderInfo;

    public RechargeEvent(boolean isSuccess, String msg, int payType, String orderInfo) {
        super(isSuccess);
        this.msg = msg;
        this.payType = payType;
        this.orderInfo = orderInfo;
    }

    public String getMsg() {
        return msg;
    }

    public int getPayType() {
        return payType;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
