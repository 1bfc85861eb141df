/*
 * Shows the first screen of an older native password recovery flow, with a phone field and a
 * submit button; submit opens FindPwdActivity2 and the toolbar arrow closes this screen.
 */
package com.torretra.insurance.ui.account;

import android.content.Intent;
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
public class FindPwdActivity1 extends BaseFragmentActivity {
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.activity_find_pwd1)
    LinearLayout activityFindPwd1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd1);
        // Binding must come after setContentView, since the annotated views are looked up in the
        // layout it inflates.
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
     * Opens the next step with a plain intent that carries no extras, and this screen stays on the
     * back stack beneath it.
     */
    @OnClick(R.id.submit_btn)
    public void onClick() {
        startActivity(new Intent(this, FindPwdActivity2.class));
    }
}
