/*
 * Carries the two values of a document-recognition request; until the setters run, cardType is 0,
 * which is neither listed code, and picData is null.
 */
package com.torretra.insurance.bean;

/**
 * 证件识别请求
 */
public class IdCardReadRequest {

    private int cardType;//1 身份证，2 护照
    private String picData;//图片 base64

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getPicData() {
        return picData;
    }

    public void setPicData(String picData) {
        this.picData = picData;
    }
}
