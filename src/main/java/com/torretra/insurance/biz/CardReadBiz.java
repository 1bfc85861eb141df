/*
 * Sends a card picture, described by an IdCardReadRequest, to the server for reading and reports
 * the fields it returns. cardRead adds the card type and picture data to the user JSON and posts
 * it as a string body. The reply's Data is copied field by field into a ReadCardModel and posted
 * in a CardReadEvent. On failure or network error the event holds a null model and a message.
 * Nothing is cached, and the instance keeps no state besides the shared reference.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.IdCardReadRequest;
import com.torretra.insurance.bean.ReadCardModel;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.CardReadEvent;
import com.torretra.insurance.util.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CardReadBiz {
    private static CardReadBiz instance;

    public static CardReadBiz getInstance() {
        if (instance == null) {
            synchronized (CardReadBiz.class) {
                if (instance == null) {
                    instance = new CardReadBiz();
                }
            }
        }
        return instance;
    }


    public void cardRead(IdCardReadRequest cardReadRequest) {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("CardType", cardReadRequest.getCardType());
            // PicData goes into the POST body as getPicData returns it; no encoding is applied
            // here.
            jsonObject.put("PicData", cardReadRequest.getPicData());
            OkHttpUtils
                    .postString()
                    .url(NetApi.CARD_READ_URL)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network error posts a null model with the shared net-break text.
                            EventBus.getDefault().post(
                                    new CardReadEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break)));

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            // IsSuccess shows only that the call succeeded. The model also keeps
                            // Status and Msg from Data, which subscribers may need to check on
                            // their own.
                            if (isSuccess) {
                                String data = jsonObject.optString("Data");
                                JSONObject dataObject = JsonUtil.getJsonObject(data);
                                ReadCardModel readCardModel = new ReadCardModel();
                                // Missing numbers such as Status, CardType or Sex become 0, and
                                // missing strings become empty, through the opt readers.
                                readCardModel.setStatus(dataObject.optInt("Status"));
                                readCardModel.setMsg(dataObject.optString("Msg"));
                                readCardModel.setRequestId(dataObject.optString("RequestId"));
                                readCardModel.setName(dataObject.optString("Name"));
                                readCardModel.setCardType(dataObject.optInt("CardType"));
                                readCardModel.setCardNo(dataObject.optString("CardNo"));
                                readCardModel.setSex(dataObject.optInt("Sex"));
                                readCardModel.setBirthDay(dataObject.optString("BirthDay"));
                                readCardModel.setEnName(dataObject.optString("EnName"));

                                EventBus.getDefault().post(new CardReadEvent(true, readCardModel, ""));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new CardReadEvent(false, null, msg));
                            }

                        }
                    });
        } catch (JSONException e) {
            // Only the put calls can throw here. The error is printed and no CardReadEvent is
            // posted.
            e.printStackTrace();
        }
    }
}
