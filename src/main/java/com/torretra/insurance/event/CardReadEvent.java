/*
 * Holds a success flag from BaseEvent, one ReadCardModel and a message string, all passed in at
 * construction.
 */
package com.torretra.insurance.event;

import com.torretra.insurance.bean.ReadCardModel;

public class CardReadEvent extends BaseEvent {

    private ReadCardModel readCardModel;
    private String msg;

    /**
     * Neither reference is checked, so a null readCardModel or msg is stored as given and its
     * getter then returns null.
     */
    public CardReadEvent(boolean isSuccess, ReadCardModel readCardModel, String msg) {
        super(isSuccess);
        this.readCardModel = readCardModel;
        this.msg = msg;
    }

    public ReadCardModel getReadCardModel() {
        return readCardModel;
    }

    public void setReadCardModel(ReadCardModel readCardModel) {
        this.readCardModel = readCardModel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
