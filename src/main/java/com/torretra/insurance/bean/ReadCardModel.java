/*
 * Serves both as a recognition result, with status, msg and requestId, and as a person's document
 * details, with name, card, sex, birthday, romanized name and phone. Nothing marks which use an
 * instance came from, so fields that belong to the other use stay at 0 or null.
 */
package com.torretra.insurance.bean;

import java.io.Serializable;

/**
 * 证件信息（识别结果或录入的被保人）
 */
public class ReadCardModel implements Serializable {

    private int status;
    private String msg;
    private String requestId;
    private String name;
    /**
     * Left unset, cardType is 0, which matches neither listed code.
     */
    private int cardType;//1 身份证，2 其他证件
    private String cardNo;
    /**
     * Because int defaults to 0, an instance whose sex was never set reads as the second case of
     * the comment.
     */
    private int sex;//1 男，0 女
    /**
     * Kept as a string in that pattern; nothing here parses it or checks that it matches.
     */
    private String birthDay;//yyyy-MM-dd
    private String enName;//拼音
    private String phone;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
