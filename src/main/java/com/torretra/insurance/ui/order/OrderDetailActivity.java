/*
 * Shows one insurance order in a web page and feeds card-scan results back into that page. The
 * page URL comes from the launch intent: the order's detail or edit address, followed by the
 * user's info JSON plus the order GUID as an encoded jsonParam value. A CaptureEvent starts a
 * two-step chain, CameraActivity then IdentifyActivity, and mIsSingle carries the
 * single-or-multiple choice between the two steps. The identified people come back as a list,
 * which is turned into a JSON array and passed to the page's AddCardInfoList script.
 */
package com.torretra.insurance.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.OrderInfo;
import com.torretra.insurance.bean.ReadCardModel;
import com.torretra.insurance.event.CaptureEvent;
import com.torretra.insurance.ui.BaseFragmentWebviewActivity;
import com.torretra.insurance.ui.product.CameraActivity;
import com.torretra.insurance.ui.product.IdentifyActivity;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.UrlEncodeUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseFragmentWebviewActivity {

    private OrderInfo mOrderInfo;
    private int type;//0 详情页 1 编辑页

    private final static String KEY_ORDER = "key_order";
    private final static String KEY_TYPE = "key_type";

    /**
     * Packs the order and the mode under the same keys that getHtmlUrl reads back, the order
     * through getSerializableExtra.
     */
    public static void start(Context context, OrderInfo orderInfo, int type) {
        Intent i = new Intent(context, OrderDetailActivity.class);
        i.putExtra(KEY_ORDER, orderInfo);
        i.putExtra(KEY_TYPE, type);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back arrow closes the screen, and the right-hand title from the base layout is
        // hidden.
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRightTitleTv.setVisibility(View.GONE);


    }

    /**
     * Fills mOrderInfo and type from the intent here, not in onCreate. Mode 1 uses the edit
     * address; 0 and every other value use the detail address, so type 5 also opens the detail
     * page. The URL stays empty if there is no intent or if a JSONException is thrown before the
     * URL is assigned.
     */
    @Override
    protected String getHtmlUrl() {
        String url = "";

        if (getIntent() != null) {
            mOrderInfo = (OrderInfo) getIntent().getSerializableExtra(KEY_ORDER);
            type = getIntent().getIntExtra(KEY_TYPE, 0);

            try {
                JSONObject jsonObject = JsonUtil.getUserInfoJson();
                if (type == 0) {
                    jsonObject.put("OrderGuid", mOrderInfo.getGuid());
                    // The JSON text is URL-encoded so its braces, quotes and spaces survive as one
                    // query value after "?jsonParam=".
                    String content = UrlEncodeUtil.encode(jsonObject.toString());
                    url = mOrderInfo.getDetailUrl() + "?jsonParam=" + content;
                } else if (type == 1) {
                    jsonObject.put("OrderGuid", mOrderInfo.getGuid());
                    String content = UrlEncodeUtil.encode(jsonObject.toString());
                    url = mOrderInfo.getEditUrl() + "?jsonParam=" + content;
                } else {
                    jsonObject.put("OrderGuid", mOrderInfo.getGuid());
                    String content = UrlEncodeUtil.encode(jsonObject.toString());
                    url = mOrderInfo.getDetailUrl() + "?jsonParam=" + content;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return url;
    }

    /**
     * Set by each CaptureEvent and read when the camera result arrives, so it must hold the choice
     * across the CameraActivity round trip.
     */
    private boolean mIsSingle = true;//单人/多人录入标记

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CaptureEvent event) {
        // Only event type 10 means single entry; every other value is treated as multiple entry.
        if (event.getType() == 10) {//单人录入
            mIsSingle = true;
        } else {
            mIsSingle = false;//多人录入
        }

        Intent intent = new Intent(OrderDetailActivity.this, CameraActivity.class);
        intent.putExtra("isShowPinyin", event.isShowPinyin());
        // Request code 1 marks the camera step in onActivityResult.
        startActivityForResult(intent, RESULT_DATA);
    }

    /**
     * Request codes for the two steps; they only need to differ from each other.
     */
    private static int RESULT_DATA = 1;
    private static int RESULT_DATA_LIST = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Step one: a scanned card is forwarded to IdentifyActivity with the saved single/multiple
        // flag and the camera's pinyin option. Cancelled results and null data are ignored.
        if (requestCode == RESULT_DATA && resultCode == RESULT_OK && data != null) {
            ReadCardModel readCardModel = (ReadCardModel) data.getSerializableExtra("value");
            Intent intent = new Intent(OrderDetailActivity.this, IdentifyActivity.class);
            intent.putExtra("isSingle", mIsSingle);
            intent.putExtra("value", readCardModel);
            intent.putExtra("isShowPinyin", data.getBooleanExtra("isShowPinyin", false));
            startActivityForResult(intent, RESULT_DATA_LIST);
        } else if (requestCode == RESULT_DATA_LIST && resultCode == RESULT_OK && data != null) {
            List<ReadCardModel> insuredInfoList = (List<ReadCardModel>) data.getSerializableExtra("value");
            boolean isSingle = data.getBooleanExtra("isSingle", false);

            JSONArray jsonArray = new JSONArray();
            try {
                for (int i = 0; i < insuredInfoList.size(); i++) {
                    ReadCardModel insuredInfo = insuredInfoList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", insuredInfo.getName());
                    jsonObject.put("cardType", insuredInfo.getCardType());
                    jsonObject.put("cardNo", insuredInfo.getCardNo());
                    jsonObject.put("birthDay", insuredInfo.getBirthDay());
                    jsonObject.put("enName", insuredInfo.getEnName());
                    jsonObject.put("phone", insuredInfo.getPhone());
                    jsonObject.put("sex", insuredInfo.getSex());

                    // Index i keeps the array in the same order as the returned list.
                    jsonArray.put(i, jsonObject);
                }

                // 转义后放入 JS 单引号字符串
                String content = jsonArray.toString().replace("\\", "\\\\").replace("'", "\\'");

                // Backslashes are doubled before quotes are escaped, so the backslashes added in
                // front of quotes are not doubled again. Example: O'Neil becomes O\'Neil, and a
                // JSON \" becomes \\\", which the JS literal reads back as \". The first argument
                // is '10' for single entry and '20' for multiple.
                if (isSingle) {
                    contentWv.loadUrl("javascript:AddCardInfoList('" + "10" + "','" + content + "')");
                } else {
                    contentWv.loadUrl("javascript:AddCardInfoList('" + "20" + "','" + content + "')");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
