/*
 * Shows the user's account page. Once the views are bound, it fills the balance and coupon lines
 * with zero placeholders and the current user's name. Each onResume then asks the coupon and
 * account services to reload, and main-thread EventBus handlers replace the placeholders as result
 * events arrive. The account-manager handler only caches a name and a number; a tap on the manager
 * row later reads them to build a dialog that can open the dialer. Every other handled row opens
 * one activity.
 */
package com.torretra.insurance.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.User;
import com.torretra.insurance.biz.AccountBiz;
import com.torretra.insurance.biz.CouponBiz;
import com.torretra.insurance.constant.Constants;
import com.torretra.insurance.event.GetAccountManagerEvent;
import com.torretra.insurance.event.GetBalanceEvent;
import com.torretra.insurance.event.GetCouponListEvent;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.BaseFragment;
import com.torretra.insurance.widget.DialogView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseFragment {


    @BindView(R.id.login_register_tv)
    TextView loginRegisterTv;
    @BindView(R.id.login_register_lly)
    LinearLayout loginRegisterLly;
    @BindView(R.id.balance_tv)
    TextView balanceTv;
    @BindView(R.id.money_detail_tv)
    TextView moneyDetailTv;
    @BindView(R.id.wallet_lly)
    LinearLayout walletLly;
    @BindView(R.id.recharge_rly)
    RelativeLayout rechargeRly;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.coupon_content_tv)
    TextView couponContentTv;
    @BindView(R.id.coupon_rly)
    RelativeLayout couponRly;


    @BindView(R.id.userinfo_rly)
    RelativeLayout userinfoRly;
    @BindView(R.id.account_manager_rly)
    RelativeLayout accountManagerRly;
    @BindView(R.id.settle_account_rly)
    RelativeLayout settleAccountRly;
    @BindView(R.id.collect_rly)
    RelativeLayout collectRly;
    @BindView(R.id.pay_process_rly)
    RelativeLayout payProcessRly;
    @BindView(R.id.insurance_contact_rly)
    RelativeLayout insuranceContactRly;
    @BindView(R.id.setting_rly)
    RelativeLayout settingRly;
    /**
     * Manager number from the latest successful GetAccountManagerEvent. It stays null until such
     * an event arrives and is also the number handed to the dialer.
     */
    private String mManagerNo;
    /**
     * Manager name paired with mManagerNo; both must be non-empty before the manager dialog is
     * built.
     */
    private String mManagerName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, null);
        // Binds every @BindView field to this inflated view, so the fields can be used only after
        // onCreateView has returned.
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows "0" until a successful GetBalanceEvent arrives; the formatted resource is parsed
        // as HTML so any markup in it is rendered.
        balanceTv.setText(Html.fromHtml(getString(R.string.str_user_balance, "0")));
        // The coupon count starts at 0 and is replaced only by a GetCouponListEvent whose type is
        // 10.
        couponContentTv.setText(String.format(getString(R.string.str_user_coupon_content), 0));

        User user = ApplicationMain.getCurrentUser();
        // Shows the name of the user kept in memory by the application class.
        loginRegisterTv.setText(user.getUserName());

    }

    /**
     * Runs on the main thread, so it may touch views directly; a failed event leaves the earlier
     * text in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetBalanceEvent event) {
        if (event.isSuccess()) {
            // Concatenation with "" turns the balance into text before it is inserted into the
            // same resource used for the placeholder.
            balanceTv.setText(Html.fromHtml(getString(R.string.str_user_balance, "" + event.getBalance())));

        }
    }
    /**
     * Only caches the values for the click handler; no view changes, and a failed event keeps any
     * earlier values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetAccountManagerEvent event) {
        if (event.isSuccess()) {
            mManagerName=event.getName();
            mManagerNo= event.getNo();

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the figures refresh after returning from any child activity;
        // the results arrive later as events, not as return values. The first argument, 10, is the
        // type the coupon handler below checks for.
        CouponBiz.getInstance().getCouponList(10, Constants.LoadType.Refresh, 0);
        //账户余额
        AccountBiz.getInstance().getUserBalance();
        //客户经理
        AccountBiz.getInstance().getAccountManager();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetCouponListEvent event) {
        // Coupon-list events of any other type are ignored here, so lists loaded elsewhere don't
        // overwrite this count.
        if (event.getType() == 10) {
            couponContentTv.setText(String.format(getString(R.string.str_user_coupon_content), event.getTotalCount()));
        }
    }

    @OnClick({R.id.login_register_lly, R.id.money_detail_lly, R.id.coupon_rly, R.id.wallet_lly, R.id.recharge_rly,
            R.id.userinfo_rly, R.id.account_manager_rly, R.id.settle_account_rly, R.id.collect_rly, R.id.pay_process_rly,
            R.id.insurance_contact_rly, R.id.setting_rly})
    public void onClick(View view) {
        // Each handled case starts one activity from the hosting activity.
        switch (view.getId()) {
            case R.id.coupon_rly:
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.money_detail_lly:
                startActivity(new Intent(getActivity(), MoneyDetailActivity.class));
                break;
            case R.id.recharge_rly:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.userinfo_rly:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.account_manager_rly:
                //查询客户经理
                if (TextUtils.isEmpty(mManagerName)||TextUtils.isEmpty(mManagerNo)){
                    return;
                }
                // Reached only when both cached values are present; a tap before the manager event
                // arrives does nothing.
                DialogView dialogView = new DialogView(getActivity());
                dialogView.setCanceledOnTouchOutside(true);
                dialogView.setTitle(getString(R.string.str_user_dialog_title));
                // Shows the manager as "name:number".
                dialogView.setContent(mManagerName + ":" + mManagerNo);
                dialogView.setLeftBtnText(getString(R.string.str_user_dialog_left));
                dialogView.setRightBtnText(getString(R.string.str_user_dialog_right));
                // The left button only closes the dialog; the right one closes it and opens the
                // dialer.
                dialogView.setOnTwoPartsClick(new OnPartListener() {
                    @Override
                    public void onLeftClick(View view, int id, int position, Object obj) {

                        dialogView.dismiss();
                    }

                    @Override
                    public void onRightClick(View view, int id, int position, Object obj) {
                        dialogView.dismiss();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mManagerNo));
                        startActivity(intent);

                    }
                });

                dialogView.show();

                break;
            case R.id.settle_account_rly:
                startActivity(new Intent(getActivity(), ServiceFeeActivity.class));
                break;
            case R.id.collect_rly:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.pay_process_rly:
                startActivity(new Intent(getActivity(), PayProcessActivity.class));
                break;
            case R.id.insurance_contact_rly:
                startActivity(new Intent(getActivity(), InsuranceContactActivity.class));
                break;
            case R.id.setting_rly:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;


        }

    }
}
