/*
 * Runs the payment page for the order id passed in the "value" extra. onCreate fires three
 * independent requests: the order list, the usable coupons and the user balance. Each reply comes
 * back as an EventBus event, handled on the main thread by an onMessageEvent overload that fills
 * the shared lists, totalMoney and the views. The user picks one of four pay ways, which is
 * remembered in AppSharePref, and can pick one coupon from a popup. pay_btn sends a type code,
 * orderId and the coupon to PayBiz.payOrders, and the PayEvent reply then starts Alipay on a
 * worker thread, starts WeChat, or goes straight to PaySuccessActivity for balance and monthly
 * payment.
 */
package com.torretra.insurance.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.adapter.CanUseCouponAdapter;
import com.torretra.insurance.bean.CanUseCouponModel;
import com.torretra.insurance.bean.PayOrderModel;
import com.torretra.insurance.bean.PayResult;
import com.torretra.insurance.biz.AccountBiz;
import com.torretra.insurance.biz.CouponBiz;
import com.torretra.insurance.biz.PayBiz;
import com.torretra.insurance.event.GetBalanceEvent;
import com.torretra.insurance.event.GetCanUseCouponEvent;
import com.torretra.insurance.event.GetPayOrderListEvent;
import com.torretra.insurance.event.PayEvent;
import com.torretra.insurance.event.PaySuccessEvent;
import com.torretra.insurance.sharepref.AppSharePref;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.util.ToastUtil;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mTitleTv, mToolbar, showDialog and dismissDialog are not declared here, so they are inherited
 * from BaseFragmentActivity.
 */
public class PayActivity extends BaseFragmentActivity {

    /**
     * ButterKnife fills all bound fields in onCreate, so they are null until ButterKnife.bind has
     * run.
     */
    @BindView(R.id.activity_pay)
    LinearLayout activityPay;
    @BindView(R.id.money_tv)
    TextView moneyTv;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.delete_coupon_iv)
    ImageView deleteCouponIv;
    @BindView(R.id.coupon_count_tv)
    TextView couponCountTv;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.coupon_rly)
    RelativeLayout couponRly;
    @BindView(R.id.use_coupon_rly)
    RelativeLayout useCouponRly;
    @BindView(R.id.alipay_cb)
    CheckBox alipayCb;
    @BindView(R.id.alipay_rly)
    RelativeLayout alipayRly;
    @BindView(R.id.wechat_cb)
    CheckBox wechatCb;
    @BindView(R.id.wechat_rly)
    RelativeLayout wechatRly;
    @BindView(R.id.pay_btn)
    Button payBtn;
    @BindView(R.id.all_order_tv)
    TextView allOrderTv;
    @BindView(R.id.pay_order_lly)
    LinearLayout payOrderLly;

    /**
     * The monthly row and its checkbox are visible only when the current user isMonth, as set at
     * the end of initPayWay.
     */
    @BindView(R.id.month_cb)
    CheckBox monthCb;
    @BindView(R.id.month_rly)
    RelativeLayout monthRly;
    @BindView(R.id.month_money_tv)
    TextView monthMoneyTv;
    @BindView(R.id.balance_cb)
    CheckBox balanceCb;
    @BindView(R.id.balance_money_tv)
    TextView balanceMoneyTv;

    /**
     * Replaced wholesale by each GetCanUseCouponEvent and handed to a new adapter whenever the
     * popup opens; the ok button reads the checked flags of the coupons back through the adapter's
     * getDatas.
     */
    private List<CanUseCouponModel> mCanUseCouponModelList;
    private List<PayOrderModel> mPayOrderModelList;
    /**
     * The applied coupon, or null when none is applied; it is passed unchanged to every payOrders
     * call.
     */
    private CanUseCouponModel mCanUseCouponModel;
    /**
     * True while payOrderLly lists every order, false while it shows only the first; all_order_tv
     * flips it.
     */
    private boolean isAll;
    private PopupWindow popupWindow;
    private CanUseCouponAdapter mCanUseCouponAdapter;
    /**
     * Taken from the "value" extra and used for all three startup requests and every payOrders
     * call.
     */
    private String orderId;

    /**
     * Sum of getPayMoney over all orders, rebuilt on each successful GetPayOrderListEvent; a
     * coupon's getJ is subtracted from it only for display.
     */
    private double totalMoney = 0;

    /**
     * The what tag that marks Alipay result messages posted from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast holds because alipay() puts the Map returned by payV2 in msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only a status of "9000" leads to the success screen; any other status shows
                    // a failure toast and leaves the page open so the user can pay again.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(PayActivity.this, getString(R.string.str_pay_success));
                        startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                        finish();
                    } else {
                        ToastUtil.showToast(PayActivity.this, getString(R.string.str_pay_fail));
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);

        isAll = false;

        mTitleTv.setText(getString(R.string.str_pay_title));

        mCanUseCouponModelList = new ArrayList<>();
        mPayOrderModelList = new ArrayList<>();

        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows "0" until a successful GetBalanceEvent replaces it; on a failed reply these
        // placeholders stay.
        balanceMoneyTv.setText(String.format(getString(R.string.str_pay_current_balance), "0"));
        monthMoneyTv.setText(String.format(getString(R.string.str_pay_current_month_balance), "0"));

        // Must run after ButterKnife.bind, since it checks boxes and sets the monthly row's
        // visibility.
        initPayWay();

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("value");
            // The three requests are independent, and their replies may arrive in any order.
            PayBiz.getInstance().getPayOrderList(orderId);
            CouponBiz.getInstance().getCanUseCouponList(orderId);
            AccountBiz.getInstance().getUserBalance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetBalanceEvent event) {
        if (event.isSuccess()) {
            // The numbers are appended to "" to become strings, so a balance of 12.5 shows as
            // "12.5", with no fixed decimals.
            balanceMoneyTv.setText(String.format(getString(R.string.str_pay_current_balance), event.getBalance() + ""));
            monthMoneyTv.setText(String.format(getString(R.string.str_pay_current_month_balance), event.getMonthBalance() + ""));
        }
    }

    private void initPayWay() {
        // Stored pay way: 0 Alipay, 1 WeChat, 2 balance, 3 monthly (for monthly users only). Any
        // other value falls back to Alipay. Each branch leaves exactly one box checked.
        int payWay = AppSharePref.getPayWay();
        if (payWay == 0) {
            alipayCb.setChecked(true);
            wechatCb.setChecked(false);
            balanceCb.setChecked(false);
            monthCb.setChecked(false);
        } else if (payWay == 1) {
            alipayCb.setChecked(false);
            wechatCb.setChecked(true);
            balanceCb.setChecked(false);
            monthCb.setChecked(false);
        } else if (payWay == 2) {
            alipayCb.setChecked(false);
            wechatCb.setChecked(false);
            balanceCb.setChecked(true);
            monthCb.setChecked(false);
        } else if (payWay == 3 && ApplicationMain.getCurrentUser().isMonth()) {
            alipayCb.setChecked(false);
            wechatCb.setChecked(false);
            balanceCb.setChecked(false);
            monthCb.setChecked(true);
        } else {
            alipayCb.setChecked(true);
            wechatCb.setChecked(false);
            balanceCb.setChecked(false);
            monthCb.setChecked(false);
        }

        // Hiding the row keeps non-monthly users from choosing it, so they can't reach the monthly
        // pay code.
        if (ApplicationMain.getCurrentUser().isMonth()) {
            monthRly.setVisibility(View.VISIBLE);
        } else {
            monthRly.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a WeChat PayReq from the JSON order info the server sends back; packageValue is the
     * fixed "Sign=WXPay". If the JSON cannot be parsed, only a stack trace is printed, and neither
     * sendReq nor setPayType runs.
     */
    private void wechat(String orderInfo) {
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);

            PayReq request = new PayReq();
            // The API object is created without an app id, then registered with the AppId read
            // from the server's JSON.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(PayActivity.this, null);
            msgApi.registerApp(jsonObject.optString("AppId"));
            request.appId = jsonObject.optString("AppId");
            request.partnerId = jsonObject.optString("MchId");
            request.prepayId = jsonObject.optString("PrepayId");
            request.packageValue = "Sign=WXPay";
            request.nonceStr = jsonObject.optString("NonceStr");
            request.timeStamp = jsonObject.optString("TimeStamp");
            request.sign = jsonObject.optString("Sign");
            msgApi.sendReq(request);  //调起支付

            // Records type 1 in ApplicationMain after the request is sent; the payment result
            // itself is not received in this method.
            ApplicationMain.setPayType(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map is
     * posted to mHandler instead of touching views here.
     */
    private void alipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetCanUseCouponEvent event) {
        // On success, the list is replaced and couponRly shows only when at least one coupon is
        // usable, with the count formatted into an HTML string resource. On failure, the coupon
        // row is hidden.
        if (event.isSuccess()) {
            mCanUseCouponModelList.clear();
            mCanUseCouponModelList.addAll(event.getCanUseCouponModelList());

            if (mCanUseCouponModelList.size() > 0) {
                couponRly.setVisibility(View.VISIBLE);
                couponCountTv.setText(Html.fromHtml(getString(R.string.str_pay_order_coupon, event.getCanUseCouponModelList().size())));
            } else {
                couponRly.setVisibility(View.GONE);
            }
        } else {
            couponRly.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one order row, inflated with no parent, showing the order number, product name,
     * insured name and the raw payMoney after "¥", so 100.0 shows as "¥100.0".
     */
    private View getOrderChildView(PayOrderModel payOrderModel) {
        View orderView = LayoutInflater.from(PayActivity.this).inflate(R.layout.item_pay_order, null);
        TextView orderIdTv = (TextView) orderView.findViewById(R.id.id_tv);
        TextView nameTv = (TextView) orderView.findViewById(R.id.name_tv);
        TextView priceTv = (TextView) orderView.findViewById(R.id.price_tv);
        TextView peopleTv = (TextView) orderView.findViewById(R.id.people_tv);

        orderIdTv.setText(payOrderModel.getOrderNo());
        nameTv.setText(payOrderModel.getProductName());
        priceTv.setText("¥" + payOrderModel.getPayMoney());
        peopleTv.setText(payOrderModel.getBbrName());
        return orderView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPayOrderListEvent event) {
        if (event.isSuccess()) {
            mPayOrderModelList.clear();
            mPayOrderModelList.addAll(event.getPayOrderModelList());


            // The expand toggle only makes sense when there are two or more orders.
            if (mPayOrderModelList.size() > 1) {
                allOrderTv.setVisibility(View.VISIBLE);
            } else {
                allOrderTv.setVisibility(View.GONE);
            }

            // Reset before summing, so that a repeated event does not add onto the old total.
            totalMoney = 0;
            for (int i = 0; i < mPayOrderModelList.size(); i++) {
                PayOrderModel payOrderModel = mPayOrderModelList.get(i);

                // Only the first order row is added here; the rest are added only when
                // all_order_tv expands the list.
                if (i == 0) {
                    payOrderLly.addView(getOrderChildView(payOrderModel));
                }

                totalMoney = totalMoney + payOrderModel.getPayMoney();
            }

            // Two decimals, so orders of 100.0 and 25.5 give totalMoney 125.5, shown as "¥125.50".
            moneyTv.setText("¥" + String.format("%.2f", totalMoney));
        } else {
            ToastUtil.showToast(PayActivity.this, event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        // Any PaySuccessEvent closes this page, whoever posts it.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayEvent event) {
        // The dialog is closed on every reply, failed or not. The codes match those that pay_btn
        // sends: 12 Alipay, 32 WeChat, 51 balance, 41 monthly. For the last two, a successful
        // reply itself means paid, and any other code does nothing more.
        dismissDialog();

        if (event.isSuccess()) {
            //支付宝
            if (event.getPayType() == 12) {
                alipay(event.getOrderInfo());
            }

            //微信
            else if (event.getPayType() == 32) {
                wechat(event.getOrderInfo());
            }

            //余额
            else if (event.getPayType() == 51) {
                ToastUtil.showToast(PayActivity.this, getString(R.string.str_pay_success));
                startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                finish();
            } else if (event.getPayType() == 41) {
                //月结
                ToastUtil.showToast(PayActivity.this, getString(R.string.str_pay_success));
                startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                finish();
            }
        } else {
            ToastUtil.showToast(PayActivity.this, event.getMsg());
        }
    }

    @OnClick({R.id.all_order_tv, R.id.coupon_btn, R.id.delete_coupon_iv, R.id.alipay_rly, R.id.wechat_rly, R.id.pay_btn, R.id.month_rly, R.id.balance_rly})
    public void onClick(View view) {
        // Each pay-way row saves its code (0 to 3, as initPayWay reads them) and checks exactly
        // one box.
        switch (view.getId()) {
            //支付宝
            case R.id.alipay_rly:
                AppSharePref.setPayWay(0);
                alipayCb.setChecked(true);
                wechatCb.setChecked(false);
                balanceCb.setChecked(false);
                monthCb.setChecked(false);
                break;

            //微信
            case R.id.wechat_rly:
                AppSharePref.setPayWay(1);
                alipayCb.setChecked(false);
                wechatCb.setChecked(true);
                balanceCb.setChecked(false);
                monthCb.setChecked(false);
                break;

            //余额
            case R.id.balance_rly:
                AppSharePref.setPayWay(2);
                alipayCb.setChecked(false);
                wechatCb.setChecked(false);
                balanceCb.setChecked(true);
                monthCb.setChecked(false);
                break;

            //月结
            case R.id.month_rly:
                AppSharePref.setPayWay(3);
                alipayCb.setChecked(false);
                wechatCb.setChecked(false);
                balanceCb.setChecked(false);
                monthCb.setChecked(true);
                break;

            case R.id.all_order_tv:
                // An empty list leaves the toggle untouched. Collapsing rebuilds the layout with
                // only the first order and a down arrow; expanding rebuilds it with every order
                // and an up arrow.
                if (mPayOrderModelList.size() > 0) {
                    if (isAll) {
                        allOrderTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pay_arrow_down), null, null, null);
                        payOrderLly.removeAllViews();
                        payOrderLly.addView(getOrderChildView(mPayOrderModelList.get(0)));
                        isAll = false;
                    } else {
                        allOrderTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pay_arrow_up), null, null, null);
                        payOrderLly.removeAllViews();
                        for (int i = 0; i < mPayOrderModelList.size(); i++) {
                            PayOrderModel payOrderModel = mPayOrderModelList.get(i);
                            payOrderLly.addView(getOrderChildView(payOrderModel));
                        }
                        isAll = true;
                    }
                }
                break;

            case R.id.pay_btn:
                // The boxes are tested in order Alipay, WeChat, balance, monthly, and the first
                // checked one picks the pay code.
                if (alipayCb.isChecked()) {
                    showDialog();
                    PayBiz.getInstance().payOrders(12, orderId, mCanUseCouponModel);
                } else if (wechatCb.isChecked()) {
                    // Before the WeChat request is sent, UMShareAPI checks that WeChat is
                    // installed; if not, only a toast is shown. showDialog is not called in this
                    // branch.
                    UMShareAPI umShareAPI = UMShareAPI.get(PayActivity.this);

                    if (umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        PayBiz.getInstance().payOrders(32, orderId, mCanUseCouponModel);
                    } else {
                        ToastUtil.showToast(PayActivity.this, getString(R.string.str_share_install_wechat));
                    }
                } else if (balanceCb.isChecked()) {
                    showDialog();
                    PayBiz.getInstance().payOrders(51, orderId, mCanUseCouponModel);
                } else if (monthCb.isChecked()) {
                    showDialog();
                    PayBiz.getInstance().payOrders(41, orderId, mCanUseCouponModel);
                }
                break;

            case R.id.delete_coupon_iv:
                // Takes off the applied coupon, restores the full total and shows the Alipay and
                // WeChat rows again, which a coupon covering the whole total hides. Checkbox
                // states are left as they are. The ok button also calls this when no coupon is
                // checked.
                useCouponRly.setVisibility(View.GONE);
                mCanUseCouponModel = null;
                moneyTv.setText("¥" + String.format("%.2f", totalMoney));
                alipayRly.setVisibility(View.VISIBLE);
                wechatRly.setVisibility(View.VISIBLE);
                break;

            case R.id.coupon_btn:
                // A new full-screen, focusable PopupWindow is built on every tap; the
                // BitmapDrawable background, together with setOutsideTouchable, lets a touch
                // outside dismiss it.
                View popView = LayoutInflater.from(PayActivity.this).inflate(R.layout.popwindow_canusecoupon, null);
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation((View) findViewById(R.id.activity_pay), Gravity.CENTER, 0, 0);

                ListView listView = (ListView) popView.findViewById(R.id.content_lv);
                Button cancelBtn = (Button) popView.findViewById(R.id.cancel_btn);
                Button okBtn = (Button) popView.findViewById(R.id.ok_btn);
                LinearLayout rootLly = (LinearLayout) popView.findViewById(R.id.root_lly);
                cancelBtn.setOnClickListener(onClickListener);
                okBtn.setOnClickListener(onClickListener);
                rootLly.setOnClickListener(onClickListener);

                // Checked flags are cleared only when no coupon is applied, so an applied coupon
                // still shows as checked when the popup opens again.
                if (mCanUseCouponModel == null) {
                    for (int i = 0; i < mCanUseCouponModelList.size(); i++) {
                        CanUseCouponModel canUseCouponModel = mCanUseCouponModelList.get(i);
                        canUseCouponModel.setChecked(false);
                    }
                }

                mCanUseCouponAdapter = new CanUseCouponAdapter(PayActivity.this, mCanUseCouponModelList);
                listView.setAdapter(mCanUseCouponAdapter);
                break;
        }
    }

    /**
     * Handles the popup's buttons: cancel and a tap on the root backdrop close it without changing
     * the applied coupon.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_btn:
                    popupWindow.dismiss();
                    break;

                case R.id.root_lly:
                    popupWindow.dismiss();
                    break;

                case R.id.ok_btn:
                    List<CanUseCouponModel> canUseCouponModelList = mCanUseCouponAdapter.getDatas();
                    int count = 0;
                    // Only the first checked coupon is applied. If none is checked, the popup
                    // stays open and the previously applied coupon, if any, is taken off as its
                    // delete button does.
                    for (int i = 0; i < canUseCouponModelList.size(); i++) {
                        CanUseCouponModel canUseCouponModel = canUseCouponModelList.get(i);
                        if (canUseCouponModel.isChecked()) {
                            mCanUseCouponModel = canUseCouponModel;
                            couponTv.setText(canUseCouponModel.getCouponDesc());
                            count++;
                            break;
                        }
                    }

                    if (count == 0) {
                        PayActivity.this.onClick(deleteCouponIv);
                        ToastUtil.showToast(PayActivity.this, getString(R.string.str_pay_choice_coupon));
                        return;
                    }

                    if (mCanUseCouponModel != null) {
                        // Example: with a total of 50 and getJ of 60, 50 − 60 = −10 ≤ 0, so the
                        // page shows "¥0.0", hides Alipay and WeChat and checks balance. That
                        // forced choice is not saved to AppSharePref. With 125.5 and 20, the page
                        // shows "¥105.50".
                        if ((totalMoney - mCanUseCouponModel.getJ()) <= 0) {
                            moneyTv.setText("¥0.0");
                            alipayRly.setVisibility(View.GONE);
                            wechatRly.setVisibility(View.GONE);
                            alipayCb.setChecked(false);
                            wechatCb.setChecked(false);
                            balanceCb.setChecked(true);
                            monthCb.setChecked(false);

                            ToastUtil.showToast(PayActivity.this, "支付金额为0，只能选择余额支付");
                        } else {
                            alipayRly.setVisibility(View.VISIBLE);
                            wechatRly.setVisibility(View.VISIBLE);
                            moneyTv.setText("¥" + String.format("%.2f", totalMoney - mCanUseCouponModel.getJ()));
                        }
                    }

                    // The applied-coupon row is shown and the popup closed only once a coupon has
                    // been set.
                    useCouponRly.setVisibility(View.VISIBLE);
                    popupWindow.dismiss();
                    break;
            }
        }
    };
}
