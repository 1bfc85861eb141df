/*
 * Sends the app's payment-related requests and reports each outcome only as an EventBus event,
 * never as a return value. Each public method builds a JSON body from JsonUtil.getUserInfoJson
 * plus its own fields and fires an asynchronous OkHttpUtils request. Its InsuranceCallback turns
 * the reply into exactly one event: a network error gives a failure with the localized net-break
 * text, a reply with IsSuccess true gives a success built from Data, and any other reply gives a
 * failure carrying ErrorMsg. recharge and payOrders post to the same PAY_ORDERS_URL and differ by
 * the PayCate value they send. A subscriber for RechargeEvent, PayEvent or GetPayOrderListEvent
 * has to be registered before the reply arrives to receive it.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.CanUseCouponModel;
import com.torretra.insurance.bean.PayOrderModel;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.GetPayOrderListEvent;
import com.torretra.insurance.event.PayEvent;
import com.torretra.insurance.event.RechargeEvent;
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
 * Holds no state besides its shared instance, so calls are independent and several requests can be
 * in flight at once. A reply is tied back to its call only through the values echoed into its
 * event.
 */
public class PayBiz {

    private static PayBiz instance;

    /**
     * Builds the single instance on first use. The second null check inside the class lock stops
     * two threads that both saw null from each building one.
     */
    public static PayBiz getInstance(){
        if (instance == null){
            synchronized(PayBiz.class){
                if (instance == null){
                    instance = new PayBiz();
                }
            }
        }

        return instance;
    }

    /**
     * 充值
     * @param payType 支付类型
     * @param money 充值金额
     */
    public void recharge(final int payType, String money) {

        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // PayCate 20 marks a recharge on the shared endpoint, and payOrders sends 10 to the
            // same URL. Money goes in as the caller's string unchanged, so its formatting is up to
            // the caller.
            jsonObject.put("PayCate", 20);
            // payType is final so the anonymous callback can capture it and put it into every
            // event, success or failure.
            jsonObject.put("PayType", payType);
            jsonObject.put("Money", money);
            OkHttpUtils.postString().url(NetApi.PAY_ORDERS_URL)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            EventBus.getDefault().post(new RechargeEvent(false, ApplicationMain.getContext().getString(R.string.str_common_net_break), payType, ""));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            // optBoolean gives false when IsSuccess is missing or not a boolean,
                            // so a malformed reply is reported as a failure with whatever ErrorMsg
                            // holds, or an empty string.
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess){
                                // Data is passed on as a raw string for the subscriber. If it is
                                // absent, an empty string is passed.
                                String orderInfo = jsonObject.optString("Data");
                                EventBus.getDefault().post(new RechargeEvent(true, "", payType, orderInfo));
                            }
                            else{
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new RechargeEvent(false, msg, payType, ""));
                            }
                        }
                    });
        } catch (JSONException e) {
            // Reached only if building the body throws. No event is posted then, so a subscriber
            // waiting for RechargeEvent hears nothing.
            e.printStackTrace();
        }
    }

    /**
     * 支付
     * @param payType 支付类型
     * @param orderCodeList 订单集合字符串
     * @param canUseCouponModel 优惠券
     */
    public void payOrders(final int payType, String orderCodeList, CanUseCouponModel canUseCouponModel) {

        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("PayCate", 10);
            jsonObject.put("PayType", payType);
            // orderCodeList is sent as one string exactly as given; it is not split or checked
            // here.
            jsonObject.put("OrderCodeList", orderCodeList);
            // A null coupon means no coupon: IsUseCoupon is sent as 0 and CouponGuid is left out.
            // Otherwise IsUseCoupon is 1 and the coupon's guid is added.
            if (canUseCouponModel != null){ //使用优惠券
                jsonObject.put("IsUseCoupon", 1);
                jsonObject.put("CouponGuid", canUseCouponModel.getCouponGuid());
            }
            else{ //不使用
                jsonObject.put("IsUseCoupon", 0);
            }
            OkHttpUtils.postString().url(NetApi.PAY_ORDERS_URL)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The failure event carries payType as well, so failures can be
                            // matched to a payment type just like successes.
                            EventBus.getDefault().post(new PayEvent(false, ApplicationMain.getContext().getString(R.string.str_common_net_break), payType, ""));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess){
                                String orderInfo = jsonObject.optString("Data");
                                EventBus.getDefault().post(new PayEvent(true, "", payType, orderInfo));
                            }
                            else{
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new PayEvent(false, msg, payType, ""));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单集合
     * @param orderCodeList 订单集合字符串
     */
    public void getPayOrderList(String orderCodeList){
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("OrderCodeList", orderCodeList);
            // Unlike the payment calls this is a GET. The JSON is URL-encoded and appended
            // directly after the endpoint constant, with nothing added between them.
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils.get().url(NetApi.GET_PAY_ORDER_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            EventBus.getDefault().post(new GetPayOrderListEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess){
                                JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject.optString("Data"));
                                List<PayOrderModel> payOrderModelList =  new ArrayList<>();
                                // Each array element becomes one PayOrderModel, kept in server
                                // order. Missing text fields become empty strings, a missing
                                // PayMoney becomes NaN through optDouble, and missing counts
                                // become 0.
                                for (int i=0; i<jsonArray.length(); i++){
                                    JSONObject childObject = jsonArray.optJSONObject(i);
                                    PayOrderModel payOrderModel = new PayOrderModel();
                                    payOrderModel.setGuid(childObject.optString("Guid"));
                                    payOrderModel.setOrderNo(childObject.optString("OrderNo"));
                                    payOrderModel.setProductName(childObject.optString("ProductName"));
                                    payOrderModel.setHolderChsName(childObject.optString("HolderChsName"));
                                    payOrderModel.setBbrName(childObject.optString("BbrName"));
                                    payOrderModel.setInsStartTime(childObject.optString("InsStartTime"));
                                    payOrderModel.setInsEndTime(childObject.optString("InsEndTime"));
                                    payOrderModel.setPayMoney(childObject.optDouble("PayMoney"));
                                    payOrderModel.setBbrCount(childObject.optInt("BbrCount"));
                                    payOrderModel.setInsuredNumber(childObject.optInt("InsuredNumber"));
                                    payOrderModelList.add(payOrderModel);
                                }
                                // An empty Data array still posts a success, with an empty list
                                // rather than null. The list is null only on failure.
                                EventBus.getDefault().post(new GetPayOrderListEvent(true, payOrderModelList, ""));
                            }
                            else{
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetPayOrderListEvent(false, null, msg));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
