/*
 * Performs the account requests: picture and SMS verification codes, registration, login, logout,
 * and lookups of the user's balance and account manager. Each public method builds a JSON request
 * and sends it through OkHttpUtils, either URL-encoded and appended to a GET URL or as a POST
 * string body. It reports the result only by posting an event on the default EventBus, never by
 * returning a value. Network failures become failed events carrying the shared net-break string,
 * and server replies are judged by their IsSuccess flag, with ErrorMsg passed on when it is false.
 * Balance and manager lookups first replay a cached successful reply, then refresh from the
 * network and overwrite the cache on success, so one call can post two events.
 */
package com.torretra.insurance.biz;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.PicCodeInfo;
import com.torretra.insurance.bean.User;
import com.torretra.insurance.callback.InsuranceCallback;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.GetAccountManagerEvent;
import com.torretra.insurance.event.GetBalanceEvent;
import com.torretra.insurance.event.GetPicCodeEvent;
import com.torretra.insurance.event.GetSmsCodeEvent;
import com.torretra.insurance.event.LoginEvent;
import com.torretra.insurance.event.LogoutEvent;
import com.torretra.insurance.event.RegisterEvent;
import com.torretra.insurance.util.DeviceUtil;
import com.torretra.insurance.util.FileCacheUtil;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.UrlEncodeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBiz {
    /**
     * The only field: one shared instance, created lazily by getInstance. The class keeps no other
     * state, so calls share nothing but this reference.
     */
    private static AccountBiz instance;

    /**
     * Double-checked lazy creation. The outer null test skips the lock once the instance exists.
     * The inner test, inside the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static AccountBiz getInstance() {
        if (instance == null) {
            synchronized (AccountBiz.class) {
                if (instance == null) {
                    instance = new AccountBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server to text a code to phone, sending along the picture code the user typed and
     * its picId. The result arrives only as a GetSmsCodeEvent. That event carries type back so a
     * subscriber can tell which code request finished. On success it holds the SMS id from Data;
     * otherwise it holds 0 and a message.
     */
    public void getSmsCode(String phone, int picId, String picCode, final int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // CodeFunction is sent as a string, so type 3 becomes "3", while PicId goes as a JSON
            // number.
            jsonObject.put("CodeFunction", type + "");
            jsonObject.put("Phone", phone);
            jsonObject.put("PicId", picId);
            jsonObject.put("picCode", picCode);
            jsonObject.put("RequestSource", Constants.ANDROID_PLATFORM);
            jsonObject.put("RequestDevice", DeviceUtil.getDeviceId());

            // The request travels as the whole URL-encoded JSON text appended to the endpoint
            // constant, not as separate named query parameters.
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils
                    .get()
                    .url(NetApi.GET_SMS_CODE_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failures report id 0 and the shared net-break text, never
                            // the exception's own message.
                            EventBus.getDefault().post(
                                    new GetSmsCodeEvent(false, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break), type));

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            // optBoolean gives false when IsSuccess is absent or not a boolean, so
                            // a reply without the flag takes the failure branch.
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                String data = jsonObject.optString("Data");
                                JSONObject dataJsonObject = JsonUtil.getJsonObject(data);
                                // Id is read with optInt, so a missing Id gives 0, the same value
                                // the failure events carry.
                                int smsId = dataJsonObject.optInt("Id");
                                // The message is empty on success, so subscribers must test the
                                // success flag rather than the message.
                                EventBus.getDefault().post(new GetSmsCodeEvent(true, smsId, "", type));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetSmsCodeEvent(false, 0, msg, type));
                            }

                        }
                    });
        } catch (JSONException e) {
            // Only the put calls above can throw here. The error is printed and no GetSmsCodeEvent
            // is posted for this call.
            e.printStackTrace();
        }

    }


    /**
     * Fetches a picture code for the given type, using the same GET-with-encoded-JSON pattern as
     * getSmsCode but without the phone and picture fields. Success posts a GetPicCodeEvent holding
     * a PicCodeInfo with the picture id and content. Failure posts one with null info, so
     * subscribers must check the flag before reading it.
     */
    public void getPicCode(final int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CodeFunction", type + "");
            jsonObject.put("RequestSource", Constants.ANDROID_PLATFORM);
            jsonObject.put("RequestDevice", DeviceUtil.getDeviceId());

            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils
                    .get()
                    .url(NetApi.GET_PIC_CODE_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            EventBus.getDefault().post(
                                    new GetPicCodeEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break), type));

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                String data = jsonObject.optString("Data");
                                JSONObject dataObject = JsonUtil.getJsonObject(data);
                                PicCodeInfo picCodeInfo = new PicCodeInfo();
                                picCodeInfo.setPicId(dataObject.optInt("Id"));
                                // PicContent is stored as the server's string, unchanged; no
                                // decoding into an image happens here.
                                picCodeInfo.setPicContent(dataObject.optString("PicContent"));
                                EventBus.getDefault().post(new GetPicCodeEvent(true, picCodeInfo, "", type));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new GetPicCodeEvent(false, null, msg, type));
                            }

                        }
                    });
        } catch (JSONException e) {
            // A JSONException while building the request is printed, and no GetPicCodeEvent is
            // posted.
            e.printStackTrace();
        }
    }


    // 获取我的经理信息成功
    public void getAccountManagerSuccess(String response) {
        // Turns a manager reply, whether replayed from the cache or fresh from the network, into a
        // GetAccountManagerEvent. On success the event holds Name and No; on failure it holds
        // empty strings and ErrorMsg. Both getAccountManager paths call this, so the two events
        // they can post always have the same shape.
        JSONObject jsonObject = JsonUtil.getJsonObject(response);
        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
        if (isSuccess) {
            String data = jsonObject.optString("Data");
            JSONObject dataObject = JsonUtil.getJsonObject(data);
            String name = dataObject.optString("Name");
            String no = dataObject.optString("No");
            EventBus.getDefault().post(new GetAccountManagerEvent(true, name, no, ""));
        } else {
            String msg = jsonObject.optString("ErrorMsg");
            EventBus.getDefault().post(new GetAccountManagerEvent(false, "", "", msg));
        }
    }

    /**
     * 获取我的客户经理
     */
    public void getAccountManager() {
        try {
            // Starts from the user JSON that JsonUtil supplies and adds Cate. getUserBalance uses
            // the same endpoint and differs only in this Cate value.
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("Cate", 20); //10-余额  20-客户经理
            // The key is built from the URL and the full request JSON. So the balance (Cate 10)
            // and manager (Cate 20) replies get separate entries, and any change in the user
            // fields gives a new key.
            String cacheKey = FileCacheUtil.generateCacheKey(NetApi.GET_USER_INFO_BY_CATE_URL, jsonObject.toString(), false);
            // 读缓存
            String response = FileCacheUtil.getACache().getAsString(cacheKey);
            // A cached reply is delivered at once, before the network request starts. The network
            // result then posts a second event, which can be a failure even after a cached
            // success.
            if (response != null) {
                getAccountManagerSuccess(response);
            }
            // The network request runs whether or not a cached reply was found.
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils
                    .get()
                    .url(NetApi.GET_USER_INFO_BY_CATE_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network error posts a failure even when the cached copy has just
                            // been delivered, and it leaves that cached copy in place.
                            EventBus.getDefault().post(
                                    new GetAccountManagerEvent(false, "", "", ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            // Only successful replies are cached, so a failure never replaces the
                            // last good copy. The reply is still passed on either way, so its
                            // ErrorMsg reaches subscribers.
                            if (isSuccess) {
                                // 请求成功 缓存数据
                                FileCacheUtil.getACache().put(cacheKey, response);
                            }
                            getAccountManagerSuccess(response);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same shape as getAccountManagerSuccess, but it reads Balance and MonthBalance as doubles.
     * optDouble gives NaN for a missing field, while the failure path posts 0 for both.
     */
    private void getUserBalanceSuccess(String response) {
        JSONObject jsonObject = JsonUtil.getJsonObject(response);
        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
        if (isSuccess) {
            String data = jsonObject.optString("Data");
            JSONObject dataJsonObject = JsonUtil.getJsonObject(data);
            double balance = dataJsonObject.optDouble("Balance");
            double monthBalance = dataJsonObject.optDouble("MonthBalance");
            EventBus.getDefault().post(new GetBalanceEvent(true, balance, monthBalance, ""));
        } else {
            String msg = jsonObject.optString("ErrorMsg");
            EventBus.getDefault().post(new GetBalanceEvent(false, 0, 0, msg));
        }
    }

    /**
     * 获取用户余额
     */
    public void getUserBalance() {
        try {
            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            jsonObject.put("Cate", 10); //10-余额  20-客户经理
            String cacheKey = FileCacheUtil.generateCacheKey(NetApi.GET_USER_INFO_BY_CATE_URL, jsonObject.toString(), false);
            // 读缓存
            String response = FileCacheUtil.getACache().getAsString(cacheKey);
            // As in getAccountManager, a cached balance is posted first and the network reply
            // follows as a second event.
            if (response != null) {
                getUserBalanceSuccess(response);
            }
            String content = UrlEncodeUtil.encode(jsonObject.toString());
            OkHttpUtils
                    .get()
                    .url(NetApi.GET_USER_INFO_BY_CATE_URL + content)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            EventBus.getDefault().post(
                                    new GetBalanceEvent(false, 0, 0, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            // The cache entry is refreshed only when IsSuccess is true.
                            // getUserBalanceSuccess then parses the same reply string again.
                            if (isSuccess) {
                                FileCacheUtil.getACache().put(cacheKey, response);
                            }
                            getUserBalanceSuccess(response);
                        }
                    });
        } catch (JSONException e) {
            // A JSONException here can only come from adding Cate. It is printed, no
            // GetBalanceEvent is posted, and the cache is not read.
            e.printStackTrace();
        }


    }

    /**
     * 注销登录
     */
    public void logout() {
        // Sends the user JSON unchanged as a POST body and posts a LogoutEvent with the result.
        // Nothing local, such as the cache, is cleared in this method.
        JSONObject jsonObject = JsonUtil.getUserInfoJson();
        OkHttpUtils
                .postString()
                .url(NetApi.LOGOUT_URL)
                .content(jsonObject.toString())
                .build()
                .execute(new InsuranceCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        EventBus.getDefault().post(
                                new LogoutEvent(false, ApplicationMain.getContext().getString(R.string.str_common_net_break)));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Success depends solely on IsSuccess; Data is not read.
                        JSONObject jsonObject = JsonUtil.getJsonObject(response);
                        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                        if (isSuccess) {
                            EventBus.getDefault().post(new LogoutEvent(true, ""));
                        } else {
                            String msg = jsonObject.optString("ErrorMsg");
                            EventBus.getDefault().post(new LogoutEvent(false, msg));
                        }
                    }
                });
    }


    /**
     * 注册
     *
     * @param phone
     * @param pwd
     * @param smdId
     * @param smsContent
     */
    public void register(String phone, String pwd, int smdId, String smsContent) {
        // Registers phone with the password, SMS id and SMS code. It builds the JSON from scratch
        // rather than starting from JsonUtil.getUserInfoJson.
        try {
            JSONObject jsonObject = new JSONObject();
            // The phone number is sent under the key No, and SmsId goes as a JSON number.
            jsonObject.put("No", phone);
            jsonObject.put("Pwd", pwd);
            jsonObject.put("SmsId", smdId);
            jsonObject.put("SmsContent", smsContent);
            jsonObject.put("RequestSource", Constants.ANDROID_PLATFORM);
            jsonObject.put("RequestDevice", DeviceUtil.getDeviceId());
            OkHttpUtils
                    .postString()
                    .content(jsonObject.toString())
                    .url(NetApi.REGISTER_URL)
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            EventBus.getDefault().post(
                                    new RegisterEvent(false, ApplicationMain.getContext().getString(R.string.str_common_net_break), ""));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            if (isSuccess) {
                                String data = jsonObject.optString("Data");
                                JSONObject dataJsonObject = JsonUtil.getJsonObject(data);
                                // On success the message is still taken from ErrorMsg, so it may
                                // be empty or a server note. Tel comes from Data.
                                String msg = jsonObject.optString("ErrorMsg");
                                String tel = dataJsonObject.optString("Tel");
                                EventBus.getDefault().post(new RegisterEvent(true, msg, tel));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                EventBus.getDefault().post(new RegisterEvent(false, msg, ""));
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 登录
     *
     * @param phone
     * @param pwd
     * @param loginType 1为账号密码登录   2短信登录
     * @param smsId
     * @param smsContent
     */
    public void login(String phone, String pwd, final int loginType, int smsId, String smsContent) {
        // Logs in by password when loginType is 1, or by SMS id and code when it is 2. The
        // credential parameters of the other mode are ignored. For any other loginType neither
        // credential is added, and only no, LoginType and the common fields are sent. The outcome
        // is a LoginEvent that carries loginType back, with a filled User only on success.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("no", phone);
            if (loginType == 1) {
                jsonObject.put("pwd", pwd);
            } else if (loginType == 2) {
                // Smsid is sent as a string, so 1234 becomes "1234". Its key differs in case from
                // register's SmsId, which register sends as a number.
                jsonObject.put("Smsid", smsId + "");
                jsonObject.put("SmsContent", smsContent);
            }

            // LoginType is always sent, as a number, after the credential fields chosen above.
            jsonObject.put("LoginType", loginType);
            jsonObject.put("RequestSource", Constants.ANDROID_PLATFORM);
            jsonObject.put("RequestDevice", DeviceUtil.getDeviceId());
            // Sent as the body of a POST, so the password stays out of the address.
            OkHttpUtils
                    .postString()
                    .url(NetApi.LOGIN_URL)
                    .content(jsonObject.toString())
                    .build()
                    .execute(new InsuranceCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            EventBus.getDefault().post(
                                    new LoginEvent(false, null, ApplicationMain.getContext().getString(R.string.str_common_net_break), "", loginType));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JsonUtil.getJsonObject(response);
                            boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                            // Data is parsed before the success test because the failure branch
                            // may also need its Tel field.
                            String data = jsonObject.optString("Data");
                            JSONObject dataObject = JsonUtil.getJsonObject(data);
                            if (isSuccess) {
                                User user = new User();
                                user.setUserNo(dataObject.optString("No"));
                                user.setUserName(dataObject.optString("Name"));
                                user.setAccessToken(dataObject.optString("AccessToken"));
                                user.setTokenCode(dataObject.optString("TokenCode"));
                                user.setUserType(dataObject.optInt("UserType"));
                                user.setYhType(dataObject.optInt("YhType"));
                                // IsMonth becomes a flag: exactly 10 gives true. Any other value
                                // gives false, including a missing field, which reads as 0.
                                user.setMonth(dataObject.optInt("IsMonth") == 10);
                                EventBus.getDefault().post(new LoginEvent(true, user, "", "", loginType));
                            } else {
                                String msg = jsonObject.optString("ErrorMsg");
                                int msgCode = jsonObject.optInt("MsgCode");
                                // Only when MsgCode is 39999 is Tel from Data forwarded with the
                                // failure. Every other failure sends an empty Tel.
                                if (msgCode == 39999) {
                                    String tel = dataObject.optString("Tel");
                                    EventBus.getDefault().post(new LoginEvent(false, null, msg, tel, loginType));
                                } else {
                                    EventBus.getDefault().post(new LoginEvent(false, null, msg, "", loginType));
                                }

                            }
                        }
                    });
        } catch (JSONException e) {
            // Building the request is the only source of this exception. It is printed, and no
            // LoginEvent is posted for the call.
            e.printStackTrace();
        }
    }
}
