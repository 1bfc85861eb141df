/*
 * Fetches two kinds of coupon data with GET requests: the coupons that apply to a given order, and
 * a paged coupon list filtered by a type value. Both methods add their parameters to the user-info
 * JSON from JsonUtil, URL-encode it, append it to the endpoint URL and return at once. Replies are
 * copied field by field into CanUseCouponModel or CouponInfo beans, and the result is delivered
 * through EventBus. When IsSuccess is false, ErrorMsg is forwarded; a transport error posts the
 * shared network-break text.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.CanUseCouponModel;
import com.torretra.insurance.bean.CouponInfo;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.GetCanUseCouponEvent;
import com.torretra.insurance.event.GetCouponListEvent;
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

public class CouponBiz {
    /**
     * Lazily built single instance; the class has no other fields, so calls share nothing besides
     * this object.
     */
    private static CouponBiz instance;

    /**
     * Creates the instance on first use. The second null check inside the class lock keeps two
     * threads that both saw null from each building an object.
     */
    public static CouponBiz getInstance() {
        if (instance == null) {
            synchronized (CouponBiz.class) {
                if (instance == null) {
                    instance = new CouponBiz();
                }
            }
        }
        return instance;
    }

    //获取可以使用的优惠券
    public void getCanUseCouponList(String orderId) {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // The order id is sent exactly as passed in, as a single string under the key
            // OrderCodeList.
            jsonObject.put("OrderCodeList", orderId);
            // Encoding keeps characters of the JSON text, such as braces, quotes and colons, from
            // breaking the query string the text is appended to.
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils
                    .get()
                    .url(NetApi.GET_CAN_USE_COUPON_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a transport error the list is null rather than empty, so
                            // subscribers must check the success flag before reading it.
                            EventBus.getDefault().post(new GetCanUseCouponEvent(false, ApplicationMain.getContext().getString(R.string.str_common_net_break), null));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                // JsonUtil parses Data as an array, and each element becomes one
                                // model, kept in the order the server sent.
                                JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject.optString("Data"));
                                List<CanUseCouponModel> canUseCouponModelList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject childObject = jsonArray.optJSONObject(i);
                                    CanUseCouponModel canUseCouponModel = new CanUseCouponModel();
                                    canUseCouponModel.setGuid(childObject.optString("Guid"));
                                    canUseCouponModel.setCouponGuid(childObject.optString("CouponGuid"));
                                    canUseCouponModel.setCouponRuleGuid(childObject.optString("CouponRuleGuid"));
                                    // The reply spells the key Ctype; optInt turns a missing or
                                    // non-numeric value into 0.
                                    canUseCouponModel.setcType(childObject.optInt("Ctype"));
                                    // optDouble returns NaN, not 0, when M or J is missing, so
                                    // these amounts can be NaN.
                                    canUseCouponModel.setM(childObject.optDouble("M"));
                                    canUseCouponModel.setJ(childObject.optDouble("J"));
                                    canUseCouponModel.setBigClass(childObject.optInt("BigClass"));
                                    canUseCouponModel.setSmallClass(childObject.optInt("SmallClass"));
                                    // Only a CanUse value of 1 counts as usable: 1 gives true,
                                    // while 0, 2 or a missing key (read as 0) give false.
                                    canUseCouponModel.setCanUse(childObject.optInt("CanUse") == 1);
                                    canUseCouponModel.setCouponDesc(childObject.optString("CouponDesc"));
                                    canUseCouponModelList.add(canUseCouponModel);
                                }
                                // The success event carries an empty message and the full list,
                                // which is empty when Data has no elements.
                                EventBus.getDefault().post(new GetCanUseCouponEvent(true, "", canUseCouponModelList));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetCanUseCouponEvent(false, msg, null));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取优惠券列表
    public void getCouponList(final int type, final Constants.LoadType loadType, int pageIndex) {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // Type is sent to the server as a filter and is also echoed in every event below, so a
            // subscriber that requests several types can route each reply to the right one.
            jsonObject.put("Type", type);
            jsonObject.put("PageIndex", pageIndex);
            // Uses the same page size constant as the other paged requests; pageIndex is passed
            // through unchanged.
            jsonObject.put("PageSize", Constants.PAGE_SIZE);
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils.get()
                    .url(NetApi.GET_COUPON_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Failure events carry a null list, a total of 0, and the loadType and
                            // type from the request.
                            EventBus.getDefault().post(new GetCouponListEvent(false, null, loadType, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break), type));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                // TotalCount is read separately from the page's DataList and
                                // becomes 0 when absent, so it need not equal the number of items
                                // parsed below.
                                JSONObject dataObject = JsonUtil.getJsonObject(jsonObject.optString("Data"));
                                int totalCount = dataObject.optInt("TotalCount");
                                JSONArray jsonArray = dataObject.optJSONArray("DataList");
                                List<CouponInfo> couponInfoList = new ArrayList<>();
                                // A reply without DataList (no coupons) gives an empty list.
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    JSONObject childObject = jsonArray.optJSONObject(i);
                                    CouponInfo couponInfo = new CouponInfo();
                                    // The reply key is Ctype; a missing value becomes 0.
                                    couponInfo.setcType(childObject.optInt("Ctype"));
                                    couponInfo.setUserRang(childObject.optString("UserRang"));
                                    couponInfo.setUserRule(childObject.optString("UserRule"));
                                    // Dates and the use time are stored as the raw strings the
                                    // server sends, with no parsing or format check.
                                    couponInfo.setStartDate(childObject.optString("StartDate"));
                                    couponInfo.setEndDate(childObject.optString("EndDate"));
                                    couponInfo.setUseTime(childObject.optString("UseTime"));
                                    // M and J become NaN when missing, as in the usable-coupon
                                    // parsing above.
                                    couponInfo.setM(childObject.optDouble("M"));
                                    couponInfo.setJ(childObject.optDouble("J"));
                                    couponInfoList.add(couponInfo);
                                }
                                // The list may be empty even on success, while totalCount still
                                // reports what the server sent.
                                EventBus.getDefault().post(new GetCouponListEvent(true, couponInfoList, loadType, totalCount, "", type));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetCouponListEvent(false, null, loadType, 0, msg, type));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
