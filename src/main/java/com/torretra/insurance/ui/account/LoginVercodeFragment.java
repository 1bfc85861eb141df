/*
 * SMS-code login screen in three steps that share the fragment's fields. A picture code is fetched
 * with type 200 once the view exists and kept in mPicCodeInfo. The send-code button uses its id
 * with the typed picture code to request an SMS code and starts a 60-second countdown, and a
 * successful GetSmsCodeEvent stores mSmsId. The login button then sends phone, mSmsId and the SMS
 * code to AccountBiz with login type 2. Results arrive as main-thread events, and a successful
 * login opens MainActivity.
 */
package com.torretra.insurance.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.PicCodeInfo;
import com.torretra.insurance.biz.AccountBiz;
import com.torretra.insurance.event.GetPicCodeEvent;
import com.torretra.insurance.event.GetSmsCodeEvent;
import com.torretra.insurance.event.LoginEvent;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.BaseFragment;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.DialogView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginVercodeFragment extends BaseFragment {
    @BindView(R.id.phone_et)
    EditText     phoneEt;
    @BindView(R.id.pic_code_et)
    EditText     picCodeEt;
    @BindView(R.id.code_iv)
    ImageView    codeIv;
    @BindView(R.id.sms_code_et)
    EditText     smsCodeEt;
    @BindView(R.id.get_vercode_btn)
    Button       getVercodeBtn;
    @BindView(R.id.login_btn)
    Button       loginBtn;
    /**
     * Null until the first successful type-200 GetPicCodeEvent; while null the send-code button
     * sends nothing.
     */
    private PicCodeInfo mPicCodeInfo;
    /**
     * Runs 60,000 ms, ticking every 1,000 ms. The send-code click starts it; an SMS failure or
     * onDestroy cancels it.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, so 59,400 ms displays 59.
            getVercodeBtn.setText(String.format(getString(R.string.str_login_register_count_time), millisUntilFinished / 1000));
        }
        
        @Override
        public void onFinish() {
            // Re-enables the button that the send-code click disabled and restores its label.
            getVercodeBtn.setEnabled(true);
            getVercodeBtn.setText(getResources().getString(R.string.str_login_register_get_vercode));
        }
    };
    /**
     * Zero until a successful GetSmsCodeEvent; the login button refuses to log in while it is
     * zero.
     */
    private int             mSmsId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife binding must come right after so the fields
        // exist.
        View view = inflater.inflate(R.layout.fragment_ver_code_login, null);
        ButterKnife.bind(this, view);
        
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests the first picture code once the view exists, so codeIv is already bound when
        // the result event displays it.
        AccountBiz.getInstance().getPicCode(200);
    }

    /**
     * On failure the countdown and the disabled state are undone and a new type-200 picture code
     * is requested, so the user reads a fresh image before trying again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetSmsCodeEvent event) {
        if (event.isSuccess()) {
            mSmsId = event.getSmsId();
            ToastUtil.showToast(getActivity(), "短信验证码发送成功");
        } else {
            timer.cancel();
            getVercodeBtn.setEnabled(true);
            getVercodeBtn.setText(getResources().getString(R.string.str_login_register_get_vercode));
            AccountBiz.getInstance().getPicCode(200);
            ToastUtil.showToast(getActivity(), event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPicCodeEvent event) {
        // Only type 200 is handled; RegisterActivity uses 210 for its own picture codes. On
        // success the info is stored and its content loaded into codeIv by Universal Image Loader.
        if (event.getType() == 200) {
            if (event.isSuccess()) {
                mPicCodeInfo = event.getPicCodeInfo();
                ImageLoader.getInstance().displayImage(mPicCodeInfo.getPicContent(), codeIv);
            } else {
                ToastUtil.showToast(getActivity(), event.getMsg());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // Only login type 2, the value the login button sends, is handled here; LoginFragment
        // handles type 1 the same way.
        if (event.getLoginType() == 2) {
            dismissDialog();
            if (event.isSuccess()) {
                ApplicationMain.setUser(event.getUser());
                ToastUtil.showToast(getActivity(), getString(R.string.str_login_register_login_success));
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host activity keeps Back from returning to login.
                getActivity().finish();
            } else {
                if (!TextUtils.isEmpty(event.getPhone())) {
                    showPhoneDialog(event.getMsg(), event.getPhone());
                } else {
                    Toast.makeText(getActivity(), event.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Left button only dismisses. Right dismisses and opens the dialer with "tel:" plus the given
     * phone, without placing the call.
     */
    private void showPhoneDialog(String msg, final String phone) {
        final DialogView dialogView = new DialogView(getActivity());
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.setContent(msg);
        dialogView.setLeftBtnText("取消");
        dialogView.setRightBtnText("确定");
        dialogView.showRightBtn(true);
        dialogView.setOnTwoPartsClick(new OnPartListener() {
            @Override
            public void onLeftClick(View view, int id, int position, Object entity) {
                dialogView.dismiss();
            }

            @Override
            public void onRightClick(View view, int id, int position, Object entity) {
                dialogView.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });
        dialogView.show();
    }

    @OnClick({R.id.get_vercode_btn, R.id.login_btn, R.id.code_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_vercode_btn:
                String phone = phoneEt.getText().toString();
                String picCode = picCodeEt.getText().toString();
                // Empty phone, then empty picture code, each stop with a toast; phone format is
                // not checked on this path.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(getContext(), getString(R.string.str_login_register_phone_null));
                } else if (TextUtils.isEmpty(picCode)) {
                    ToastUtil.showToast(getContext(), getString(R.string.str_login_register_pic_code_null));
                } else if (mPicCodeInfo != null) {
                    // The countdown starts and the button is disabled before the request goes out.
                    // The failure handler reverses both. Before a picture code has loaded nothing
                    // is sent.
                    timer.start();
                    getVercodeBtn.setEnabled(false);
                    AccountBiz.getInstance().getSmsCode(phone, mPicCodeInfo.getPicId(), picCode, 200);
                }
                break;
            case R.id.code_iv:
                // Tapping the image requests a replacement; mPicCodeInfo keeps the old value until
                // the new event arrives.
                AccountBiz.getInstance().getPicCode(200);
                break;
            case R.id.login_btn:
                String phoneL = phoneEt.getText().toString();
                String smsCode = smsCodeEt.getText().toString();
                // Same empty checks for phone and SMS code. After them mSmsId must be non-zero,
                // which means an SMS code was sent successfully.
                if (TextUtils.isEmpty(phoneL)) {
                    ToastUtil.showToast(getContext(), getString(R.string.str_login_register_phone_null));
                } else if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showToast(getContext(), getString(R.string.str_login_register_sms_code_null));
                } else {
                    if (mSmsId != 0) {
                        showDialog(getString(R.string.str_login_register_logining));
                        // The password is empty on this path; the type-2 LoginEvent handler closes
                        // the progress dialog.
                        AccountBiz.getInstance().login(phoneL, "", 2, mSmsId, smsCode);
                    } else {
                        ToastUtil.showToast(getActivity(), "请获取短信验证");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates getVercodeBtn after the fragment is
        // destroyed.
        timer.cancel();
    }

}
