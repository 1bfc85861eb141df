// Stand-in for the OkHttpUtils helper library, written for this project from its callers
// (ApplicationMain.initOkHttp and the biz classes): builds OkHttp 3 requests and hands them to the
// client the app gives initClient.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient sClient;

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    /**
     * Static here, whereas OkHttpUtils keeps the client on the instance from getInstance().
     */
    public static OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
