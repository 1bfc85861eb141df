/*
 * Holds shared static settings: paged-request size, a platform flag, the refresh-versus-load-more
 * choice, and unit text for displayed amounts.
 */
package com.torretra.insurance.constant;

public class Constants {
    /**
     * 网络请求
     */
    public static int PAGE_SIZE = 10;//分页
    /**
     * These two ints are not final, so any code can reassign them at runtime.
     */
    public static int ANDROID_PLATFORM = 40;//平台标志
    public enum LoadType {
        Refresh, LoadMore
    }

    /**
     * 单位文本
     */
    public static class UnitText {
        public static final String RMB = "¥";//人民币

        public static final String PEOPLE = "人";//单位
        public static final String YUAN = "元";//单位
        public static final String TEN_THOUSAND_YUAN = "万元";//单位
        public static final String YUAN_EVERYDAY = "元/天";//单位
    }

}
