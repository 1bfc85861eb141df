/*
 * Handles three order operations on the server: getting a download link for an order, deleting an
 * order, and loading a paged order list that can be narrowed by a search term. Each method merges
 * its parameters into the user-info JSON from JsonUtil. Deletion POSTs that JSON as the body; the
 * two reads URL-encode it onto the endpoint URL of a GET. Calls return at once and results come
 * back only as EventBus events, which echo the caller's type (and, for deletion, the position) so
 * a subscriber can pair each reply with its request. The list reply is parsed inside its own try
 * block, so bad data becomes a failure event instead of an uncaught exception.
 */
package com.torretra.insurance.biz;

import android.text.TextUtils;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.OrderInfo;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.DeleteOrderEvent;
import com.torretra.insurance.event.GetOrderListEvent;
import com.torretra.insurance.event.OrderDownloadUrlEvent;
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

public class OrderBiz {
    /**
     * Lazily created single instance; the class has no other state.
     */
    private static OrderBiz instance;

    /**
     * Builds the instance on first use. The inner null check under the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static OrderBiz getInstance() {
        if (instance == null) {
            synchronized (OrderBiz.class) {
                if (instance == null) {
                    instance = new OrderBiz();
                }
            }
        }
        return instance;
    }

    //获取订单下载地址
    public void getDownLoadUrl(String orderGuid, final int type) {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // The order is identified by its GUID string, sent under OrderGuid.
            jsonObject.put("OrderGuid", orderGuid);
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils
                    .get()
                    .url(NetApi.DOWNLOAD_ORDER_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the URL field is an empty string rather than null, and
                            // type passes through unchanged.
                            EventBus.getDefault().post(new OrderDownloadUrlEvent(false, "", ApplicationMain.getContext().getString(R.string.str_common_net_break), type));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                // DownUrl sits inside the object stored as text under Data, so the
                                // reply is parsed twice to reach it.
                                String downUrl = JsonUtil.getJsonObject(jsonObject.optString("Data")).optString("DownUrl");
                                EventBus.getDefault().post(new OrderDownloadUrlEvent(true, downUrl, "", type));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                // A server-side failure forwards ErrorMsg, which optString turns
                                // into an empty string when it is absent.
                                EventBus.getDefault().post(new OrderDownloadUrlEvent(false, "", msg, type));
                            }
                        }
                    });
        } catch (JSONException e) {
            // Only building the query can reach this catch; it prints the trace and posts no
            // event.
            e.printStackTrace();
        }
    }

    //删除订单
    public void deleteOrder(String orderGuid, final int type, final int position) {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // Deletion is a POST with the JSON as its body, unlike the two reads, so no URL
            // encoding is needed.
            jsonObject.put("OrderGuid", orderGuid);
            OkHttpUtils
                    .postString()
                    .url(NetApi.DELETE_ORDER_URL)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // position is never sent to the server; it is only carried back in the
                            // event, on success and failure alike, together with type.
                            EventBus.getDefault().post(new DeleteOrderEvent(false, ApplicationMain.getContext().getString(R.string.str_common_net_break), type, position));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                // Success is judged only by IsSuccess; nothing else is read from
                                // the reply.
                                EventBus.getDefault().post(new DeleteOrderEvent(true, "", type, position));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new DeleteOrderEvent(false, msg, type, position));
                            }
                        }
                    });
        } catch (JSONException e) {
            // If building the body fails, the trace is printed and no DeleteOrderEvent is posted.
            e.printStackTrace();
        }
    }

    //获取订单列表
    public void getOrderList(final Constants.LoadType loadType, int pageIndex, String term, final int type) {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", Constants.PAGE_SIZE);
            // The term decides the filter. A non-empty term sends Term and leaves OrderStatus out,
            // while a null or empty term sends OrderStatus equal to type. For example, term "abc"
            // with type 2 sends Term "abc" only, yet the event still reports type 2.
            if (!TextUtils.isEmpty(term)) {
                jsonObject.put("Term", term);
            } else {
                jsonObject.put("OrderStatus", type);
            }
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils
                    .get()
                    .url(NetApi.GET_ORDER_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // This message joins the network-break text with the exception's own
                            // message, unlike the other methods here, which show only the resource
                            // text.
                            EventBus.getDefault().post(new GetOrderListEvent(false, null, loadType, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break) + e.getMessage(), type));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The callback runs after the outer try has already finished, so it
                            // needs its own handler. new JSONObject and new JSONArray throw on a
                            // malformed Data or DataList, and then a failure is posted.
                            try {
                                JSONObject jsonObject = JsonUtil.getJsonObject(response);
                                boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                                if (isSuccess) {
                                    // Unlike the other lists, Data and DataList are parsed with
                                    // the org.json constructors, which throw. A successful reply
                                    // that lacks DataList gives optString an empty string, new
                                    // JSONArray("") throws, and the catch below posts a failure.
                                    JSONObject dataObject = new JSONObject(jsonObject.optString("Data"));
                                    int totalCount = dataObject.optInt("TotalCount");
                                    JSONArray jsonArray = new JSONArray(dataObject.optString("DataList"));
                                    List<OrderInfo> orderInfoList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject orderObject = jsonArray.optJSONObject(i);
                                        OrderInfo orderInfo = new OrderInfo();
                                        orderInfo.setGuid(orderObject.optString("Guid"));
                                        orderInfo.setPolicyNo(orderObject.optString("PolicyNo"));
                                        orderInfo.setOrderNo(orderObject.optString("OrderNo"));
                                        orderInfo.setInsCompany(orderObject.optString("InsCompany"));
                                        orderInfo.setProductName(orderObject.optString("ProductName"));
                                        orderInfo.setPlanName(orderObject.optString("PlanName"));
                                        orderInfo.setPayTypeDesc(orderObject.optString("PayTypeDesc"));
                                        orderInfo.setTbrName(orderObject.optString("TbrName"));
                                        orderInfo.setBbrName(orderObject.optString("BBrName"));
                                        orderInfo.setInsStartTime(orderObject.optString("InsStartTime"));
                                        orderInfo.setInsEndTime(orderObject.optString("InsEndTime"));
                                        orderInfo.setCreateTime(orderObject.optString("CreateTime"));
                                        // OrderSumMoney is read as a double (NaN when missing),
                                        // while YhMoney and PayMoney are kept as the strings the
                                        // server sent.
                                        orderInfo.setOrderSumMoney(orderObject.optDouble("OrderSumMoney"));
                                        orderInfo.setYhMoney(orderObject.optString("YhMoney"));
                                        orderInfo.setPayMoney(orderObject.optString("PayMoney"));
                                        // OrderStatus and OrderSource become 0 when missing.
                                        orderInfo.setOrderStatus(orderObject.optInt("OrderStatus"));
                                        orderInfo.setOrderSource(orderObject.optInt("OrderSource"));
                                        orderInfo.setDetailUrl(orderObject.optString("DetailUrl"));
                                        orderInfo.setEditUrl(orderObject.optString("EditUrl"));
                                        orderInfo.setBuyUrl(orderObject.optString("BuyUrl"));
                                        orderInfo.setProductId(orderObject.optInt("ProductId"));
                                        // The collection flag is true only when IsColl equals 10;
                                        // values such as 1 or 0, or a missing key, all give false.
                                        orderInfo.setColl(orderObject.optInt("IsColl") == 10);
                                        // The SpecialSafeguard text is stored as the product's
                                        // share content.
                                        orderInfo.setProductshareContent(orderObject.optString("SpecialSafeguard"));
                                        orderInfoList.add(orderInfo);
                                    }
                                    // loadType and type go back unchanged so the subscriber can
                                    // place this page in the right list.
                                    EventBus.getDefault().post(new GetOrderListEvent(true, orderInfoList, loadType, totalCount, "", type));
                                } else {
                                    String msg = jsonObject.optString("ErrorMsg");
                                    EventBus.getDefault().post(new GetOrderListEvent(false, null, loadType, 0, msg, type));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure is reported with the network-break text even
                                // though a reply arrived, so the subscriber cannot tell it from a
                                // transport error.
                                EventBus.getDefault().post(new GetOrderListEvent(false, null, loadType, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break), type));
                            }
                        }
                    });
        } catch (JSONException e) {
            // Only building the query can reach this outer catch; it prints the trace and posts no
            // event.
            e.printStackTrace();
        }
    }

}
