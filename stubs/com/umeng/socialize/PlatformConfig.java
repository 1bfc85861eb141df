// Stand-in for the Umeng share and sign-in service, written for this project from its caller
// ApplicationMain: keeps the WeChat and QQ keys. The stand-in talks to no service, so nothing
// reads them.
package com.umeng.socialize;

public class PlatformConfig {
    private static String sWeixinId;
    private static String sWeixinSecret;
    private static String sQQZoneId;
    private static String sQQZoneKey;

    public static void setWeixin(String id, String secret) {
        sWeixinId = id;
        sWeixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        sQQZoneId = id;
        sQQZoneKey = key;
    }
}
