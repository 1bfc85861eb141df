/*
 * Base for screens that are a single web page: every setContentView finds content_wv, turns on
 * JavaScript, exposes a JavaScriptInterface bound to this activity as window.android, copies the
 * page title into the toolbar title and loads getHtmlUrl().
 */
package com.torretra.insurance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torretra.insurance.R;
import com.torretra.insurance.javascript.JavaScriptInterface;

/**
 * 网页界面基类：contentWv 载入 getHtmlUrl()，网页通过 window.android 调用 JavaScriptInterface。
 */
public abstract class BaseFragmentWebviewActivity extends BaseFragmentActivity {
    protected WebView contentWv;

    /**
     * The page is loaded here, so getHtmlUrl() has run when super.onCreate returns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
    }

    /**
     * A subclass that sets its own layout gets that layout's content_wv, loaded again; the replaced
     * WebView is destroyed so its page can no longer call the app.
     */
    @Override
    public void setContentView(int layoutResID) {
        WebView oldWv = contentWv;
        super.setContentView(layoutResID);
        contentWv = (WebView) findViewById(R.id.content_wv);
        // When the new layout has no content_wv, contentWv becomes null and the old view is still
        // destroyed, leaving no page loaded.
        if (oldWv != null && oldWv != contentWv) {
            oldWv.destroy();
        }
        if (contentWv != null) {
            // JavaScript must be on for the page to reach the interface added on the next line.
            contentWv.getSettings().setJavaScriptEnabled(true);
            contentWv.addJavascriptInterface(new JavaScriptInterface(this), "android");
            // Links open in this WebView, not in a browser.
            contentWv.setWebViewClient(new WebViewClient());
            contentWv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Guarded because a layout without toolbar_title_tv leaves mTitleTv null.
                    if (mTitleTv != null) {
                        mTitleTv.setText(title);
                    }
                }
            });
            // Runs inside super.onCreate, before the subclass's own onCreate code, so getHtmlUrl
            // can use the intent but not fields the subclass sets later.
            contentWv.loadUrl(getHtmlUrl());
        }
    }

    protected abstract String getHtmlUrl();
}
