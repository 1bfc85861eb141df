// Stand-in for the OkHttpUtils helper library, written for this project from its caller
// ApplicationMain: an OkHttp interceptor that logs each request (url, body) and response (code,
// body) under its tag. The response body is peeked, not consumed.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class LoggerInterceptor implements Interceptor {
    private final String mTag;

    public LoggerInterceptor(String tag) {
        mTag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Log.d(mTag, request.method() + " " + request.url() + " " + body);
        Response response = chain.proceed(request);
        // Always logs the response body, whereas OkHttpUtils's one-argument constructor leaves
        // response logging off.
        Log.d(mTag, response.code() + " " + response.request().url() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
