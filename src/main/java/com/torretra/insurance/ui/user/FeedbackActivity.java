/*
 * Shows the feedback web page with the current user's info attached as a query parameter, then
 * sets the title and a back arrow once the base onCreate has loaded it.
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseFragmentWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv.setText("意见反馈");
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
        // 与其他用户页面一样，用户信息以 URL 编码的 JSON 放在 jsonParam 里
        JSONObject jsonObject = JsonUtil.getUserInfoJson();
        // URL-encoding makes the JSON's quotes, braces and colons safe inside a query string.
        String content = UrlEncodeUtil.encode(jsonObject.toString());
        // Built while super.onCreate runs, so the page gets the user info as it stood when the
        // screen opened.
        return NetApi.FEEDBACK_URL + "?jsonParam=" + content;
    }
}
