/*
 * Shows the second step of the older recovery flow: the user asks for a verification code, submits
 * to move to FindPwdActivity3, or opens a contact dialog. Asking for a code starts a one-minute
 * countdown on the button and disables it until the countdown ends. The timer is cancelled in
 * onDestroy so its callbacks can't reach views after the activity is gone.
 */
package com.torretra.insurance.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.widget.DialogView;

@Deprecated
public class FindPwdActivity2 extends BaseFragmentActivity {
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.vercode_et)
    EditText vercodeEt;
    @BindView(R.id.get_vercode_btn)
    Button getVercodeBtn;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.service_tv)
    TextView serviceTv;
    @BindView(R.id.activity_find_pwd2)
    LinearLayout activityFindPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd2);
        ButterKnife.bind(this);
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mTitleTv.setText(getString(R.string.str_find_pwd_pwd));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Runs 60000 ms with a tick each 1000 ms, and the label shows whole seconds left by integer
     * division; for example, a tick at 42300 ms left shows 42. onFinish turns the button back on
     * and restores its label.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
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

    @OnClick({R.id.submit_btn, R.id.get_vercode_btn, R.id.service_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                startActivity(new Intent(this, FindPwdActivity3.class));
                break;
            case R.id.get_vercode_btn:
                // Disabling right after start stops a second tap from restarting the countdown;
                // only onFinish turns the button back on.
                timer.start();
                getVercodeBtn.setEnabled(false);
                break;
            case R.id.service_tv:
                // A new dialog is built on each tap, tapping outside it closes it, and both of its
                // buttons only close it.
                final DialogView dialogView = new DialogView(this);
                dialogView.setCanceledOnTouchOutside(true);
                dialogView.setTitle(getString(R.string.str_find_pwd_dialog_title));
                dialogView.setContent(getString(R.string.str_find_pwd_dialog_content));
                dialogView.setLeftBtnText(getString(R.string.str_find_pwd_dialog_left));
                dialogView.setRightBtnText(getString(R.string.str_find_pwd_dialog_right));
                dialogView.setOnTwoPartsClick(new OnPartListener() {
                    @Override
                    public void onLeftClick(View view, int clickId, int position, Object data) {
                        dialogView.dismiss();

                    }

                    @Override
                    public void onRightClick(View view, int clickId, int position, Object data) {
                        dialogView.dismiss();
                    }
                });
                dialogView.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        timer.cancel();
    }
}
