/*
 * Password login screen. The login button hides the keyboard, checks the phone and password
 * fields, shows a progress dialog and passes the credentials to AccountBiz with login type 1. The
 * result comes back as a LoginEvent on the main thread. On success onMessageEvent stores the user
 * and opens MainActivity. On failure it shows the message, and offers a dialog that can dial a
 * number when the event carries one.
 */
package com.torretra.insurance.ui.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.biz.AccountBiz;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.LoginEvent;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.BaseFragment;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.util.MatcherUtil;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.DialogView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends BaseFragment {
    @BindView(R.id.phone_et)
    EditText       phoneEt;
    @BindView(R.id.pwd_et)
    EditText       pwdEt;
    @BindView(R.id.login_btn)
    Button         loginBtn;
    @BindView(R.id.forget_pwd_tv)
    TextView       forgetPwdTv;
    /**
     * Made visible in onCreateView only when NetApi.DEBUG is set.
     */
    @BindView(R.id.debug_tv)
    TextView       debugTv;

    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root keeps no container layout params; binding must
        // follow so the @BindView fields are set.
        View view = inflater.inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, view);
        if (NetApi.DEBUG) {
            debugTv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Only type 1, the value
     * login() sends, is handled; LoginVercodeFragment handles type 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        if (event.getLoginType() == 1) {
            // Closes the progress dialog opened in login(), on success and on failure alike.
            dismissDialog();
            if (event.isSuccess()) {
                ApplicationMain.setUser(event.getUser());
                ToastUtil.showToast(getActivity(), getString(R.string.str_login_register_login_success));
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host activity keeps Back from returning to the login screen after
                // MainActivity opens.
                getActivity().finish();
            } else {
                // A non-empty phone in a failed event switches from a plain long toast to a dialog
                // that can dial that number.
                if (!TextUtils.isEmpty(event.getPhone())) {
                    showPhoneDialog(event.getMsg(), event.getPhone());
                } else {
                    Toast.makeText(getActivity(), event.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    /**
     * Left button only dismisses. Right dismisses and opens the dialer prefilled with "tel:" plus
     * phone, so 4001234 becomes tel:4001234; ACTION_DIAL does not place the call itself.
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

    /**
     * Checks run in order and stop at the first failure with its toast: empty phone, empty
     * password, then phone format via MatcherUtil.isMobilePhone. The progress dialog stays up
     * until a type-1 LoginEvent arrives. SMS id 0 and an empty code are passed because this is the
     * password path.
     */
    private void login() {
        final String phone = phoneEt.getText().toString();
        final String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.str_login_register_phone_null));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(getActivity(), getString(R.string.str_login_register_pwd_null));
            return;
        }

        if (!MatcherUtil.isMobilePhone(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.str_login_register_phone_wrong));
            return;
        }
        showDialog(getString(R.string.str_login_register_logining));
        AccountBiz.getInstance().login(phone, pwd, 1, 0, "");
    }

    private void hideSoftInput() {
        // Uses the decor view's window token, so the keyboard closes whichever field has focus; a
        // null service is skipped.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @OnClick({R.id.login_btn, R.id.forget_pwd_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // The keyboard is hidden whether or not validation then passes.
                hideSoftInput();
                login();
                break;
            case R.id.forget_pwd_tv:
                startActivity(new Intent(getActivity(), FindPwdActivity.class));
                break;
            default:
                break;
        }
    }

    
}
