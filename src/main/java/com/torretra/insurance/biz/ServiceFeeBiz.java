/*
 * Fetches two paged lists for the current user, service-fee records and service-settle records,
 * and delivers each result asynchronously as an EventBus event rather than as a return value. Both
 * public methods take the same path: start from the user JSON, add paging fields, URL-encode it
 * onto a GET URL, then in the callback read the IsSuccess flag and turn the Data array into beans.
 * A success event carries the list plus a running item count. A failure event carries a null list,
 * a count of 0 and a message. loadType, and type for fee lists, are echoed back unchanged so
 * subscribers can match a result to its request.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.ServiceFee;
import com.torretra.insurance.bean.ServiceSettle;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.GetServiceFeeEvent;
import com.torretra.insurance.event.GetServiceSettleEvent;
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

public class ServiceFeeBiz {
    /**
     * Lazily created shared instance; the class keeps no other state, so the instance only gives
     * access to the request methods.
     */
    private static ServiceFeeBiz instance;

    /**
     * The instance is built inside the class lock, and the null test is repeated there, so two
     * threads that both pass the outer test still construct just one object.
     */
    public static ServiceFeeBiz getInstance() {
        if (instance == null) {
            synchronized (ServiceFeeBiz.class) {
                if (instance == null) {
                    instance = new ServiceFeeBiz();
                }
            }
        }
        return instance;
    }

    /**
     * 获取服务费列表
     *
     * @param loadType
     * @param pageIndex
     */
    public void getServiceFeeList(final Constants.LoadType loadType, final int pageIndex, final int type) {
        // The request parameters are the fields returned by JsonUtil.getUserInfoJson plus
        // PageIndex, PageSize and Type; the JSON text is URL-encoded and appended directly to the
        // endpoint.
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", Constants.PAGE_SIZE);
            // The same type value is also passed into every GetServiceFeeEvent, so a subscriber
            // can tell which kind of list a page belongs to.
            jsonObject.put("Type", type);

            String content = UrlEncodeUtil.encode(jsonObject.toString());

            OkHttpUtils.get()
                    .url(NetApi.GET_SERVICE_FEE_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure posts a failed event with the shared
                            // network-broken string as its message and a count of 0.
                            EventBus.getDefault().post(new GetServiceFeeEvent(false, null, loadType, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break), type));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            // optBoolean returns false when IsSuccess is absent or not a boolean,
                            // so such a reply takes the error branch.
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                // Data is read as a string and parsed on its own into an array;
                                // each element becomes one ServiceFee in server order.
                                JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject.optString("Data"));
                                List<ServiceFee> serviceFeeList = new ArrayList<ServiceFee>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject childObject = jsonArray.optJSONObject(i);
                                    ServiceFee serviceFee = new ServiceFee();
                                    serviceFee.setDate(childObject.optString("Date"));
                                    // optDouble returns NaN, not 0, when a money field is missing
                                    // or non-numeric.
                                    serviceFee.setPremiumMoney(childObject.optDouble("PremiumMoney"));
                                    serviceFee.setsMoney(childObject.optDouble("SMoney"));
                                    serviceFeeList.add(serviceFee);
                                }
                                // The count is the rows before this page plus the rows on it: with
                                // a page size of 10, pageIndex 2 and 4 returned rows, it is 2*10+4
                                // = 24.
                                EventBus.getDefault().post(new GetServiceFeeEvent(true, serviceFeeList, loadType, pageIndex * Constants.PAGE_SIZE + serviceFeeList.size(), "", type));
                            } else {
                                // optString returns an empty string when ErrorMsg is missing, so a
                                // failure event can carry an empty message.
                                String errorMsg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetServiceFeeEvent(false, null, loadType, 0, errorMsg, type));
                            }
                        }
                    });

        } catch (JSONException e) {
            // If building the request JSON throws, the exception is only printed: no request is
            // sent and no event is posted, so subscribers receive nothing for this call.
            e.printStackTrace();
        }
    }

    /**
     * 获取服务费
     */
    public void getServiceSettle(final Constants.LoadType loadType, final int pageIndex) {
        // Same flow as getServiceFeeList but without a Type parameter; the settle event carries no
        // type, only loadType.
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", Constants.PAGE_SIZE);

            String content = UrlEncodeUtil.encode(jsonObject.toString());

            OkHttpUtils.get()
                    .url(NetApi.GET_SERVICE_SETTLE_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure posts a failed settle event with a null list, a
                            // count of 0 and the network-broken string.
                            EventBus.getDefault().post(new GetServiceSettleEvent(false, null, loadType, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {

                                JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject.optString("Data"));
                                List<ServiceSettle> serviceSettleList = new ArrayList<ServiceSettle>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject childObject = jsonArray.optJSONObject(i);
                                    ServiceSettle serviceSettle = new ServiceSettle();
                                    // optInt returns 0 when Id or IsSet is missing or non-numeric.
                                    serviceSettle.setId(childObject.optInt("Id"));
                                    serviceSettle.setSqGuid(childObject.optString("SqGuid"));
                                    serviceSettle.setApplyDate(childObject.optString("ApplyDate"));
                                    serviceSettle.setZqBeginTime(childObject.optString("ZqBeginTime"));
                                    serviceSettle.setZqEndTime(childObject.optString("ZqEndTime"));
                                    serviceSettle.setCreateDate(childObject.optString("CreateDate"));
                                    // The bean's status is filled from the IsSet field of each
                                    // element.
                                    serviceSettle.setStatus(childObject.optInt("IsSet"));
                                    serviceSettle.setSetDate(childObject.optString("SetDate"));
                                    serviceSettle.setSetObject(childObject.optString("SetObject"));
                                    serviceSettle.setSqMoney(childObject.optDouble("SqMoney"));
                                    serviceSettle.setDkMoney(childObject.optDouble("DkMoney"));
                                    serviceSettle.setShMoney(childObject.optDouble("ShMoney"));
                                    serviceSettleList.add(serviceSettle);
                                }
                                // Uses the same running count as the fee list: rows on earlier
                                // pages plus rows on this page.
                                EventBus.getDefault().post(new GetServiceSettleEvent(true, serviceSettleList, loadType, pageIndex * Constants.PAGE_SIZE + serviceSettleList.size(), ""));
                            } else {
                                String errorMsg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetServiceSettleEvent(false, null, loadType, 0, errorMsg));
                            }
                        }
                    });

        } catch (JSONException e) {
            // As above, a JSON error here means no request and no event.
            e.printStackTrace();
        }
    }
}
