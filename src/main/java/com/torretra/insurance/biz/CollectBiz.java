/*
 * Wraps three collection requests to the server: adding a product, removing it, and fetching one
 * page of collected products. Each method starts from the user-info JSON object returned by
 * JsonUtil, adds its own fields, sends the request with OkHttpUtils and returns at once. The
 * outcome arrives later as an EventBus event, not as a return value. Adding and removing POST the
 * JSON as the body, while the list call URL-encodes it and appends it to a GET URL. Every reply is
 * read the same way: IsSuccess picks the success event, otherwise ErrorMsg is forwarded, and a
 * transport error posts the shared network-break text.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.CancelCollectProductEvent;
import com.torretra.insurance.event.CollectProductEvent;
import com.torretra.insurance.event.GetCollectProductListEvent;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.UrlEncodeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectBiz {
    /**
     * Created lazily and kept for the life of the process; the class has no other fields, so calls
     * do not depend on one another.
     */
    private static CollectBiz instance;

    /**
     * Builds the instance on first use. The null check is repeated inside the class lock so that
     * two threads that both pass the outer check still create only one object.
     */
    public static CollectBiz getInstance() {
        if (instance == null) {
            synchronized (CollectBiz.class) {
                if (instance == null) {
                    instance = new CollectBiz();
                }
            }
        }
        return instance;
    }

    //取消收藏
    public void cancelCollectProduct(int productId) {
        try {
            // The body is the user-info object from JsonUtil with ProductId added; every other
            // field comes from that helper.
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("ProductId", productId);
            // The request runs asynchronously, so this method returns before the server answers
            // and callers learn the result only by subscribing to CancelCollectProductEvent.
            OkHttpUtils
                    .postString()
                    .url(NetApi.CANCEL_COLLECT_PRODUCT_URL)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure carries the localized network-break string from
                            // resources, never the exception's own details.
                            EventBus.getDefault().post(new CancelCollectProductEvent(false, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            // optBoolean gives false when IsSuccess is missing or is not a
                            // boolean, so a reply without the flag is handled as a failure.
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                EventBus.getDefault().post(new CancelCollectProductEvent(true, ""));
                            } else {
                                // optString returns an empty string when ErrorMsg is absent, so a
                                // failure event can carry an empty message.
                                String errorMsg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new CancelCollectProductEvent(false, errorMsg));
                            }
                        }
                    });
        } catch (JSONException e) {
            // Only building the body is covered here. If put throws, the stack trace is printed
            // and no event is posted, so subscribers hear nothing for this call.
            e.printStackTrace();
        }
    }

    //收藏
    public void collectProduct(int productId) {
        try {
            // Uses the same body as the cancel request; only the URL and the event type differ.
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("ProductId", productId);
            OkHttpUtils
                    .postString()
                    .url(NetApi.COLLECT_PRODUCT_URL)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // As with cancelling, a transport error yields a failed
                            // CollectProductEvent with the resource text.
                            EventBus.getDefault().post(new CollectProductEvent(false, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            // A missing IsSuccess counts as failure here too.
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                EventBus.getDefault().post(new CollectProductEvent(true, ""));
                            } else {
                                String errorMsg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new CollectProductEvent(false, errorMsg));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取收藏列表
    public void getCollectProductList(final Constants.LoadType loadType, int pageIndex) {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // PageIndex is passed through as given, and PageSize is the shared
            // Constants.PAGE_SIZE, the same value the other list requests send.
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", Constants.PAGE_SIZE);
            // For GET the parameters travel in the URL: the JSON text is URL-encoded so braces and
            // quotes do not break the query, then appended directly to the list URL.
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils
                    .get()
                    .url(NetApi.GET_COLLECT_PRODUCT_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // loadType is echoed in every event, including failures, so the
                            // subscriber knows which kind of load this reply answers; a failure
                            // carries a null list and a total of 0.
                            EventBus.getDefault().post(new GetCollectProductListEvent(false, null, loadType, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                // Data holds JSON as text, so it is parsed a second time.
                                // TotalCount becomes 0 when absent, and turning the ProductInfos
                                // array into beans is left to JsonUtil.
                                JSONObject dataObject = JsonUtil.getJsonObject(jsonObject.optString("Data"));
                                int totalCount = dataObject.optInt("TotalCount");
                                JSONArray jsonArray = dataObject.optJSONArray("ProductInfos");
                                List<ProductInfo> productInfoList = JsonUtil.jsonArrayToProduct(jsonArray);
                                EventBus.getDefault().post(new GetCollectProductListEvent(true, productInfoList, loadType, totalCount, ""));
                            } else {
                                String errorMsg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetCollectProductListEvent(false, null, loadType, 0, errorMsg));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
