// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), which no registry serves (and a
// remote share service): a small replacement written from the app's calls. It keeps the WeChat
// app id and secret; the ShareAction stand-in never leaves the app, so nothing else reads them.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
