/*
 * Registration screen that follows the same picture-code and SMS-code steps as the code login,
 * with picture-code type 210. init() fetches the first picture code. The send-code button requests
 * an SMS code and starts a 60-second countdown, and a successful GetSmsCodeEvent stores mSmsId.
 * The register button then sends phone, password, mSmsId and SMS code to AccountBiz.register. A
 * successful RegisterEvent shows a dialog whose two buttons both close the activity.
 */
package com.torretra.insurance.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.PicCodeInfo;
import com.torretra.insurance.biz.AccountBiz;
import com.torretra.insurance.event.GetPicCodeEvent;
import com.torretra.insurance.event.GetSmsCodeEvent;
import com.torretra.insurance.event.RegisterEvent;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.DialogView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseFragmentActivity {
    @BindView(R.id.phone_et)
    EditText     phoneEt;
    @BindView(R.id.pic_code_et)
    EditText     picCodeEt;
    @BindView(R.id.code_iv)
    ImageView    codeIv;
    @BindView(R.id.sms_code_et)
    EditText     smsCodeEt;
    @BindView(R.id.pwd_et)
    EditText     pwdEt;
    @BindView(R.id.register_btn)
    Button       registerBtn;
    @BindView(R.id.procotol_tv)
    TextView     procotolTv;
    @BindView(R.id.get_vercode_btn)
    Button       getVercodeBtn;
    
    /**
     * 60,000 ms countdown ticking each second. onTick shows whole seconds left, so 42,700 ms
     * displays 42, and onFinish restores the button.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        
        @Override
        public void onTick(long millisUntilFinished) {
            getVercodeBtn.setText(String.format(getString(R.string.str_login_register_count_time), millisUntilFinished / 1000));
        }
        
        @Override
        public void onFinish() {
            getVercodeBtn.setEnabled(true);
            getVercodeBtn.setText(getResources().getString(R.string.str_login_register_get_vercode));
        }
    };
    /**
     * Null until a type-210 picture code arrives; its picId is needed to request an SMS code.
     */
    private PicCodeInfo   mPicCodeInfo;
    /**
     * Zero means no SMS code has been sent successfully yet; register is refused while it is zero.
     */
    private int           mSmsId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView so the @BindView fields find their views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // mTitleTv and mToolbar are not declared here and come from the base class; the back icon
        // finishes the activity.
        mTitleTv.setText(getResources().getString(R.string.str_login_register_register));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Type 210 tags this request so that only this activity's picture-code handler acts on the
        // result.
        AccountBiz.getInstance().getPicCode(210);
    }

    /**
     * On failure the countdown is cancelled, the button is re-enabled and relabelled, and a fresh
     * type-210 picture code is requested before the message is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetSmsCodeEvent event) {
        if (event.isSuccess()) {
            mSmsId = event.getSmsId();
            ToastUtil.showToast(this, "短信验证码发送成功");
        } else {
            timer.cancel();
            getVercodeBtn.setEnabled(true);
            getVercodeBtn.setText(getResources().getString(R.string.str_login_register_get_vercode));
            AccountBiz.getInstance().getPicCode(210);
            ToastUtil.showToast(this, event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPicCodeEvent event) {
        // Ignores picture codes of other types, such as 200 from LoginVercodeFragment.
        if (event.getType() == 210) {
            if (event.isSuccess()) {
                mPicCodeInfo = event.getPicCodeInfo();
                ImageLoader.getInstance().displayImage(mPicCodeInfo.getPicContent(), codeIv);
            } else {
                ToastUtil.showToast(this, event.getMsg());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RegisterEvent event) {
        // Success shows the message with an option to dial the event's phone. Failure only toasts
        // and leaves the form filled for another try.
        if (event.isSuccess()) {
            showRegisterDialog(event.getMsg(), event.getPhone());
        } else {
            ToastUtil.showToast(this, event.getMsg());
        }
    }

    /**
     * Either button closes the registration screen. Left dismisses and finishes; right first opens
     * the dialer with "tel:" plus phone, then finishes. Touching outside cancels the dialog
     * without finishing.
     */
    private void showRegisterDialog(String msg, final String phone) {
        final DialogView dialogView = new DialogView(this);
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.setContent(msg);
        dialogView.setLeftBtnText("取消");
        dialogView.setRightBtnText("确定");
        dialogView.showRightBtn(true);
        dialogView.setOnTwoPartsClick(new OnPartListener() {
            @Override
            public void onLeftClick(View view, int id, int position, Object entity) {
                dialogView.dismiss();
                finish();
            }

            @Override
            public void onRightClick(View view, int id, int position, Object entity) {
                dialogView.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
                finish();
            }
        });
        dialogView.show();
    }

    @OnClick({R.id.get_vercode_btn, R.id.register_btn, R.id.code_iv, R.id.procotol_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_vercode_btn:
                String phone = phoneEt.getText().toString();
                String picCode = picCodeEt.getText().toString();
                // Empty phone, then empty picture code, each stop with a toast; the phone format
                // is not checked here.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, getString(R.string.str_login_register_phone_null));
                } else if (TextUtils.isEmpty(picCode)) {
                    ToastUtil.showToast(this, getString(R.string.str_login_register_pic_code_null));
                } else if (mPicCodeInfo != null) {
                    // The picture code may not have loaded yet: then nothing is sent
                    timer.start();
                    getVercodeBtn.setEnabled(false);
                    AccountBiz.getInstance().getSmsCode(phone, mPicCodeInfo.getPicId(), picCode, 210);
                }
                break;
            case R.id.code_iv:
                // Requests a replacement picture code; mPicCodeInfo changes only when its event
                // arrives.
                AccountBiz.getInstance().getPicCode(210);
                break;
            case R.id.register_btn:
                String phoneL = phoneEt.getText().toString();
                String smsCode = smsCodeEt.getText().toString();
                String pwd = pwdEt.getText().toString();
                // Checks stop at the first empty field in the order phone, SMS code, password;
                // after that mSmsId must be non-zero.
                if (TextUtils.isEmpty(phoneL)) {
                    ToastUtil.showToast(this, getString(R.string.str_login_register_phone_null));
                } else if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showToast(this, getString(R.string.str_login_register_sms_code_null));
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToast(this, getString(R.string.str_login_register_pwd_null));
                } else {
                    if (mSmsId != 0) {
                        // No progress dialog is shown here; the outcome arrives as a
                        // RegisterEvent.
                        AccountBiz.getInstance().register(phoneL, pwd, mSmsId, smsCode);
                    } else {
                        ToastUtil.showToast(this, "请获取短信验证");
                    }
                }
                break;
            case R.id.procotol_tv:
                // Opens the protocol page in ProtocolActivity.
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates getVercodeBtn after the activity is
        // destroyed.
        timer.cancel();
    }
}
