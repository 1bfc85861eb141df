/*
 * Shows one insurance product as a web page and adds native collect, share and card-capture
 * actions around it. The product arrives as an intent extra, and getHtmlUrl turns it into the page
 * address: the user's info JSON plus the product id, URL-encoded into a jsonParam query. Back
 * navigation walks the WebView history and shows the collect and share menu items only on product
 * detail pages, through isShowActionBar and invalidateOptionsMenu. Collect results return as bus
 * events that set isCollect. Card capture chains CameraActivity and then IdentifyActivity through
 * two request codes and finally hands the cards to the page's AddCardInfoList script.
 */
package com.torretra.insurance.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.bean.ReadCardModel;
import com.torretra.insurance.biz.CollectBiz;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.event.CancelCollectProductEvent;
import com.torretra.insurance.event.CaptureEvent;
import com.torretra.insurance.event.CollectProductEvent;
import com.torretra.insurance.ui.BaseFragmentWebviewActivity;
import com.torretra.insurance.util.JsonUtil;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.util.UrlEncodeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details
 *
 */
public class ProductDetailActivity extends BaseFragmentWebviewActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Intent extra key that start writes and getHtmlUrl reads; both sides must use this same key.
     */
    private static final String KEY_PRODUCT = "key_product";
    /**
     * Request code for the CameraActivity step; onActivityResult uses it to tell the first capture
     * step from the second.
     */
    private static int RESULT_DATA = 1;
    /**
     * Request code for the IdentifyActivity step, whose result carries the final card list.
     */
    private static int RESULT_DATA_LIST = 2;
    private ProductInfo mProductInfo;
    /**
     * Captured by onMessageEvent(CaptureEvent) and held until the camera returns, then handed to
     * IdentifyActivity as isSingle.
     */
    private boolean mIsSingle = true;
    /**
     * Mirrors whether the product is collected; it picks the heart icon and decides whether a tap
     * collects or cancels.
     */
    private boolean isCollect = false;
    /**
     * False hides both menu items; it becomes false on any in-page link and true again on going
     * back to a page whose address contains /Product/Detail.
     */
    private boolean isShowActionBar = true;
    /**
     * Holds the most recently shown share popup so the share click listener can dismiss it.
     */
    private PopupWindow mSharePopWindow;

    /**
     * Starts the product detail page for the given product
     */
    public static void start(Context context, ProductInfo productInfo) {
        // The product must be Serializable, since getHtmlUrl reads it back with
        // getSerializableExtra.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_PRODUCT, productInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // mProductInfo is assigned only in getHtmlUrl, so that method must already have run by
            // this point for the flag to be read.
            isCollect = mProductInfo.isCollect();
        }
        //Back
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as onBackPressed, so the toolbar arrow and the hardware back key
                // behave the same; a change to one should be made to the other.
                if (contentWv.canGoBack()) {
                    // goBack loads the earlier page later: its title and address come from the
                    // history.
                    WebBackForwardList history = contentWv.copyBackForwardList();
                    // canGoBack is true here, so current index minus one is a valid history entry;
                    // it must be read before goBack changes the list.
                    WebHistoryItem previous = history.getItemAtIndex(history.getCurrentIndex() - 1);
                    contentWv.goBack();
                    mTitleTv.setText(previous.getTitle());
                    // Only product detail pages show collect and share, so going back from a
                    // linked page to /Product/Detail brings them back.
                    if (previous.getOriginalUrl().contains("/Product/Detail")) {
                        isShowActionBar = true;
                    } else {
                        isShowActionBar = false;
                    }
                    invalidateOptionsMenu();
                } else {
                    finish();
                }
            }
        });
        // The right-hand title text is not used on this screen.
        mRightTitleTv.setVisibility(View.GONE);
        //Set menu registration
        mToolbar.setOnMenuItemClickListener(this);
        //Rewrite WebViewClient
        contentWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link followed inside the page leaves the detail view, so the menu items are
                // hidden and the menu rebuilt before the new page loads.
                isShowActionBar = false;
                invalidateOptionsMenu();
                // Loading in this same WebView and returning true keeps navigation inside the app
                // and in the history that back uses; the title is not updated here.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (contentWv.canGoBack()) {
            WebBackForwardList history = contentWv.copyBackForwardList();
            WebHistoryItem previous = history.getItemAtIndex(history.getCurrentIndex() - 1);
            contentWv.goBack();
            mTitleTv.setText(previous.getTitle());
            // Example: going back from a linked page to an address containing /Product/Detail sets
            // the flag true, and invalidateOptionsMenu then shows both items again.
            if (previous.getOriginalUrl().contains("/Product/Detail")) {
                isShowActionBar = true;
            } else {
                isShowActionBar = false;
            }
            invalidateOptionsMenu();
        } else {
            // With no history left, back closes the screen.
            finish();
        }
    }

    @Override
    public String getHtmlUrl() {
        // Stays empty when there is no intent or building the JSON fails, so the caller then gets
        // an empty address.
        String url = "";
        if (getIntent() != null) {
            // Sets mProductInfo as a side effect, which onCreate and the collect and share code
            // read later.
            mProductInfo = (ProductInfo) getIntent().getSerializableExtra(KEY_PRODUCT);
            JSONObject jsonObject;
            try {
                jsonObject = JsonUtil.getUserInfoJson();
                jsonObject.put("ProductId", mProductInfo.getId());
                String content = UrlEncodeUtil.encode(jsonObject.toString());
                // The whole parameter object travels as one encoded value, e.g.
                // detailUrl?jsonParam= followed by the encoded user info with ProductId added.
                url = mProductInfo.getDetailUrl() + "?jsonParam=" + content;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Set after successful collection heart icon
        MenuItem collectItem = menu.findItem(R.id.action_collect);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        // Runs after each invalidateOptionsMenu, so changes to isShowActionBar or isCollect appear
        // only once the menu is invalidated.
        if (isShowActionBar) {
            if (isCollect) {
                collectItem.setIcon(getResources().getDrawable(R.drawable.menu_product_detail_collect));
            } else {
                collectItem.setIcon(getResources().getDrawable(R.drawable.menu_product_detail_no_collect));
            }
            collectItem.setVisible(true);
            shareItem.setVisible(true);
        } else {
            collectItem.setVisible(false);
            shareItem.setVisible(false);
        }
        // The visibility and icon are set before handing on to the superclass.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        // Returning true consumes a long press of the menu key, so it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            //Overrides the native system menu key
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_detail, menu);
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectProductEvent event) {
        // Delivered on the main thread, so the menu and toast can be touched directly; on success
        // the flag flips and the icon is redrawn.
        if (event.isSuccess()) {
            isCollect = true;
            invalidateOptionsMenu();
            ToastUtil.showToast(this, getString(R.string.str_product_detail_collect_success));
        } else {
            // On failure isCollect is left as it was, so the icon keeps its old state and the
            // event's message is shown.
            ToastUtil.showToast(this, event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CancelCollectProductEvent event) {
        // The mirror of the collect handler: success clears the flag and redraws the heart as not
        // collected.
        if (event.isSuccess()) {
            isCollect = false;
            invalidateOptionsMenu();
            ToastUtil.showToast(this, getString(R.string.str_product_detail_cancel_collect_success));
        } else {
            ToastUtil.showToast(this, event.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CaptureEvent event) {
        // Type 10 selects single mode and any other type selects multiple; the choice is kept
        // until the camera result comes back.
        if (event.getType() == 10) {
            mIsSingle = true;
        } else {
            mIsSingle = false;
        }
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("isShowPinyin", event.isShowPinyin());
        // First step of the capture chain; its result returns with request code RESULT_DATA.
        startActivityForResult(intent, RESULT_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step one done: the single card read by the camera, with its pinyin flag, is forwarded to
        // IdentifyActivity, and mIsSingle set earlier goes with it.
        if (requestCode == RESULT_DATA && resultCode == RESULT_OK && data != null) {
            ReadCardModel readCardModel = (ReadCardModel) data.getSerializableExtra("value");

            Intent intent = new Intent(this, IdentifyActivity.class);
            intent.putExtra("isSingle", mIsSingle);
            intent.putExtra("value", readCardModel);
            intent.putExtra("isShowPinyin", data.getBooleanExtra("isShowPinyin", false));
            startActivityForResult(intent, RESULT_DATA_LIST);
        } else if (requestCode == RESULT_DATA_LIST && resultCode == RESULT_OK && data != null) {
            List<ReadCardModel> readCardModelList = (List<ReadCardModel>) data.getSerializableExtra("value");
            boolean isSingle = data.getBooleanExtra("isSingle", false);
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject jsonObject;
                for (int i = 0; i < readCardModelList.size(); i++) {
                    ReadCardModel readCardModel = readCardModelList.get(i);
                    jsonObject = new JSONObject();
                    jsonObject.put("name", readCardModel.getName());
                    jsonObject.put("cardType", readCardModel.getCardType());
                    jsonObject.put("cardNo", readCardModel.getCardNo());
                    jsonObject.put("birthDay", readCardModel.getBirthDay());
                    jsonObject.put("enName", readCardModel.getEnName());
                    jsonObject.put("phone", readCardModel.getPhone());
                    jsonObject.put("sex", readCardModel.getSex());
                    // Each card becomes one JSON object at index i, so the array keeps the order
                    // of the returned list.
                    jsonArray.put(i, jsonObject);
                }
                // Escape for use inside a single-quoted JavaScript string literal
                String content = jsonArray.toString().replace("\\", "\\\\").replace("'", "\\'");
                // Single mode passes '10' as the script's first argument and multiple mode passes
                // '20'.
                if (isSingle) {
                    contentWv.loadUrl("javascript:AddCardInfoList('10','" + content + "')");
                } else {
                    contentWv.loadUrl("javascript:AddCardInfoList('20','" + content + "')");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Only starts the request; isCollect changes later, when the Collect or CancelCollect
            // event arrives.
            case R.id.action_collect:
                if (isCollect) {
                    CollectBiz.getInstance().cancelCollectProduct(mProductInfo.getId());
                } else {
                    CollectBiz.getInstance().collectProduct(mProductInfo.getId());
                }
                break;
            case R.id.action_share:
                final View view = LayoutInflater.from(this).inflate(R.layout.popwindow_share, null);
                // Full-screen and focusable, so the popup takes touches and key presses while it
                // is shown.
                mSharePopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                        .LayoutParams
                        .MATCH_PARENT, true);
                // PopupWindow needs a background drawable for outside touches to dismiss it on
                // older platform versions.
                mSharePopWindow.setBackgroundDrawable(new BitmapDrawable());
                mSharePopWindow.setOutsideTouchable(true);
                // Anchored to the activity's root view, so that view id must exist in the layout.
                mSharePopWindow.showAtLocation((View) findViewById(R.id.activity_product_detail), Gravity.CENTER, 0, 0);

                TextView qqTv = (TextView) view.findViewById(R.id.qq_tv);
                TextView wechatFriendCircleTv = (TextView) view.findViewById(R.id.wechat_friendcircle_tv);
                TextView wechatTv = (TextView) view.findViewById(R.id.wechat_tv);
                TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);

                // All four options share one listener that branches on the clicked view id.
                wechatTv.setOnClickListener(shareOnClickListener);
                qqTv.setOnClickListener(shareOnClickListener);
                wechatFriendCircleTv.setOnClickListener(shareOnClickListener);
                cancelTv.setOnClickListener(shareOnClickListener);
                break;
        }
        return true;
    }

    /**
     * Share callback
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(ProductDetailActivity.this, getString(R.string.str_share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(ProductDetailActivity.this, getString(R.string.str_share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(ProductDetailActivity.this, getString(R.string.str_share_cancel));
        }
    };

    /**
     * Share option box listener
     */
    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built the same way as getHtmlUrl but on the share base address; if the JSON fails it
            // stays empty and the share goes out with an empty link.
            String shareUrl = "";
            JSONObject jsonObject;
            try {
                jsonObject = JsonUtil.getUserInfoJson();
                jsonObject.put("ProductId", mProductInfo.getId());
                String content = UrlEncodeUtil.encode(jsonObject.toString());
                shareUrl = NetApi.GET_PRODUCT_SHARE_URL + "?jsonParam=" + content;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UMImage image;
            // Every share uses the app icon as its picture.
            image = new UMImage(ProductDetailActivity.this, R.drawable.ic_launcher);

            UMShareAPI umShareAPI;
            switch (v.getId()) {
                case R.id.qq_tv:
                    // The popup is dismissed before the install check, so it closes even when the
                    // share cannot go ahead.
                    mSharePopWindow.dismiss();
                    umShareAPI = UMShareAPI.get(ProductDetailActivity.this);
                    // When the target app is not installed no share is tried and a prompt to
                    // install it is shown instead.
                    if (umShareAPI.isInstall(ProductDetailActivity.this, SHARE_MEDIA.QQ)) {
                        // Title is the product name and text is its special safeguard field, the
                        // same for every platform.
                        new ShareAction(ProductDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .withTitle(mProductInfo.getName())
                                .withText(mProductInfo.getSpecialSafeguard())
                                .withMedia(image)
                                .withTargetUrl(shareUrl)
                                .setCallback(umShareListener)
                                .share();
                    } else {
                        ToastUtil.showToast(ProductDetailActivity.this, getString(R.string.str_share_install_qq));
                    }
                    break;
                case R.id.wechat_tv:
                    mSharePopWindow.dismiss();
                    umShareAPI = UMShareAPI.get(ProductDetailActivity.this);
                    if (umShareAPI.isInstall(ProductDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        new ShareAction(ProductDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withTitle(mProductInfo.getName())
                                .withText(mProductInfo.getSpecialSafeguard())
                                .withMedia(image)
                                .withTargetUrl(shareUrl)
                                .setCallback(umShareListener)
                                .share();
                    } else {
                        ToastUtil.showToast(ProductDetailActivity.this, getString(R.string.str_share_install_wechat));
                    }
                    break;
                case R.id.wechat_friendcircle_tv:
                    mSharePopWindow.dismiss();
                    umShareAPI = UMShareAPI.get(ProductDetailActivity.this);
                    // Moments shares check the WeChat-circle target, but a missing app shows the
                    // same WeChat install prompt.
                    if (umShareAPI.isInstall(ProductDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        new ShareAction(ProductDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withTitle(mProductInfo.getName())
                                .withText(mProductInfo.getSpecialSafeguard())
                                .withMedia(image)
                                .withTargetUrl(shareUrl)
                                .setCallback(umShareListener)
                                .share();
                    } else {
                        ToastUtil.showToast(ProductDetailActivity.this, getString(R.string.str_share_install_wechat));
                    }
                    break;
                case R.id.cancel_tv:
                    // Cancel only closes the popup.
                    mSharePopWindow.dismiss();
                    break;
            }
        }
    };
}
