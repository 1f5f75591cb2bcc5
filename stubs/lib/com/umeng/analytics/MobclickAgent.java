// Stand-in for Umeng's MobclickAgent (com.umeng.analytics). The real SDK is served
// (com.umeng.umsdk:common) but is a remote analytics service that uploads to Umeng's servers; the
// app must run here with no network but its own backend. This small replacement, written from the
// app's calls, records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
