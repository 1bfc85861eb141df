// Stand-in for the Umeng share and sign-in service, written for this project from its callers
// (RecommendActivity, ProductDetailActivity): share() hands the title, text and link as plain text
// to the platform's app (WeChat or QQ) with an ACTION_SEND intent, then tells the listener
// onResult, or onError when no activity of that app takes the intent. The image is not sent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * share() never calls onCancel, since success is reported before the user acts.
 */
public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{mTitle, mText, mTargetUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(UMShareAPI.getPackageName(mPlatform));
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            mActivity.startActivity(intent);
            // onResult comes as soon as the app is started, before the user shares or backs out,
            // whereas Umeng calls it only after the platform reports the share done.
            mListener.onResult(mPlatform);
        } catch (ActivityNotFoundException e) {
            mListener.onError(mPlatform, e);
        }
    }
}
