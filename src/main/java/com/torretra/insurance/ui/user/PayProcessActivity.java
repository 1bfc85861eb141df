/*
 * Shows a web page under a titled bar with a back button. The base web view activity loads
 * whatever getHtmlUrl returns, here the fixed NetApi.CLAIMS_URL address.
 */
package com.torretra.insurance.ui.user;

import android.os.Bundle;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.ui.BaseFragmentWebviewActivity;

/**
 * 如何支付保费
 */

public class PayProcessActivity extends BaseFragmentWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_process);
        mTitleTv.setText(getString(R.string.str_user_pay_process));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected String getHtmlUrl() {
        return NetApi.CLAIMS_URL;
    }
}
