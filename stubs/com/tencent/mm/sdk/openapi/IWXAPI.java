// Stand-in for the WeChat SDK (WeChat pay, a billing service), written for this project from its
// callers (PayActivity, RechargeActivity). This stand-in answers unpaid: registerApp registers
// nothing and sendReq starts no payment, both returning false, and nothing reports success.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
