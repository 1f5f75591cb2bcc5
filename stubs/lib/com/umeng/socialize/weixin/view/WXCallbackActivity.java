// Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize.weixin.view), which no registry
// serves: a small replacement written from the app's calls (the app's wxapi.WXEntryActivity extends
// it). WeChat would open it with a share's answer; the ShareAction stand-in never leaves the app,
// so there is no answer to handle and it closes at once.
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
