package com.work.formaldehyde.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pangle (穿山甲) ad SDK's holder: the ad SDK is not part of this build, so init only
 * records that it was asked for. No screen of the app shows ads.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            sInit = true;
            Log.i("TTAdManagerHolder", "ad SDK stand-in: init " + context.getPackageName());
        }
    }
}
