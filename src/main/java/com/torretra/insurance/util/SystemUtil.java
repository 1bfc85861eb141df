/*
 * Reads this app's own package info: its version name and values from the manifest's application
 * meta-data. A NameNotFoundException is printed and turned into the fallback each method names.
 */
package com.torretra.insurance.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

    /**
     * 应用版本名，如 "1.0.14"；取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 suffice here, since versionName is filled in without extra flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * AndroidManifest.xml 中 application 下 meta-data 的值；取不到时为 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed, or the metaData bundle isn't filled in.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
