/*
 * Loads the banner list. getBannberList sends the user JSON, URL-encoded, as a GET to the banner
 * endpoint, and setBannberListSuccess turns the reply into BannerInfo objects posted in a
 * BannerEvent. A cached successful reply, keyed by URL and request JSON, is replayed before the
 * request goes out. A new successful reply overwrites that entry, so a subscriber can see the
 * cached list followed by the fresh one or by a network failure. The instance keeps no state
 * besides the shared reference.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.BannerInfo;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.BannerEvent;
import com.torretra.insurance.util.FileCacheUtil;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.UrlEncodeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BannerBiz {
    private static BannerBiz instance;

    public static BannerBiz getInstance() {
        if (instance == null) {
            synchronized (BannerBiz.class) {
                if (instance == null) {
                    instance = new BannerBiz();
                }
            }
        }
        return instance;
    }

    // 设置返回数据
    public void setBannberListSuccess(String response) {
        // Builds the list in server order, one BannerInfo per array entry. Missing strings read as
        // empty and missing numbers as 0.
        JSONObject jsonObject = JsonUtil.getJsonObject(response);
        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
        if (isSuccess) {
            String data = jsonObject.optString("Data");
            JSONArray jsonArray = JsonUtil.getJsonArray(data);
            List<BannerInfo> bannerList = new ArrayList<>();
            // If Data parses to an empty array, the loop does not run and a successful event with
            // an empty list is posted, not a failure.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject childJsonObject = jsonArray.optJSONObject(i);
                BannerInfo bannerInfo = new BannerInfo();
                bannerInfo.setBannerImageUrl(childJsonObject.optString("BannerImageUrl"));
                bannerInfo.setRedirectUrl(childJsonObject.optString("RedirectUrl"));
                bannerInfo.setLogoImageUrl(childJsonObject.optString("LogoImageUrl"));
                bannerInfo.setTitle(childJsonObject.optString("Title"));
                bannerInfo.setProductId(childJsonObject.optInt("ProductId"));
                bannerInfo.setDescContent(childJsonObject.optString("DescContent"));
                bannerInfo.setBannerType(childJsonObject.optInt("BannerType"));
                // IsColl equal to 10 gives true; anything else, including absence, gives false.
                bannerInfo.setColl(childJsonObject.optInt("IsColl") == 10);
                bannerList.add(bannerInfo);
            }
            EventBus.getDefault().post(new BannerEvent(true, bannerList, ""));
        } else {
            String errorMsg = jsonObject.optString("ErrorMsg");
            // Failure posts a null list, so subscribers must check the flag before iterating.
            EventBus.getDefault().post(new BannerEvent(false, null, errorMsg));
        }
    }

    /**
     * 获取Banner列表
     */
    public void getBannberList() {
        JSONObject jsonObject = JsonUtil.getUserInfoJson();
        // The key covers the URL and the user JSON, so a different user's fields map to a
        // different cached list.
        String cacheKey = FileCacheUtil.generateCacheKey(NetApi.BANNER_URL, jsonObject.toString(), false);
        // 读缓存
        String response = FileCacheUtil.getACache().getAsString(cacheKey);
        if (response != null) {
            setBannberListSuccess(response);
        }
        String content = UrlEncodeUtil.encode(jsonObject.toString());
        OkHttpUtils
                .get()
                .url(NetApi.BANNER_URL + content)
                .build()
                .execute(new InsuranceCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        EventBus.getDefault().post(
                                new BannerEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only IsSuccess is read here to decide on caching; setBannberListSuccess
                        // parses the same string again.
                        boolean isSuccess = JsonUtil.getJsonObject(response).optBoolean("IsSuccess");
                        if (isSuccess) {
                            // 缓存数据
                            FileCacheUtil.getACache().put(cacheKey, response);
                        }
                        setBannberListSuccess(response);
                    }


                });
    }
}
