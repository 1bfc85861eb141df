/*
 * Shows the user's profile page in the base web-view activity. getHtmlUrl builds its address from
 * the profile URL plus the user's identity JSON, URL-encoded into one query parameter. Both the
 * toolbar arrow and the system back key step back through the web view's history first and close
 * the activity only when there is nothing to go back to.
 */
package com.torretra.insurance.ui.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.torretra.insurance.R;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.ui.BaseFragmentWebviewActivity;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.UrlEncodeUtil;

import org.json.JSONObject;

public class UserInfoActivity extends BaseFragmentWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mTitleTv.setText(getString(R.string.str_user_info));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentWv.canGoBack()) {
                    // goBack loads the earlier page later: its title comes from the history.
                    WebBackForwardList history = contentWv.copyBackForwardList();
                    contentWv.goBack();
                    // canGoBack ensures the current index is at least 1, so index current - 1 is
                    // the entry being returned to.
                    mTitleTv.setText(history.getItemAtIndex(history.getCurrentIndex() - 1).getTitle());
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (contentWv.canGoBack()) {
            // Same handling as the toolbar arrow, so both back paths keep the title in step with
            // the page.
            WebBackForwardList history = contentWv.copyBackForwardList();
            contentWv.goBack();
            mTitleTv.setText(history.getItemAtIndex(history.getCurrentIndex() - 1).getTitle());
        }
        else
        {
            finish();
        }


    }

    @Override
    protected String getHtmlUrl() {
        JSONObject jsonObject = JsonUtil.getUserInfoJson();
        // The JSON is encoded so that its braces, quotes and colons survive inside the query; for
        // example { becomes %7B and " becomes %22.
        String content = UrlEncodeUtil.encode(jsonObject.toString());
        return NetApi.PROFILE_INDEX_URL + "?jsonParam=" + content;
    }
}
