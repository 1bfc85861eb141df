/*
 * Offers dp-to-pixel conversion under a second class name, delegating every call to DisplayUtil.
 */
package com.torretra.insurance.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px，与 DisplayUtil.dip2px 相同
     */
    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }
}
