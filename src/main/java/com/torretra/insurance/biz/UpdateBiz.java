/*
 * Asks the server whether a newer app build exists for this version and distribution channel, and
 * posts the answer as an UpdateEvent. checkUpdate adds the current version name and channel id to
 * the user JSON, sends it as an encoded GET query, and maps the flags and text of the Data object
 * into an UpdateInfoModel. The caller's type is echoed in every event so the subscriber can tell
 * which check it answers.
 */
package com.torretra.insurance.biz;

import android.content.Context;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.UpdateInfoModel;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.UpdateEvent;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.SystemUtil;
import com.torretra.insurance.util.UrlEncodeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBiz {
    /**
     * Lazily created shared instance; checkUpdate is static and does not use it.
     */
    private static UpdateBiz instance;

    /**
     * The object is built inside the class lock after a second null test, so racing first callers
     * still create only one.
     */
    public static UpdateBiz getInstance() {
        if (instance == null) {
            synchronized (UpdateBiz.class) {
                if (instance == null) {
                    instance = new UpdateBiz();
                }
            }
        }
        return instance;
    }


    /**
     * 检测更新
     */
    public static void checkUpdate(final int type, Context context) {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // The version goes out with a "v" prefix: a version name of 1.2.0 is sent as v1.2.0.
            jsonObject.put("NowVer", "v" + SystemUtil.getVersionName(context));
            // The channel id is read from the app's meta-data under the key given here.
            jsonObject.put("ChannelId", SystemUtil.getAppMetaData(context, "UMENG_CHANNEL"));

            String content = UrlEncodeUtil.encode(jsonObject.toString());

            OkHttpUtils.get()
                    .url(NetApi.GET_APP_UPDATE_URl + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure posts a failed UpdateEvent with a null model and
                            // the network-broken string.
                            EventBus.getDefault().post(new UpdateEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break), type));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                JSONObject childObject = JsonUtil.getJsonObject(jsonObject.optString("Data"));
                                UpdateInfoModel updateInfoModel = new UpdateInfoModel();
                                // A flag is true only when its value is 1; any other value,
                                // including the 0 that optInt returns for a missing key, means
                                // false.
                                updateInfoModel.setUpdate(childObject.optInt("IsUpdate") == 1);
                                updateInfoModel.setMust(childObject.optInt("IsMust") == 1 ? true : false);
                                updateInfoModel.setDownUrl(childObject.optString("DownUrl"));
                                updateInfoModel.setContent(childObject.optString("Content"));
                                updateInfoModel.setUpdateVer(childObject.optString("Ver"));

                                // The model is posted whether or not an update exists; subscribers
                                // read the update flag to decide.
                                EventBus.getDefault().post(new UpdateEvent(true, updateInfoModel, "", type));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new UpdateEvent(false, null, msg, type));
                            }
                        }
                    });
        } catch (JSONException e) {
            // A JSON error while building the request is only printed, so no request goes out and
            // no UpdateEvent is posted.
            e.printStackTrace();
        }
    }
}
