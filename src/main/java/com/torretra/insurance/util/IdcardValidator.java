/*
 * Decides whether a string is a valid 18-digit resident ID with three checks, cheapest first:
 * format, birth date, then the weighted checksum; the first failure returns false.
 */
package com.torretra.insurance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18 位居民身份证号校验
 */
public class IdcardValidator {

    // 前 17 位的加权因子（ISO 7064 MOD 11-2）
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 余数 0-10 对应的校验码
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 17 位数字加校验码（0-9 或 X），出生日期（第 7-14 位 yyyyMMdd）真实且不晚于今天，校验码正确
     */
    public boolean is18Idcard(String idcard) {
        // Only an uppercase X passes as the last character; lowercase x or any other length fails.
        if (!idcard.matches("\\d{17}[0-9X]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing throws for a month 13 or day 32 instead of rolling over.
        format.setLenient(false);
        try {
            // A birth date of today parses to midnight, which isn't after now, so it passes; only
            // future dates fail.
            if (format.parse(idcard.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * POWER[i];
        }
        // The weighted sum mod 11 indexes the expected check character; a remainder of 2, for
        // example, requires 'X'.
        return CHECK_CODES.charAt(sum % 11) == idcard.charAt(17);
    }
}
