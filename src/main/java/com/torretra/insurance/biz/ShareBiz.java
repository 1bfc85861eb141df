/*
 * Fetches share text, link and image for the current user, showing a cached copy first and then
 * refreshing from the network. getShareInfo looks up the file cache under a key built from the URL
 * and the request JSON and, on a hit, posts a ShareInfoEvent from it. It then always issues the
 * GET. A successful reply overwrites the cache, and every reply goes through getShareInfoSuccess
 * to post a further event, so one call can produce two events: cached, then fresh.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.ShareInfo;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.ShareInfoEvent;
import com.torretra.insurance.util.FileCacheUtil;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.UrlEncodeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShareBiz {
    private static ShareBiz instance;

    public static ShareBiz getInstance() {
        if (instance == null) {
            synchronized (ShareBiz.class) {
                if (instance == null) {
                    instance = new ShareBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Parses both cached and fresh responses: an IsSuccess reply has its Data string turned into a
     * ShareInfo, and any other reply posts a failure carrying ErrorMsg.
     */
    private void getShareInfoSuccess(String response) {
        JSONObject jsonObject = JsonUtil.getJsonObject(response);
        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
        if (isSuccess) {
            JSONObject childObject = JsonUtil.getJsonObject(jsonObject.optString("Data"));

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(childObject.optString("Title"));
            shareInfo.setContent(childObject.optString("Content"));
            shareInfo.setShareUrl(childObject.optString("ShareUrl"));
            // The image URL comes from the ShareImg key.
            shareInfo.setShareImageUrl(childObject.optString("ShareImg"));
            shareInfo.setDesc(childObject.optString("Desc"));
            EventBus.getDefault().post(new ShareInfoEvent(true, shareInfo, ""));
        } else {
            String msg = jsonObject.optString("ErrorMsg");
            EventBus.getDefault().post(new ShareInfoEvent(false, null, msg));
        }
    }

    /**
     * 获取分享信息
     */
    public void getShareInfo() {
        JSONObject jsonObject = JsonUtil.getUserInfoJson();
        // The key is built from the endpoint and the unencoded request JSON, so different user
        // JSON reads and writes a different cache entry.
        final String cacheKey = FileCacheUtil.generateCacheKey(NetApi.GET_SHARE_INFO_URL, jsonObject.toString(), false);
        String response = FileCacheUtil.getACache().getAsString(cacheKey);
        // A cache hit is posted at once but does not stop the network request below.
        if (response != null) {
            getShareInfoSuccess(response);
        }

        String content = UrlEncodeUtil.encode(jsonObject.toString());

        OkHttpUtils.get()
                .url(NetApi.GET_SHARE_INFO_URL + content)
                .build()
                .execute(new InsuranceCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error posts a failure even when a cached success was already
                        // posted for this call.
                        EventBus.getDefault().post(new ShareInfoEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        boolean isSuccess = JsonUtil.getJsonObject(response).optBoolean("IsSuccess");
                        if (isSuccess) {
                            // Only successful replies are cached, so an error reply never replaces
                            // a good cached copy; that reply is still parsed and posted as a
                            // failure.
                            FileCacheUtil.getACache().put(cacheKey, response);
                        }
                        getShareInfoSuccess(response);


                    }
                });

    }
}
