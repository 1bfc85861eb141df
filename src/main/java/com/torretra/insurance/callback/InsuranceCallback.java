/*
 * Reads each HTTP response body into a string and checks its JSON for an invalid-token failure.
 * When IsSuccess is false and MsgCode is 40000, it posts an InvalidTokenEvent carrying ErrorMsg on
 * the default EventBus, then still returns the raw body.
 */
package com.torretra.insurance.callback;

import com.torretra.insurance.event.InvalidTokenEvent;
import com.torretra.insurance.util.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class InsuranceCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // An OkHttp body can be consumed only once, so the string is kept and returned.
        String content = response.body().string();
        JSONObject jsonObject = JsonUtil.getJsonObject(content);
        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
        int msgCode = jsonObject.optInt("MsgCode");
        String errorMsg = jsonObject.optString("ErrorMsg");
        // 40000: token expired or invalid
        if (!isSuccess && msgCode == 40000) {
            EventBus.getDefault().post(new InvalidTokenEvent(errorMsg));
        }
        return content;
    }
}
