/*
 * Static helpers shared across screens: a login gate that opens LoginActivity while Url.USER_ID is
 * empty, a network check, one centred popup kept in popupWindows, toasts that move to the main
 * thread when needed, Glide image loading, date parsing and arithmetic, screen metrics, phone
 * validation, and saving a bitmap to the media store. Public mutable static fields also hold
 * app-wide values such as the database name and chart geometry, and any caller can change them.
 * windows and closepopup share popupWindows, and windows always closes the previous popup before
 * creating a new one.
 */
package com.work.formaldehyde.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.work.formaldehyde.activity.LoginActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 公共方法：登录跳转、网络判断、提示框、吐司、日志、图片加载、日期计算等
 */
public class ApiUtils {
    /**
     * One tag for every SetLog call, so all of its messages share a single logcat filter.
     */
    private static final String TAG = "formaldehyde";

    /** 启动时的网络状态 */
    public static boolean isNetworkConnecteds;
    /** assets 中的数据库文件名，以及复制后的记录路径 */
    public static String DB_NAME = "formaldehyde.db";
    public static String DB_LOCTION = "";
    /** 曲线图的几何参数（图表控件绘制时更新），用于定位点击气泡 */
    public static int HEIGHT = 200, WIDTH = 0, MIN_LINE = 0, MAX_LINE = 100, TEXT_SIZE = 20;
    /** 当前显示的"请稍后"提示框 */
    public static PopupWindow popupWindows;

    /** type 为 1 时，未登录则跳到登录界面；0 不跳转 */
    public static void ActivityIsLogin(Activity activity, int type) {
        // Both conditions must hold. Type 0, or any value other than 1, never redirects, and a
        // non-empty USER_ID means the user stays on the current screen.
        if (type == 1 && PublicUtils.isEmpty(Url.USER_ID)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so a missing manager and a missing active network both
        // yield false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 在 view 所在窗口中间显示提示框 */
    public static void windows(Activity activity, View view, String text) {
        // Closing first keeps only one popup on screen and prevents the previous one from being
        // dropped while it is still showing.
        closepopup();
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        // Converts 16 dp to pixels. At density 2.0 this is 32 px, and the corner radius below is
        // half of that, 16 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        textView.setBackground(background);
        popupWindows = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // view only supplies the window. The popup is centred on that window wherever view itself
        // sits, and it stays until closepopup runs.
        popupWindows.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public static void closepopup() {
        if (popupWindows != null) {
            if (popupWindows.isShowing()) {
                popupWindows.dismiss();
            }
            // Cleared even when the popup was already hidden, so the next call sees null and skips
            // the dismiss.
            popupWindows = null;
        }
    }

    public static void SetToast(final Context context, final String text) {
        // Toasts are shown on the main looper. From any other thread the call is posted there, so
        // background callbacks can call this directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void SetToast(Context context, int resId) {
        // Resolves the string resource first, then applies the same thread check.
        SetToast(context, context.getString(resId));
    }

    public static void SetLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void GET_IMAGE(Context context, String url, ImageView imageView) {
        // The load is asynchronous, so the image appears some time after this method returns.
        Glide.with(context).load(url).into(imageView);
    }

    /** "yyyy-MM-dd HH:mm:ss" 转为秒级时间戳 */
    public static String dateToStamp(String time) throws ParseException {
        // Uses the device's default time zone. Milliseconds are divided by 1000 and truncated, so
        // 1700000000123 ms becomes "1700000000". Malformed text throws ParseException to the
        // caller.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        return String.valueOf(date.getTime() / 1000);
    }

    /** 两个日期（yyyy-MM-dd 或 yyyy-M-d）相差的天数 */
    public static long dateDiff(String startTime, String endTime) {
        // Default lenient parsing also accepts single-digit month and day, which is why yyyy-M-d
        // input works with this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long diff = format.parse(endTime).getTime() - format.parse(startTime).getTime();
            // Rounds instead of truncating, so a 23- or 25-hour day across a daylight-saving
            // change still counts as one day. For example, two days minus one hour is 47/24 ≈
            // 1.96, which rounds to 2. An end date before the start date gives a negative result.
            return Math.round(diff / (1000 * 60 * 60 * 24.0));
        } catch (ParseException e) {
            e.printStackTrace();
            // Any parse failure returns 0 rather than throwing.
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks the height up by resource name. If the platform has no such dimen, the id is 0 and
        // the method returns 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** 0 白天（6 点到 18 点），1 夜晚 */
    public static int getmoning() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 6 through 17 count as day (0), and hours 18 through 5 count as night (1), so 18:00
        // gives 1.
        return hour >= 6 && hour < 18 ? 0 : 1;
    }

    /** "yyyy-MM-dd" 是星期几：1 星期日 … 7 星期六 */
    public static int getDayofWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            // On unparsable text the calendar keeps the current time, so the method returns
            // today's weekday instead of an error.
            e.printStackTrace();
        }
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** 大陆手机号 */
    public static boolean isPhoneNumber(String phone) {
        // Requires exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more. For
        // example, 13800000000 matches, while 12345678901 fails on its second digit. Null returns
        // false.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /** 把图片存到相册：在媒体库登记一张图片（Android 10 起在 Pictures 目录），再写入内容 */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The current milliseconds make the display name differ between saves.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "qr_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH is used only from Android 10 (Q) onward. On older versions the media store
        // picks the folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the media store refuses the row, which leaves nothing to write
        // or to clean up.
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Success needs both a stream and a compress that returns true. PNG is lossless, so
            // the quality value of 100 does not change the output.
            if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a null stream, a failed compress or an IOException. Deleting the row stops an
        // empty image entry from remaining in the gallery.
        resolver.delete(uri, null, null);
        return false;
    }
}
