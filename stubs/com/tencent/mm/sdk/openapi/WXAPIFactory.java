// Stand-in for the WeChat SDK (WeChat pay, a billing service), written for this project from its
// callers (PayActivity, RechargeActivity, wxapi.WXPayEntryActivity). This stand-in answers unpaid:
// the IWXAPI it makes registers nothing, and a pay request starts no payment: as WeChat answers a
// pay request to the app's <package>.wxapi.WXPayEntryActivity, it starts that screen with the
// answer "cancelled by the user" (errCode -2). Nothing makes it answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "errCode";
    private static final int CANCELLED_BY_USER = -2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                context.startActivity(new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, CANCELLED_BY_USER));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Here any intent with an int errCode extra counts as an answer, whatever started
                // it, whereas WeChat's handleIntent reads only the answer WeChat itself put into
                // the intent.
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, CANCELLED_BY_USER);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
