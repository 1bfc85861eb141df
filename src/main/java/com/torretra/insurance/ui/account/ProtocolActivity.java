/*
 * Shows the protocol page in the web view provided by BaseFragmentWebviewActivity, under a titled
 * toolbar whose back icon finishes the activity.
 */
package com.torretra.insurance.ui.account;

import android.os.Bundle;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.ui.BaseFragmentWebviewActivity;

public class ProtocolActivity extends BaseFragmentWebviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        mTitleTv.setText(getString(R.string.str_protocol_title));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Supplies the page address the base class loads.
     */
    @Override
    protected String getHtmlUrl() {
        return NetApi.PROTOCOL_URL;
    }
}
