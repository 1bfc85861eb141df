// Stand-in for the OkHttpUtils helper library, written for this project from its callers: the
// builder OkHttpUtils.postString() returns (url, content, build). The content goes out as a JSON body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    /**
     * Always JSON here, whereas OkHttpUtils's postString sends text/plain unless mediaType() is
     * called, a setter this builder lacks.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String mUrl;
    private String mContent = "";

    public PostStringBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        mContent = content;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(mUrl).post(RequestBody.create(JSON, mContent)).build());
    }
}
