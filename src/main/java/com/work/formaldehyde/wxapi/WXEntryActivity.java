/*
 * Subclasses the Umeng social library's WeChat callback activity; onCreate only defers to the
 * superclass.
 */
package com.work.formaldehyde.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
