/*
 * Loads product data: categories, paged product lists, the filter options for the list, and search
 * keywords. Each request method builds JSON from JsonUtil.getUserInfoJson, URL-encodes it onto a
 * GET endpoint, and reports the reply only by posting an EventBus event. Success is decided by the
 * reply's IsSuccess flag, and failures carry ErrorMsg or the localized net-break text. Category
 * loading alone uses the file cache: it answers from any cached reply first, then refreshes from
 * the network and caches successful replies, with setProductCateSuccess parsing both. Paging calls
 * put loadType and page back into their events so the subscriber can place each reply.
 */
package com.torretra.insurance.biz;

import android.text.TextUtils;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.ProductCate;
import com.torretra.insurance.bean.ProductFilter;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.GetProductCateEvent;
import com.torretra.insurance.event.GetProductListEvent;
import com.torretra.insurance.event.GetProductListFilterEvent;
import com.torretra.insurance.event.SearchKeyEvent;
import com.torretra.insurance.util.FileCacheUtil;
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

public class ProductBiz {

    private static ProductBiz instance;

    /**
     * Lazily builds one shared instance. The inner null check under the class lock keeps two
     * racing first callers from building two.
     */
    public static ProductBiz getInstance(){
        if (instance == null){
            synchronized(ProductBiz.class){
                if (instance == null){
                    instance = new ProductBiz();
                }
            }
        }

        return instance;
    }

    /**
     * 设置产品分类成功
     * @param response
     */
    public void setProductCateSuccess(String response){
        // Public so one parser serves both the cached reply and the live one. A reply whose
        // IsSuccess is false or missing posts a failure with a null list. Otherwise Data is turned
        // into nested category lists by JsonUtil.jsonArrayToProductCate.
        JSONObject jsonObject = JsonUtil.getJsonObject(response);
        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
        if (isSuccess){
            JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject.optString("Data"));
            List<List<ProductCate>> productCateList = JsonUtil.jsonArrayToProductCate(jsonArray);
            EventBus.getDefault().post(new GetProductCateEvent(true, productCateList, ""));
        }
        else{
            String msg = jsonObject.optString("ErrorMsg");
            EventBus.getDefault().post(new GetProductCateEvent(false, null, msg));
        }
    }

    /**
     * 获取产品分类
     */
    public void getProductCate(){
        JSONObject jsonObject = JsonUtil.getUserInfoJson();
        // The key comes from the endpoint and the unencoded JSON text, so requests whose user JSON
        // differs read and write separate entries. It is final so the callback below stores the
        // fresh reply under the same key.
        final String cacheKey = FileCacheUtil.generateCacheKey(NetApi.GET_PRODUCT_CATE_URL, jsonObject.toString(), false);
        String response = FileCacheUtil.getACache().getAsString(cacheKey);
        // A cached reply is delivered at once but does not stop the network request below. A
        // subscriber can therefore get two GetProductCateEvents: first the cached result, then the
        // fresh one or a network failure.
        if (response != null){ //取本地缓存
            setProductCateSuccess(response);
        }

        String content = UrlEncodeUtil.encode(jsonObject.toString());
        OkHttpUtils.get().url(NetApi.GET_PRODUCT_CATE_URL + content)
                .build()
                .execute(new InsuranceCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error posts a failure even if a cached result was already
                        // posted just before.
                        EventBus.getDefault().post(new GetProductCateEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JsonUtil.getJsonObject(response);
                        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                        // Only successful replies are cached, so a failed reply never replaces a
                        // good cached one. A failed reply is still passed to
                        // setProductCateSuccess, which posts a failure with its ErrorMsg.
                        if (isSuccess){ //本地缓存
                            FileCacheUtil.getACache().put(cacheKey, response);
                        }
                        setProductCateSuccess(response);
                    }
                });
    }

    /**
     * 获取产品列表
     * @param type 类型
     * @param term type为1时需要
     * @param comcode type为2时需要
     * @param cate type为2时需要
     * @param label type为2时需要
     * @param loadType 加载类型
     * @param pageIndex 当前页码
     * @param page 页码(只是做标识)
     */
    public void getProductList(final int type, String term, String comcode, String cate, String label, final Constants.LoadType loadType, int pageIndex, final int page){
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // PageIndex comes from the caller and PageSize is always Constants.PAGE_SIZE. Which
            // page to ask for is tracked by the caller.
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", Constants.PAGE_SIZE);
            // type selects the search mode. 1 sends term; 2 sends whichever of ComCode, Cate and
            // Label are non-empty, since TextUtils.isEmpty treats null and empty alike; any other
            // value sends only the paging fields. The key spelling (type and term in lowercase,
            // ComCode capitalized) is sent exactly as written.
            if (type == 1){
                jsonObject.put("type", 1);
                jsonObject.put("term", term);
            }
            else if (type == 2){
                jsonObject.put("type", 2);
                if (!TextUtils.isEmpty(comcode)){
                    jsonObject.put("ComCode", comcode);
                }
                if (!TextUtils.isEmpty(cate)){
                    jsonObject.put("Cate", cate);
                }
                if (!TextUtils.isEmpty(label)){
                    jsonObject.put("Label", label);
                }
            }
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils.get().url(NetApi.GET_PRODUCT_LIST_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        // loadType and page are never sent to the server; they are only put back
                        // into the event, so the subscriber can tell which load and which page a
                        // reply answers.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The message joins the net-break text with e.getMessage(). When the
                            // exception has no message, Java string joining appends the word null.
                            EventBus.getDefault().post(new GetProductListEvent(false, null, loadType, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break) + e.getMessage(), page));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess){
                                // Data is itself a JSON string holding TotalCount and
                                // ProductInfos. TotalCount is 0 if missing. optJSONArray gives
                                // null when ProductInfos is missing or not an array, and that
                                // value is handed to JsonUtil.jsonArrayToProduct as it is.
                                JSONObject dataObject = JsonUtil.getJsonObject(jsonObject.optString("Data"));
                                int totalCount = dataObject.optInt("TotalCount");
                                JSONArray jsonArray = dataObject.optJSONArray("ProductInfos");
                                List<ProductInfo> productInfoList = JsonUtil.jsonArrayToProduct(jsonArray);
                                EventBus.getDefault().post(new GetProductListEvent(true, productInfoList, loadType, totalCount, "", page));
                            }
                            else{
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetProductListEvent(false, null, loadType, 0, msg, page));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取产品列表筛选条件
     */
    public void getProductListFilter(){
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // The request sends Type 0. The reply's items carry their own Type values, and values
            // 1, 2 and 3 pick the list each item goes into.
            jsonObject.put("Type", 0);
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils.get().url(NetApi.GET_PRODUCT_LIST_FILTER_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            EventBus.getDefault().post(new GetProductListFilterEvent(false, null, null, null, ApplicationMain.getContext().getString(R.string.str_common_net_break) + e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess){
                                JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject.optString("Data"));
                                List<ProductFilter> productFilterList1 = new ArrayList<>();
                                List<ProductFilter> productFilterList2 = new ArrayList<>();
                                List<ProductFilter> productFilterList3 = new ArrayList<>();
                                for (int i=0; i<jsonArray.length(); i++){
                                    JSONObject childObject = jsonArray.optJSONObject(i);
                                    ProductFilter productFilter = new ProductFilter();
                                    productFilter.setId(childObject.optInt("Id"));
                                    productFilter.setType(childObject.optInt("Type"));
                                    productFilter.setName(childObject.optString("Name"));
                                    productFilter.setSearchCode(childObject.optString("SearchCode"));
                                    // Sort is stored on each filter but not applied here, so every
                                    // list keeps the server's order. An item whose Type is not 1,
                                    // 2 or 3 goes into no list. For example, items typed 2, 1, 4
                                    // put one item in the second list and one in the first, and
                                    // the third is dropped.
                                    productFilter.setSort(childObject.optInt("Sort"));

                                    // 按Type分到三个列表
                                    if (childObject.optInt("Type") == 1) {
                                        productFilterList1.add(productFilter);
                                    }
                                    else if (childObject.optInt("Type") == 2) {
                                        productFilterList2.add(productFilter);
                                    }
                                    else if (childObject.optInt("Type") == 3) {
                                        productFilterList3.add(productFilter);
                                    }
                                }
                                // The lists go out in Type order 1, 2, 3. On success any of them
                                // may be empty; on failure all three are null.
                                EventBus.getDefault().post(new GetProductListFilterEvent(true, productFilterList1, productFilterList2, productFilterList3, ""));
                            }
                            else{
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetProductListFilterEvent(false, null, null, null, msg));
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取搜索关键字
     */
    public void getSearchKey() {
        JSONObject jsonObject = JsonUtil.getUserInfoJson();
        // Only the user JSON is sent; no search-specific fields are added.
        String content = UrlEncodeUtil.encode(jsonObject.toString());
        OkHttpUtils.get().url(NetApi.GET_SEARCH_KEY_URL + content)
                .build()
                .execute(new InsuranceCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        EventBus.getDefault().post(new SearchKeyEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JsonUtil.getJsonObject(response);
                        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                        if (isSuccess){
                            List<String> searchKeyList = new ArrayList<>();

                            JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject.optString("Data"));
                            // Each element is read with optString, in server order. The list is
                            // posted even when empty.
                            for (int i=0; i<jsonArray.length(); i++){
                                searchKeyList.add(jsonArray.optString(i));
                            }
                            EventBus.getDefault().post(new SearchKeyEvent(true, searchKeyList, ""));
                        }
                        else{
                            String msg = jsonObject.optString("ErrorMsg");
                            EventBus.getDefault().post(new SearchKeyEvent(false, null, msg));
                        }
                    }
                });
    }
}
