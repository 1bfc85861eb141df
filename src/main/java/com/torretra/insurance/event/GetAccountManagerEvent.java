/*
 * Reports the account-manager lookup: the success flag goes to the superclass, and name, no and
 * msg are stored exactly as given, so any of them may be null.
 */
package com.torretra.insurance.event;

/**
 * 我的客户经理：姓名和电话
 */
public class GetAccountManagerEvent extends BaseEvent {

    private String name;
    private String no;
    private String msg;

    public GetAccountManagerEvent(boolean isSuccess, String name, String no, String msg) {
        super(isSuccess);
        this.name = name;
        this.no = no;
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getMsg() {
        return msg;
    }
}
