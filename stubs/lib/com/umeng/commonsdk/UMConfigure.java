// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk). The real SDK is served
// (com.umeng.umsdk:common) but is a remote analytics service: once initialised it uploads to
// Umeng's servers, and the app must run here with no network but its own backend. This small
// replacement, written from the app's calls, records and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // analytics stand-in: nothing to set up
    }

    public static void setProcessEvent(boolean enable) {
        // analytics stand-in: nothing is counted
    }
}
