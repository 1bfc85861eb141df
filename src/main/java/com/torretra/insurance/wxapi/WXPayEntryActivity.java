/*
 * Receives WeChat's payment result. onCreate hands the launching intent to the WeChat API, which
 * calls back onResp on this activity. onResp toasts the outcome. On success it also opens the
 * success screen for order payments and posts PaySuccessEvent for the paying screen. It then
 * always finishes.
 */
package com.torretra.insurance.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.event.PaySuccessEvent;
import com.torretra.insurance.ui.order.PaySuccessActivity;
import com.torretra.insurance.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers a pay request to this exact class name in the app's wxapi package. A paid answer
 * (errCode 0) is handled as the Alipay answer on the paying screen; PaySuccessEvent closes that screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No app id is passed here. handleIntent reads the result out of the intent WeChat started
        // this activity with and reports it to this handler.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == 0) {
            ToastUtil.showToast(this, getString(R.string.str_pay_success));
            // Pay type 1 is an order paid on PayActivity, 2 a recharge on RechargeActivity.
            if (ApplicationMain.getPayType() == 1) {
                startActivity(new Intent(this, PaySuccessActivity.class));
            }
            EventBus.getDefault().post(new PaySuccessEvent());
        } else {
            ToastUtil.showToast(this, getString(R.string.str_pay_fail));
        }
        // Finishing in both branches means this screen never stays on top after a result.
        finish();
    }
}
