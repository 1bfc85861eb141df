/*
 * Checks that the whole string is a 1 followed by exactly ten digits, with no spaces or prefix.
 */
package com.torretra.insurance.util;

public class MatcherUtil {

    /**
     * 手机号：以 1 开头的 11 位数字
     */
    public static boolean isMobilePhone(String phone) {
        return phone.matches("1\\d{10}");
    }
}
