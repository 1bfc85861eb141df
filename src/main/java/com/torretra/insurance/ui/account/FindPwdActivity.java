/*
 * Shows password recovery as a web page, whose address the base class gets from getHtmlUrl. The
 * toolbar back arrow steps back through the page history and closes the activity only when there
 * is nothing left to go back to.
 */
package com.torretra.insurance.ui.account;

import android.os.Bundle;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.ui.BaseFragmentWebviewActivity;

public class FindPwdActivity extends BaseFragmentWebviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The history check keeps multi-page flows inside the web view: back goes to the
                // previous page, not out of the screen.
                if(contentWv.canGoBack()){
                    contentWv.goBack();
                }else {
                    finish();
                }
            }
        });

    }

    @Override
    protected String getHtmlUrl() {
        return NetApi.FIND_PWD_URL;
    }
}
