/*
 * Formats today as a yyyy-MM-dd string and compares two such strings. Each call builds its own
 * SimpleDateFormat, so no formatter object is shared between calls or threads.
 */
package com.torretra.insurance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 当前日期，如 "2017-03-07"
     */
    public static String getCurrentStringDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    /**
     * 比较两个 yyyy-MM-dd 日期：date1 晚于 date2 返回 1，早于返回 -1，相同（或无法解析）返回 0
     */
    public static int compareDate(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        try {
            // Date.compareTo may return any positive or negative int, and signum turns it into 1,
            // -1 or 0. For example, a later day against an earlier one gives 1.
            return Integer.signum(format.parse(date1).compareTo(format.parse(date2)));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
