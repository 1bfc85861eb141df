/*
 * Shows a recommendation page and lets the user share it. Each time the screen resumes it asks
 * ShareBiz for share info. The answer comes back as a ShareInfoEvent on the main thread, which
 * sets the title, renders the HTML content in the WebView and stores the info in mShareInfo. The
 * share buttons read mShareInfo to build a link that carries the current user's info. They hand
 * that link to the Umeng share SDK for WeChat, WeChat Moments or QQ, or copy it to the clipboard.
 * Back navigation first steps back through the WebView's history and only then closes the screen.
 */
package com.torretra.insurance.ui.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.ShareInfo;
import com.torretra.insurance.biz.ShareBiz;
import com.torretra.insurance.event.ShareInfoEvent;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.util.UrlEncodeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 推荐分享
 */
public class RecommendActivity extends BaseFragmentActivity {

    @BindView(R.id.activity_recommend)
    LinearLayout activityRecommend;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.wechat_tv)
    TextView wechatTv;
    @BindView(R.id.wechat_friendcircle_tv)
    TextView wechatFriendcircleTv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.link_tv)
    TextView linkTv;
    @BindView(R.id.content_wv)
    WebView contentWv;

    /**
     * Null until the first successful ShareInfoEvent, and every share button click is ignored
     * while it is null; each later success replaces it.
     */
    private ShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        ButterKnife.bind(this);
        mTitleTv.setText(getString(R.string.str_recommend_title));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        // The toolbar back arrow follows the same rule as the hardware back key: it pops one
        // WebView page if there is history, and otherwise closes the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentWv.canGoBack()) {
                    contentWv.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overridden so back never closes the screen while the WebView still has pages to return
        // to.
        if (contentWv.canGoBack()) {
            contentWv.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so returning from a share target fetches the
        // info again and reloads the page. The result arrives later in onMessageEvent, not as a
        // return value.
        ShareBiz.getInstance().getShareInfo();
    }

    /**
     * Handles the reply to getShareInfo. On success the WebView is configured before loading, so
     * JavaScript and the UTF-8 default apply to the first page. On failure the event's message is
     * toasted and mShareInfo keeps its previous value, so the buttons stay inactive only if no
     * earlier fetch succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareInfoEvent event) {
        if (event.isSuccess()) {
            mShareInfo = event.getShareInfo();
            titleTv.setText(mShareInfo.getTitle());
            contentWv.getSettings().setDefaultTextEncodingName("UTF-8");
            contentWv.getSettings().setJavaScriptEnabled(true);
            // Loading the URL in the same view and returning true keeps tapped links inside this
            // WebView rather than passing them to another app, which is what gives canGoBack a
            // history to walk.
            contentWv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // Loaded with a base URL, so '#' and '%' in the content are not read as URL syntax.
            contentWv.loadDataWithBaseURL(null, mShareInfo.getContent(), "text/html", "UTF-8", null);
        } else {
            ToastUtil.showToast(this, event.getMsg());
        }
    }

    /**
     * One callback is shared by all three platform shares; it only toasts the outcome and does not
     * touch mShareInfo or the page.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(RecommendActivity.this, getString(R.string.str_share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(RecommendActivity.this, getString(R.string.str_share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(RecommendActivity.this, getString(R.string.str_share_cancel));
        }
    };

    /**
     * All four buttons first build the same shareUrl, including the copy-link one, and then branch
     * on the view id.
     */
    @OnClick({R.id.wechat_tv, R.id.wechat_friendcircle_tv, R.id.qq_tv, R.id.link_tv})
    public void onClick(View view) {
        if (mShareInfo != null) {
            String title = mShareInfo.getTitle();
            String content = mShareInfo.getDesc();
            String imgurl = mShareInfo.getShareImageUrl();
            UMImage image = new UMImage(this, imgurl);

            JSONObject jsonObject = JsonUtil.getUserInfoJson();
            // The user info JSON is URL-encoded before it is appended, so its braces, quotes and
            // colons survive as a single query value; a share URL ending in /invite becomes
            // /invite?jsonParam= followed by the encoded JSON.
            String jsonEncode = UrlEncodeUtil.encode(jsonObject.toString());
            String shareUrl = mShareInfo.getShareUrl() + "?jsonParam=" + jsonEncode;

            switch (view.getId()) {
                case R.id.wechat_tv:
                    // The SDK is called only when the app is installed; otherwise a toast asks the
                    // user to install it and nothing is shared.
                    if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        new ShareAction(this)
                                .withMedia(image)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withTitle(title)
                                .withText(content)
                                .withMedia(image)
                                .withTargetUrl(shareUrl)
                                .setCallback(umShareListener)
                                .share();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.str_share_install_wechat));
                    }
                    break;
                case R.id.wechat_friendcircle_tv:
                    // Moments is posted through the WeChat app, so the install check is for WEIXIN
                    // even though the platform set below is WEIXIN_CIRCLE.
                    if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        new ShareAction(this)
                                .withMedia(image)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withTitle(title)
                                .withText(content)
                                .withMedia(image)
                                .withTargetUrl(shareUrl)
                                .setCallback(umShareListener)
                                .share();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.str_share_install_wechat));
                    }
                    break;
                case R.id.qq_tv:
                    if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                        new ShareAction(this)
                                .withMedia(image)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .withTitle(title)
                                .withText(content)
                                .withMedia(image)
                                .withTargetUrl(shareUrl)
                                .setCallback(umShareListener)
                                .share();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.str_share_install_qq));
                    }
                    break;
                // Copying needs no installed app; the full URL, jsonParam included, goes to the
                // system clipboard and a toast confirms it.
                case R.id.link_tv:
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(shareUrl);
                    ToastUtil.showToast(this, getString(R.string.str_recommend_copy_success));
                    break;
            }
        }
    }
}
