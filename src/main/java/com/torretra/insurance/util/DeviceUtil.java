/*
 * Uses the platform-reported hardware serial as the device identifier.
 */
package com.torretra.insurance.util;

import android.os.Build;

public class DeviceUtil {
    public static String getDeviceId() {
        return Build.SERIAL;
    }
}
