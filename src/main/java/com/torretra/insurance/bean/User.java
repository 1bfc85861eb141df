/*
 * Holds a user's number, name, access token, token code, two integer type codes and a boolean
 * flag, exposed through plain accessors and a toString.
 */
package com.torretra.insurance.bean;

/**
 * 用户
 */
public class User {

    private String userNo;//用户编号
    private String userName;//用户名称
    private String accessToken;//用户token
    private String tokenCode;
    private int userType;//用户类型
    private int yhType;
    /**
     * isMonth is reached through isMonth() and setMonth(), so its bean property name is month; it
     * defaults to false.
     */
    private boolean isMonth;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getYhType() {
        return yhType;
    }

    public void setYhType(int yhType) {
        this.yhType = yhType;
    }

    public boolean isMonth() {
        return isMonth;
    }

    public void setMonth(boolean month) {
        isMonth = month;
    }

    @Override
    public String toString() {
        // Lists every field except isMonth, wrapping the four strings in single quotes; a null
        // string prints as 'null' inside them.
        return "User{" +
                "userNo='" + userNo + '\'' +
                ", userName='" + userName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", tokenCode='" + tokenCode + '\'' +
                ", userType=" + userType +
                ", yhType=" + yhType +
                '}';
    }
}
