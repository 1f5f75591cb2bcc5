/*
 * Static helpers: an empty-string test, the installed version name, opening the app-market page,
 * and cache handling. getTotalCacheSize and clearAllCache both walk the internal and external
 * cache directories recursively. The first sums file lengths and formats the total through
 * getFormatSize, and the second deletes the entries inside each directory.
 */
package com.work.formaldehyde.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.math.BigDecimal;

/**
 * 公共工具：判空、版本号、应用市场评分、缓存大小与清理
 */
public class PublicUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as non-empty. Only null and "" return true.
        return str == null || str.equals("");
    }

    /** 当前版本名 */
    public static String initVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns empty text instead of throwing when the package lookup fails.
            return "";
        }
    }

    /** 打开应用市场的本应用页面 */
    public static void toMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // market screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles market: links, so the user gets a message
            // instead of a crash.
            ApiUtils.SetToast(context, "未安装应用市场");
        }
    }

    /** 内部与外部缓存目录的总大小 */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null, and getFolderSize counts a null directory as 0
        // bytes.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a missing or unreadable directory, and such a directory
        // counts as empty.
        File[] files = file == null ? null : file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            // Children are removed first because File.delete fails on a non-empty directory. The
            // two cache directories passed in are kept, because only their entries are deleted.
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f);
                }
                f.delete();
            }
        }
    }

    /** 字节数格式化为 K / MB / GB */
    private static String getFormatSize(double size) {
        // Each step divides by 1024. For example, 1,572,864 bytes is 1536 KB, then 1.5 MB, so the
        // result is "1.50MB". Anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // HALF_UP rounding at scale 2 always prints exactly two decimals, for example
            // "12.30KB".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
