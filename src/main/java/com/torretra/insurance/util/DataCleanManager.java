/*
 * Measures and empties the app's cache: both public methods walk the internal cache dir and, only
 * when external storage reports MEDIA_MOUNTED, the external cache dir too. Sizes are summed
 * recursively in bytes and formatted in steps of 1024.
 */
package com.torretra.insurance.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清除：内部缓存目录，外部存储挂载时加上外部缓存目录
 */
public class DataCleanManager {

    /**
     * 缓存总大小，不足 1K 为 "0K"，否则如 "12.50K"、"1.50M"、"1.02G"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // Checked on each call, so external storage that isn't mounted simply adds nothing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清空缓存目录下的所有文件（目录本身保留）
     */
    public static void cleanApplicationData(Context context) {
        deleteFolderFile(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFolderFile(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a path that isn't a readable directory, which then counts as
        // 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Directories add the sum of their contents; only file lengths count, not the
                // directories themselves.
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    private static void deleteFolderFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children are emptied first because File.delete cannot remove a non-empty
                // directory.
                deleteFolderFile(child);
                child.delete();
            }
        }
    }

    /**
     * Example: 12800 bytes is 12.5 K, under 1 M, so "12.50K"; 1572864 bytes gives "1.50M"; 1000
     * bytes is under 1 K and gives "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "M";
        }
        return format(gigaByte) + "G";
    }

    private static String format(double value) {
        // Rounds half up to exactly two decimals; toPlainString keeps the result out of exponent
        // notation.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
