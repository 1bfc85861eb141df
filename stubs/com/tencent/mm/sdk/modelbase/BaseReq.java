// Stand-in for the WeChat SDK (WeChat pay, a billing service), written for this project from its
// callers (PayActivity, RechargeActivity): the base of requests sent through IWXAPI.sendReq.
// This stand-in answers unpaid: no request starts a payment.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, whereas WeChat's BaseReq also carries transaction and openId.
 */
public abstract class BaseReq {
}
