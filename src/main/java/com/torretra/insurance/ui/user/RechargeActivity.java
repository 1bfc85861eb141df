/*
 * Lets the user top up their balance through WeChat or Alipay. On submit, the chosen method and
 * amount go to PayBiz.recharge, and the RechargeEvent reply carries order data that is handed to
 * the matching payment SDK. Alipay runs on a worker thread and reports back through mHandler,
 * which finishes the screen on success; a PaySuccessEvent also finishes it. The balance is fetched
 * on every resume and on refresh. The last chosen method is stored in AppSharePref so it is
 * preselected next time.
 */
package com.torretra.insurance.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.PayResult;
import com.torretra.insurance.biz.AccountBiz;
import com.torretra.insurance.biz.PayBiz;
import com.torretra.insurance.event.GetBalanceEvent;
import com.torretra.insurance.event.PaySuccessEvent;
import com.torretra.insurance.event.RechargeEvent;
import com.torretra.insurance.sharepref.AppSharePref;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.util.ToastUtil;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心
 */

public class RechargeActivity extends BaseFragmentActivity {

    @BindView(R.id.money_title_tv)
    TextView moneyTitleTv;
    @BindView(R.id.money_iv)
    ImageView moneyIv;
    @BindView(R.id.money_tv)
    TextView moneyTv;
    @BindView(R.id.money_et)
    EditText moneyEt;
    @BindView(R.id.wechat_cb)
    CheckBox wechatCb;
    @BindView(R.id.alipay_cb)
    CheckBox alipayCb;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.activity_recharge)
    LinearLayout activityRecharge;
    /**
     * Tags the Alipay result message so handleMessage can tell it apart from any other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, which fills the checkbox fields it uses.
        initRechargeWay();
        mTitleTv.setText(getString(R.string.str_recharge_title));
        // Tapping the right title opens the fund details screen.
        mRightTitleTv.setText(getString(R.string.str_recharge_right_title));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRightTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeActivity.this, MoneyDetailActivity.class));
            }
        });
        // lengthfilter is already set here, because field initializers run when the object is
        // built, before onCreate.
        moneyEt.setFilters(new InputFilter[]{lengthfilter});
    }

    private InputFilter lengthfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Typing a dot into an empty field yields "0." instead, so the amount never starts
            // with a bare dot.
            if (source.equals(".") && dest.toString().length() == 0)
                return "0.";
            if (dest.toString().contains(".")) {
                int index = dest.toString().indexOf(".");
                // The substring starts at the dot, so a length of 3 means two decimals already
                // exist. For "12.34" the substring is ".34", and the new input is dropped by
                // returning "".
                if (dest.toString().substring(index).length() == 3)
                    return "";
            }
            // Returning null accepts the typed text unchanged.
            return null;
        }
    };

    @OnClick(R.id.submit_btn)
    public void onClick() {
        // The pay type follows the WeChat checkbox: 32 when it is checked, otherwise 12. The
        // RechargeEvent handler uses these same values to pick the SDK.
        int payType = 0;
        if (wechatCb.isChecked()) {
            payType = 32;
            UMShareAPI umShareAPI = UMShareAPI.get(this);
            // WeChat payment needs the WeChat app installed, so the request is not sent when the
            // app is absent.
            if (!umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                ToastUtil.showToast(this, getString(R.string.str_share_install_wechat));
                return;
            }

        } else {
            payType = 12;
        }
        if (!TextUtils.isEmpty(moneyEt.getText().toString())) {
            // The dialog stays up until the RechargeEvent handler dismisses it.
            showDialog();
            PayBiz.getInstance().recharge(payType, moneyEt.getText().toString());
        } else {
            ToastUtil.showToast(this, getString(R.string.str_recharge_null));
        }
    }

    private void initRechargeWay() {
        int rechargeWay = AppSharePref.getRechargeWay();
        // A stored 0 selects WeChat and any other value selects Alipay, matching the 0 and 1 saved
        // by the row clicks.
        if (rechargeWay == 0) {
            wechatCb.setChecked(true);
            alipayCb.setChecked(false);
        } else {
            wechatCb.setChecked(false);
            alipayCb.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so the balance shown is current whenever the screen comes back.
        AccountBiz.getInstance().getUserBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetBalanceEvent event) {
        if (event.isSuccess()) {
            // On failure the previous text stays.
            moneyTv.setText("¥" + event.getBalance());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RechargeEvent event) {
        dismissDialog();
        if (event.isSuccess()) {
            // The SDK is chosen by the pay type carried in the event, not by the current
            // checkboxes.
            if (event.getPayType() == 12) {
                alipay(event.getOrderInfo());
            } else if (event.getPayType() == 32) {
                wechat(event.getOrderInfo());
            }
        } else {
            ToastUtil.showToast(this, event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        finish();
    }

    private void wechat(String orderInfo) {
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            PayReq request = new PayReq();
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
            // The app is registered with the order's AppId before the request is sent.
            msgApi.registerApp(jsonObject.optString("AppId"));
            request.appId = jsonObject.optString("AppId");
            request.partnerId = jsonObject.optString("MchId");
            request.prepayId = jsonObject.optString("PrepayId");
            // WeChat app payment uses this fixed package value.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = jsonObject.optString("NonceStr");
            request.timeStamp = jsonObject.optString("TimeStamp");
            // optString returns an empty string for a missing key, so a missing field does not
            // throw. Only malformed JSON reaches the catch, and then no request is sent.
            request.sign = jsonObject.optString("Sign");
            msgApi.sendReq(request);
            ApplicationMain.setPayType(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void alipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on this worker
                // thread and not on the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes through mHandler so the toast and finish run on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // The handler was created without a Looper argument, so it is bound to the thread that
            // built the activity, the main thread.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(RechargeActivity.this, getString(R.string.str_pay_success));
                        // Success closes the screen; any other status only shows a failure toast
                        // and keeps the screen open.
                        finish();
                    } else {
                        ToastUtil.showToast(RechargeActivity.this, getString(R.string.str_pay_fail));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.alipay_rly, R.id.refresh_iv, R.id.rly_wechat})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alipay_rly:
                // Each row saves its method before updating the boxes, so initRechargeWay restores
                // the choice next time. Setting both boxes keeps exactly one checked.
                AppSharePref.setRechargeWay(1);
                wechatCb.setChecked(false);
                alipayCb.setChecked(true);
                break;
            case R.id.refresh_iv:
                AccountBiz.getInstance().getUserBalance();
                break;
            case R.id.rly_wechat:
                AppSharePref.setRechargeWay(0);
                wechatCb.setChecked(true);
                alipayCb.setChecked(false);
                break;
            default:
                break;
        }
    }
}
