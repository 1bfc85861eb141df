// Stand-in for the WeChat SDK (WeChat pay, a billing service), written for this project from its
// callers (PayActivity, RechargeActivity): the pay request fields they set. This stand-in answers
// unpaid: sending it starts no payment, and the answer is "cancelled by the user".
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
