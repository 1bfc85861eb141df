/*
 * Shows the user's insurance contacts as a web page. The base web view activity loads the address
 * returned by getHtmlUrl, which carries the user info as a URL-encoded JSON query parameter.
 */
package com.torretra.insurance.ui.user;

import android.os.Bundle;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.ui.BaseFragmentWebviewActivity;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.UrlEncodeUtil;

import org.json.JSONObject;

/**
 * 我的保险联系人
 */

public class InsuranceContactActivity extends BaseFragmentWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_contact);

        mTitleTv.setText(getString(R.string.str_user_insurance_contact));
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
        JSONObject jsonObject = JsonUtil.getUserInfoJson();
        // Encoding keeps JSON characters such as braces, quotes and colons from breaking the query
        // string.
        String content = UrlEncodeUtil.encode(jsonObject.toString());
        return NetApi.USER_CENTER_COMMON_HOLDER_URL + "?jsonParam=" + content;
    }
}
