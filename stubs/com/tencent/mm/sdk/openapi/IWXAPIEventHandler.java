// Stand-in for the WeChat SDK (WeChat pay, a billing service), written for this project from its
// caller (wxapi.WXPayEntryActivity): what IWXAPI.handleIntent hands WeChat's answer to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat's handler also has onReq, for requests coming from WeChat; this one has only onResp.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
