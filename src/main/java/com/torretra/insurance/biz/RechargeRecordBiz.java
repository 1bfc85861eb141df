/*
 * Fetches one page of the user's recharge record list and delivers it as a
 * GetRechargeRecordListEvent on EventBus. getRechargeRecord adds paging fields and a Type chosen
 * by isInCome to the user JSON and sends it URL-encoded on a GET. The callback maps each returned
 * entry to a RechargeRecord. loadType and isInCome are put back into every event, success or
 * failure, so the subscriber can tell which list and which load a reply answers.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.RechargeRecord;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.GetRechargeRecordListEvent;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.UrlEncodeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录业务层
 */
public class RechargeRecordBiz {

    private static RechargeRecordBiz instance;

    /**
     * Builds the single shared instance on first call. The inner null check under the class lock
     * stops two racing callers from each creating one.
     */
    public static RechargeRecordBiz getInstance(){
        if (instance == null){
            synchronized(RechargeRecordBiz.class){
                if (instance == null){
                    instance = new RechargeRecordBiz();
                }
            }
        }

        return instance;
    }

    /**
     * 获取充值记录
     * @param loadType 加载类型
     * @param pageIndex 当前页码
     */
    public void getRechargeRecord(final boolean isInCome, final Constants.LoadType loadType, int pageIndex){
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", Constants.PAGE_SIZE);
            // isInCome true sends Type 20 and false sends Type 10. The flag itself is not sent; it
            // is only carried into the event.
            if (isInCome){
                jsonObject.put("Type", 20);
            }
            else{
                jsonObject.put("Type", 10);
            }
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils.get().url(NetApi.GET_RECHARGE_RECORD_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network error the event has a null list, a count of 0, and the
                            // localized net-break text as its message.
                            EventBus.getDefault().post(new GetRechargeRecordListEvent(false, null, loadType, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break), isInCome));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess){
                                // Data is a JSON string holding TotalCount (0 when missing) and
                                // DataList. optJSONArray returns null when DataList is absent or
                                // not an array.
                                JSONObject dataObject = JsonUtil.getJsonObject(jsonObject.optString("Data"));
                                int totalCount = dataObject.optInt("TotalCount");
                                JSONArray jsonArray = dataObject.optJSONArray("DataList");
                                List<RechargeRecord> rechargeRecordList = new ArrayList<>();
                                // A reply without DataList (no records) gives an empty list.
                                for (int i=0; jsonArray != null && i<jsonArray.length(); i++){
                                    JSONObject childObject = jsonArray.optJSONObject(i);
                                    RechargeRecord rechargeRecord = new RechargeRecord();
                                    // A missing Money becomes NaN through optDouble, and missing
                                    // text fields become empty strings.
                                    rechargeRecord.setMoney(childObject.optDouble("Money"));
                                    rechargeRecord.setRemark(childObject.optString("Remark"));
                                    rechargeRecord.setCreateTime(childObject.optString("CreateTime"));
                                    rechargeRecordList.add(rechargeRecord);
                                }
                                // Success posts the list even when empty. totalCount is the figure
                                // the server reported, not the number of records on this page.
                                EventBus.getDefault().post(new GetRechargeRecordListEvent(true, rechargeRecordList, loadType, totalCount, "", isInCome));
                            }
                            else{
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetRechargeRecordListEvent(false, null, loadType, 0, msg, isInCome));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
