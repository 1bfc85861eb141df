/*
 * Moves data between app objects and JSON. It builds the identity JSON sent with web pages and
 * parses strings into JSONObject or JSONArray, returning null on bad input. It also maps server
 * product and category arrays into beans and groups the categories under their top-level parents.
 * Missing keys fall back to the org.json opt defaults: 0 for ints, "" for strings and NaN for
 * doubles.
 */
package com.torretra.insurance.util;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.bean.ProductCate;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.bean.ProjectPlan;
import com.torretra.insurance.bean.User;
import com.torretra.insurance.constant.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static JSONObject getUserInfoJson() {
        // Holds the token pair, the platform constant and the device serial. If any put throws,
        // the method returns null rather than a partial object.
        JSONObject jsonObject = new JSONObject();
        User user = ApplicationMain.getCurrentUser();
        try {
            jsonObject.put("TokenCode", user.getTokenCode());
            jsonObject.put("AccessToken", user.getAccessToken());
            jsonObject.put("RequestSource", Constants.ANDROID_PLATFORM);
            jsonObject.put("RequestDevice", DeviceUtil.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Returns null for malformed input; the exception is only logged.
     */
    public static JSONObject getJsonObject(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Same contract as getJsonObject, but for a top-level JSON array.
     */
    public static JSONArray getJsonArray(String data) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * A null array gives an empty list, never null; output order matches input order.
     */
    public static List<ProductInfo> jsonArrayToProduct(JSONArray jsonArray) {
        List<ProductInfo> productInfoList = new ArrayList<>();
        if (jsonArray!=null) {
            JSONObject productJsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
               productJsonObject=jsonArray.optJSONObject(i);
                ProductInfo productInfo = new ProductInfo();
                productInfo.setId(productJsonObject.optInt("Id"));
                productInfo.setName(productJsonObject.optString("Name"));
                productInfo.setSpecialSafeguard(productJsonObject.optString("SpecialSafeguard"));
                productInfo.setCompanyLogo(productJsonObject.optString("CompanyLogo"));
                productInfo.setDiscount(productJsonObject.optDouble("Discount"));
                productInfo.setCommission(productJsonObject.optDouble("Commission"));
                productInfo.setStatus(productJsonObject.optInt("isHot"));
                // Only a SaleStatus of exactly 20 marks the product as on sale; any other value,
                // or a missing key, gives false.
                productInfo.setSale(productJsonObject.optInt("SaleStatus")==20);
                productInfo.setNoSaleBeacause(productJsonObject.optString("NoSaleBecause"));
                productInfo.setDetailUrl(productJsonObject.optString("DetailUrl"));
                productInfo.setMinPricePlanId(productJsonObject.optInt("MinPricePlanId"));
                productInfo.setMinPrice(productJsonObject.optDouble("MinPrice"));
                productInfo.setPriceDesc(productJsonObject.optString("PriceDesc"));

                List<ProjectPlan> projectPlanList = new ArrayList<>();
                // Each product's ProjectPlans entries become ProjectPlan beans attached in the
                // same order.
                JSONArray projectPlanArray = productJsonObject.optJSONArray("ProjectPlans");
                for (int j = 0; j < projectPlanArray.length(); j++) {
                    JSONObject projectPlanJsonObject = projectPlanArray.optJSONObject(j);
                    ProjectPlan projectPlan = new ProjectPlan();
                    projectPlan.setProductId(projectPlanJsonObject.optInt("ProductId"));
                    projectPlan.setProjectName(projectPlanJsonObject.optString("ProjectName"));
                    projectPlan.setId(projectPlanJsonObject.optInt("Id"));
                    projectPlan.setProjectId(projectPlanJsonObject.optInt("ProjectId"));
                    projectPlan.setPlanId(projectPlanJsonObject.optInt("PlanId"));
                    projectPlan.setCost(projectPlanJsonObject.optInt("Cost"));
                    projectPlan.setUnit(projectPlanJsonObject.optInt("Unit"));
                    projectPlanList.add(projectPlan);
                }
                productInfo.setProjectPlanList(projectPlanList);
                // Only an IsColl of exactly 10 marks the product as collected.
                productInfo.setCollect(productJsonObject.optInt("IsColl")==10);

                productInfoList.add(productInfo);
            }
        }
        return productInfoList;
    }

    /**
     * Works in two passes. The first builds every category and picks out those with Pid 0; the
     * second gives each such parent a list holding itself first and then its direct children in
     * input order. Example: input ids 1(Pid 0), 2(Pid 1), 3(Pid 0), 4(Pid 1) gives [[1,2,4],[3]].
     * Categories whose parent is not top-level appear in no group.
     */
    public static List<List<ProductCate>> jsonArrayToProductCate(JSONArray jsonArray) {
        List<ProductCate> allProductCateList = new ArrayList<>();
        List<ProductCate> mainProductCateList = new ArrayList<>();
        JSONObject jsonObject;
        for (int i=0;i<jsonArray.length();i++){
            jsonObject=jsonArray.optJSONObject(i);
            ProductCate productCate=new ProductCate();
            productCate.setId(jsonObject.optInt("Id"));
            productCate.setLabel(jsonObject.optString("Label"));
            productCate.setCateName(jsonObject.optString("CateName"));
            productCate.setSort(jsonObject.optInt("Sort"));
            productCate.setPid(jsonObject.optInt("Pid"));
            allProductCateList.add(productCate);
            // top-level categories have no parent
            if (jsonObject.optInt("Pid") == 0) {
                mainProductCateList.add(productCate);
            }

        }
        List<List<ProductCate>> productCateList=new ArrayList<>();
        for (int i = 0; i < mainProductCateList.size(); i++) {
            List<ProductCate> productCates=new ArrayList<>();
            // The parent comes first, so index 0 of each inner list is always its top-level
            // category.
            productCates.add(mainProductCateList.get(i));
            for (int j = 0; j < allProductCateList.size(); j++) {
                if(allProductCateList.get(j).getPid()==mainProductCateList.get(i).getId())
                {
                    productCates.add(allProductCateList.get(j));
                }

            }
            productCateList.add(productCates);

        }
        return productCateList;

    }
}
