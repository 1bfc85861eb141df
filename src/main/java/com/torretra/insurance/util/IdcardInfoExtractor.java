/*
 * Does its work once, in the constructor, parsing only numbers IdcardValidator accepts; the
 * getters just return the stored fields.
 */
package com.torretra.insurance.util;

/**
 * 从 18 位身份证号取出生日期和性别；号码无效时各项为 0，性别为 null
 */
public class IdcardInfoExtractor {

    private int year;
    private int month;
    private int day;
    private String gender;

    public IdcardInfoExtractor(String idcard) {
        if (new IdcardValidator().is18Idcard(idcard)) {
            // Characters 7-14 are yyyyMMdd, already proved a real past date by the validator;
            // parseInt drops leading zeros, so month "07" becomes 7.
            year = Integer.parseInt(idcard.substring(6, 10));
            month = Integer.parseInt(idcard.substring(10, 12));
            day = Integer.parseInt(idcard.substring(12, 14));
            // 第 17 位奇数为男，偶数为女
            gender = (idcard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getGender() {
        return gender;
    }
}
