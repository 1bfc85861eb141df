/*
 * Shows the last screen of the older password recovery flow, with a new password field, a
 * confirmation field and a submit button. Views are bound through ButterKnife, and the toolbar
 * back arrow closes the screen.
 */
package com.torretra.insurance.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.ui.BaseFragmentActivity;

@Deprecated
public class FindPwdActivity3 extends BaseFragmentActivity {

    @BindView(R.id.pwd_et)
    EditText pwdEt;
    @BindView(R.id.second_pwd_et)
    EditText secondPwdEt;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.activity_find_pwd3)
    LinearLayout activityFindPwd3;
    /**
     * The toolbar and title view come from the base class, and the back arrow closes only this
     * screen, so the earlier step is shown again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd3);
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

    @OnClick(R.id.submit_btn)
    public void onClick() {
    }
}
