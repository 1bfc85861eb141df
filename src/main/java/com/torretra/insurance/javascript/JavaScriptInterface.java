/*
 * Lets script in a web page call native actions through methods marked @JavascriptInterface. The
 * methods start activities from the stored context, finish that context, show a toast, or post
 * events on the default EventBus for other components to handle. OrderToPay and H5Redirect cast
 * the context to Activity, so it must be one.
 */
package com.torretra.insurance.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.torretra.insurance.event.CaptureEvent;
import com.torretra.insurance.event.InvalidTokenEvent;
import com.torretra.insurance.ui.order.PayActivity;
import com.torretra.insurance.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class JavaScriptInterface {
    Context mContext;

    public JavaScriptInterface(Context c) {
        mContext = c;
    }

    // 此处的方法一定不能丢了注解。
    @JavascriptInterface
    public void OrderToPay(String orderno) {
        Intent intent = new Intent(mContext, PayActivity.class);
        // The order number is passed under the "value" extra key.
        intent.putExtra("value", orderno);
        mContext.startActivity(intent);
        ((Activity)mContext).finish();
    }

    @JavascriptInterface
    public void ImageRecognition(int bx, int isNeedPinYin){
        // Only the value 10 turns pinyin display on; any other number turns it off.
        boolean showPinyin =( isNeedPinYin == 10 );
        EventBus.getDefault().post(new CaptureEvent(bx, showPinyin));
    }

    @JavascriptInterface
    public void Call(String number){
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void Alert(int isToast, String info){
        ToastUtil.showToast(mContext, info);
    }

    @JavascriptInterface
    public void H5Redirect(int type){
        ((Activity)mContext).finish();

    }

    @JavascriptInterface
    public void LogOut(){
        // Posting this event hands logout handling to whichever subscribers listen for invalid
        // tokens.
        EventBus.getDefault().post(new InvalidTokenEvent("无效的身份验证信息"));
    }

}
