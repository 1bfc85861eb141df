/*
 * Shows a single web page whose URL a caller passes to newInstance; the page loads during the base
 * onCreate, and the toolbar then gets a back arrow that closes the screen.
 */
package com.torretra.insurance.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torretra.insurance.R;
import com.torretra.insurance.ui.BaseFragmentWebviewActivity;

/**
 * 广告页：首页轮播图（类型 10）点开的网页
 */
public class AdActivity extends BaseFragmentWebviewActivity {

    private static final String KEY_URL = "url";

    /**
     * Puts the URL under KEY_URL, the same extra getHtmlUrl reads back.
     */
    public static void newInstance(Context context, String url) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mToolbar was set by the setContentView inside super.onCreate and is used without a null
        // check, so activity_base_webview must keep R.id.toolbar.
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
        return getIntent().getStringExtra(KEY_URL);
    }
}
