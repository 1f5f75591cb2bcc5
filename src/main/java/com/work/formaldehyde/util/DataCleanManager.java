/*
 * Forwards to PublicUtils.getTotalCacheSize and returns internal plus external cache size as
 * formatted text such as "1.50MB".
 */
package com.work.formaldehyde.util;

import android.content.Context;

/**
 * 缓存大小（计算与清理见 PublicUtils）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        return PublicUtils.getTotalCacheSize(context);
    }
}
