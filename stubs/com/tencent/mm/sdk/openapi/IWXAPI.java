// Stand-in for the WeChat SDK (WeChat pay, a billing service), written for this project from its
// callers (PayActivity, RechargeActivity, wxapi.WXPayEntryActivity). This stand-in answers unpaid:
// registerApp registers nothing (false); sendReq of a pay request starts no payment and answers
// "cancelled by the user" (errCode -2) to the app's wxapi.WXPayEntryActivity; handleIntent hands
// that answer on. Nothing makes it answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
