// Stand-in for the Umeng share and sign-in service, written for this project from its caller
// WXEntryActivity: the screen WeChat calls back into. The stand-in gets no callbacks, so it closes
// at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
