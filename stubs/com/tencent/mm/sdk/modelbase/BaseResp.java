// Stand-in for the WeChat SDK (WeChat pay, a billing service), written for this project from its
// caller (wxapi.WXPayEntryActivity): WeChat's answer to a request, 0 when paid. This stand-in
// only ever answers unpaid (-2, cancelled by the user).
package com.tencent.mm.sdk.modelbase;

/**
 * Only errCode here, whereas WeChat's BaseResp also carries errStr, transaction and openId.
 */
public class BaseResp {
    public int errCode;
}
