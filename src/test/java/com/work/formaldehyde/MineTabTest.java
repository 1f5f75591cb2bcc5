/*
 * Robolectric tests of the screens reached from MainActivity's Mine tab, run against the backend
 * held by ScreenTestBase. They cover login, phone, WeChat and Alipay binding, cache clearing and
 * logout, adding and editing addresses with the city picker, and the feedback and merchant forms
 * with image uploads. Also covered are the service QR code, share and rate, local form checks,
 * server refusals and offline behaviour. A started screen is found with next(), then built from
 * that same intent by open(), which checks its class; controllers kept in opened are torn down
 * after each test. Asynchronous replies are awaited by polling waitUntil, and results are read
 * from Url's static fields, preferences and the backend's JSON tables.
 */
package com.work.formaldehyde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lljjcoder.style.citylist.CityListSelectActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.work.formaldehyde.activity.AboutUsActivity;
import com.work.formaldehyde.activity.AddressActivity;
import com.work.formaldehyde.activity.BusinessSettlementActivity;
import com.work.formaldehyde.activity.FanKuiActivity;
import com.work.formaldehyde.activity.KeFuActivity;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.activity.MainActivity;
import com.work.formaldehyde.activity.SelectAddressActivity;
import com.work.formaldehyde.activity.SetActivity;
import com.work.formaldehyde.activity.SetPhoneActivity;
import com.work.formaldehyde.activity.SetWechatActivity;
import com.work.formaldehyde.activity.SetZhiFuBaoActivity;
import com.work.formaldehyde.activity.YinSiActivity;
import com.work.formaldehyde.activity.YongHuXieYiActivity;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's jobs: login, settings, addresses, feedback, merchant onboarding, service, share and rate. */
public class MineTabTest extends ScreenTestBase {
    /**
     * Controllers to pause, stop and destroy after each test. mineTab() adds MainActivity before
     * any other screen, which aboutClearCacheAndLogOut relies on when it reads index 0.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** MainActivity with the Mine tab selected */
    private MainActivity mineTab() {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // closeScreens can destroy it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        click(main.get(), R.id.tab_mine);
        return main.get();
    }

    /** the intent started last, past the weather tab's location permission requests */
    private static Intent next(Activity activity) {
        Intent intent = nextStarted(activity);
        // Drops any run of ACTION_REQUEST_PERMISSIONS intents. The result is null once nothing
        // else was started, which tests use to show that no screen was launched.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = nextStarted(activity);
        }
        return intent;
    }

    /** builds the screen that was started, checking that it is the expected one */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent started) {
        assertNotNull("nothing started", started);
        // Comparing class names makes a wrong target fail here with both names shown, before the
        // screen is built.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** the record of the backend's table with that key */
    private JsonObject row(String table, String key, String value) {
        // Holds backend.db's monitor while scanning and compares the key field as a string, so
        // numeric ids are passed as "3". Returns null when no record matches, and callers that
        // chain a get on the result then fail with a NullPointerException.
        synchronized (backend.db) {
            for (JsonElement e : backend.db.getAsJsonArray(table)) {
                if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** the settings screen, opened from the Mine tab's settings icon */
    private ActivityController<SetActivity> settings() {
        MainActivity main = mineTab();
        // The settings screen is reached through the jiance_comeback view of the Mine tab.
        click(main, R.id.jiance_comeback);
        ActivityController<SetActivity> set = open(SetActivity.class, next(main));
        opened.add(set);
        return set;
    }

    /** opens a binding screen from the settings, fills and submits it, and comes back to the settings */
    private <T extends Activity> void bind(ActivityController<SetActivity> set, int row, Class<T> type, Consumer<T> fill) {
        click(set.get(), row);
        // The binding screen is built from the intent the settings row started, and the settings
        // screen is then paused and stopped as it would be while covered.
        T screen = open(type, next(set.get())).get();
        set.pause().stop();
        fill.accept(screen);
        click(screen, R.id.submit_user);
        assertTrue(waitUntil(screen::isFinishing));
        // Restarting and resuming the settings screen comes last, and the caller's label checks
        // run after it.
        set.restart().start().resume();
    }

    /** picks the named city in the city list AddressActivity opens, and hands the result back */
    private void pickCity(AddressActivity address, String city) {
        click(address, R.id.check_city);
        Intent pick = next(address);
        CityListSelectActivity cities = open(CityListSelectActivity.class, pick).get();
        // The city list is taken as the second child of the screen's root layout, found under
        // android.R.id.content.
        ViewGroup root = (ViewGroup) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (int i = 0; i < list.getCount(); i++) {
            if (city.equals(list.getItemAtPosition(i))) {
                // Clicks the matching row by position, with a null view and an id equal to the
                // position. If no row matches, nothing is clicked and the weizhi check below
                // fails.
                list.performItemClick(null, i, i);
            }
        }
        // The city screen's result code and intent are passed back to AddressActivity by hand with
        // receiveResult, because Robolectric does not deliver results between separately built
        // activities.
        shadowOf(address).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(city, text(address, R.id.weizhi));
    }

    /** the row of the Mine tab opens its screen (logged in) */
    private <T extends Activity> T fromMineTab(int row, Class<T> type) {
        MainActivity main = mineTab();
        click(main, row);
        ActivityController<T> screen = open(type, next(main));
        opened.add(screen);
        return screen.get();
    }

    private View popup() {
        // Takes the latest PopupWindow Robolectric recorded for the application and requires it to
        // be showing before returning its content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent addressForm(String city) {
        SharedPrefUtil pref = new SharedPrefUtil(RuntimeEnvironment.getApplication(), "user");
        // The city is stored before the form is built; addressWithoutAStoredCityAsksForOne passes
        // null here and expects the form to ask for a city. The intent carries opentype "0".
        pref.putString("location_city_address", city);
        pref.commit();
        return new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("opentype", "0");
    }

    /** a small PNG in the app's cache dir, as a picker would give it */
    private static Uri picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8x8 ARGB image as PNG at quality 100 and returns a file Uri to it; a file
            // of the same name is overwritten.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void loginFromTheMineTabShowsTheUserAndLoadsTheDefaultAddress() {
        // Cleared first, so the wait at the end only passes once the default address has been
        // loaded after this login.
        Url.MORENDIZHI = "";
        MainActivity main = mineTab();
        assertEquals("点击登录", text(main, R.id.username));
        click(main, R.id.username);
        LoginActivity login = open(LoginActivity.class, next(main)).get();

        // The agreement and privacy links each open a screen whose tv_content shows the matching
        // string resource.
        click(login, R.id.yonghuxieyi);
        assertEquals(main.getString(R.string.user_agreement_text),
                text(open(YongHuXieYiActivity.class, next(login)).get(), R.id.tv_content));
        click(login, R.id.yinsizhengce);
        assertEquals(main.getString(R.string.privacy_policy_text),
                text(open(YinSiActivity.class, next(login)).get(), R.id.tv_content));

        type(login, R.id.edit_phone, "13800000000");
        click(login, R.id.get_soupt);
        assertTrue(waitUntil(() -> backend.issuedCode("13800000000") != null));
        // The code the backend issued is read back and typed in.
        type(login, R.id.edit_post, backend.issuedCode("13800000000"));
        click(login, R.id.submit_user);
        assertTrue(waitUntil(login::isFinishing));

        // After login the Mine tab shows the phone as the username, and the default address loaded
        // afterwards carries the value waited for below along with the same phone.
        assertEquals("13800000000", text(main, R.id.username));
        assertTrue(waitUntil(() -> Url.MORENDIZHI.equals("朝阳区建国路88号3单元502")));
        assertEquals("13800000000", Url.MORENPHONE);
    }

    @Test
    public void bindPhoneWechatAndAlipayFromTheSettings() {
        String uid = loginAs("13900000031")[0];
        synchronized (backend.db) {
            // The user's phone is blanked in the backend record and in Url, so all three rows
            // start as unbound.
            row("users", "user_id", uid).addProperty("user_phone", "");
        }
        Url.USER_PHONE_NAME = "";
        ActivityController<SetActivity> set = settings();
        assertEquals("未绑定", text(set.get(), R.id.sjhbd));
        assertEquals("未绑定", text(set.get(), R.id.wxbd));
        assertEquals("未绑定", text(set.get(), R.id.zfbbd));

        // Each bind call opens the row's screen, fills it, submits it, waits for it to finish and
        // brings the settings back before its label is checked.
        bind(set, R.id.sjhm, SetPhoneActivity.class, phone -> {
            type(phone, R.id.edit_phone, "13900000032");
            click(phone, R.id.get_soupt);
            assertTrue(waitUntil(() -> backend.issuedCode("13900000032") != null));
            type(phone, R.id.edit_post, backend.issuedCode("13900000032"));
        });
        assertEquals("已绑定", text(set.get(), R.id.sjhbd));
        bind(set, R.id.wx, SetWechatActivity.class, wechat -> type(wechat, R.id.wx_name, "wx_zhang"));
        assertEquals("已绑定", text(set.get(), R.id.wxbd));
        bind(set, R.id.zfb, SetZhiFuBaoActivity.class, alipay -> {
            type(alipay, R.id.zfb_name, "zhang@example.com");
            type(alipay, R.id.pp_name, "张三");
        });
        assertEquals("已绑定", text(set.get(), R.id.zfbbd));

        // The backend record holds all four values that were submitted.
        JsonObject record = row("users", "user_id", uid);
        assertEquals("13900000032", record.get("user_phone").getAsString());
        assertEquals("wx_zhang", record.get("user_wechat").getAsString());
        assertEquals("zhang@example.com", record.get("user_zfb_zh").getAsString());
        assertEquals("张三", record.get("user_zfb_name").getAsString());
    }

    @Test
    public void aboutClearCacheAndLogOut() throws IOException {
        loginAs("13900000041");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2 << 20 is 2,097,152 bytes, two mebibytes, which the settings screen is expected to
            // show as "2.00MB".
            out.write(new byte[2 << 20]);
        }
        ActivityController<SetActivity> set = settings();
        // Index 0 is the MainActivity that mineTab() added inside settings().
        MainActivity main = (MainActivity) opened.get(0).get();
        assertEquals("2.00MB", text(set.get(), R.id.qkhcbd));

        click(set.get(), R.id.gywm);
        open(AboutUsActivity.class, next(set.get()));

        click(set.get(), R.id.qchc);
        // Confirms the dialog, runs pending main-looper work, then advances the looper clock two
        // seconds so tasks posted with a delay also run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(cached.exists());
        // An emptied cache is shown as "0K".
        assertEquals("0K", text(set.get(), R.id.qkhcbd));

        // Logout finishes the settings screen and clears Url's user id and token and the stored
        // user_id. The Mine tab then shows the login prompt again, and the aldd row leads to
        // LoginActivity.
        click(set.get(), R.id.esc);
        assertTrue(set.get().isFinishing());
        assertEquals("", Url.USER_ID);
        assertEquals("", Url.LOGIN_TOKEN);
        assertEquals("", new SharedPrefUtil(main, "user").getString("user_id", ""));
        assertEquals("点击登录", text(main, R.id.username));
        click(main, R.id.aldd);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void addAndEditAnAddressWithTheCityPicker() {
        loginAs("13800000000");
        ActivityController<SetActivity> set = settings();
        click(set.get(), R.id.shdz);
        ActivityController<SelectAddressActivity> manage = open(SelectAddressActivity.class, next(set.get()));
        opened.add(manage);
        ListView list = (ListView) manage.get().findViewById(R.id.city_manage_list);
        // This user starts with two addresses in the backend. The adapter is set asynchronously,
        // so both its presence and its count are polled.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));

        click(manage.get(), R.id.submit);
        AddressActivity add = open(AddressActivity.class, next(manage.get())).get();
        // The list screen goes to the background while the form covers it.
        manage.pause().stop();
        pickCity(add, "广州市");
        type(add, R.id.name, "赵六");
        type(add, R.id.phone, "13700000000");
        type(add, R.id.address, "天河区体育西路1号");
        ((Switch) add.findViewById(R.id.mraddress)).setChecked(true);
        click(add, R.id.submit);
        assertTrue(waitUntil(add::isFinishing));
        // The new address gets id 3 and is marked default, and address 1 loses its default flag.
        JsonObject added = row("addresses", "id", "3");
        assertEquals("广州市", added.get("consignee_city").getAsString());
        assertEquals("天河区体育西路1号", added.get("consignee_addr").getAsString());
        assertEquals("1", added.get("isdefault").getAsString());
        assertEquals("0", row("addresses", "id", "1").get("isdefault").getAsString());

        // The count is polled after the list screen is resumed, because it only reaches 3 once the
        // list is refreshed.
        manage.restart().start().resume();
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 3));
        // Position 2 is the new default address, and its delf_text view is visible.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delf_text).getVisibility());
        // Clicking tianqi_qingkuang in that row opens the edit form filled from the record,
        // including the default switch.
        row.findViewById(R.id.tianqi_qingkuang).performClick();
        AddressActivity edit = open(AddressActivity.class, next(manage.get())).get();
        manage.pause().stop();
        assertEquals("赵六", text(edit, R.id.name));
        assertTrue(((Switch) edit.findViewById(R.id.mraddress)).isChecked());
        pickCity(edit, "深圳市");
        type(edit, R.id.address, "南山区科技园2号");
        click(edit, R.id.submit);
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals("深圳市", row("addresses", "id", "3").get("consignee_city").getAsString());
        assertEquals("南山区科技园2号", row("addresses", "id", "3").get("consignee_addr").getAsString());
        assertEquals("1", row("addresses", "id", "3").get("isdefault").getAsString());
        // Editing changes record 3 in place, so the table still has three rows.
        assertEquals(3, backend.db.getAsJsonArray("addresses").size());
    }

    @Test
    public void feedbackIsSentWithItsImage() throws IOException {
        String uid = loginAs("13900000051")[0];
        FanKuiActivity feedback = fromMineTab(R.id.yjfk, FanKuiActivity.class);
        click(feedback, R.id.addimg);
        Intent pick = next(feedback);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The content resolver is given a stream for this Uri that holds an 8x8 PNG, so the
        // feedback screen can read the picked image.
        Uri image = Uri.parse("content://com.example.gallery/images/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(feedback.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray()));
        // The pick result is delivered by hand, with the image Uri as its data.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        type(feedback, R.id.fankui_edittext, "检测结果页面希望能导出");
        click(feedback, R.id.fankui_tijiao);
        assertTrue(waitUntil(feedback::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = backend.db.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(uid, sent.get("uid").getAsString());
        assertEquals("检测结果页面希望能导出", sent.get("opinion").getAsString());
        // The images field holds the uploaded file's URL under the backend's base URL.
        assertEquals(backend.baseUrl() + "upload/f1.png", sent.get("images").getAsString());
    }

    @Test
    public void merchantApplicationWithUploadedImages() throws IOException {
        String uid = loginAs("13900000061")[0];
        // Camera permission is granted before the form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BusinessSettlementActivity form = fromMineTab(R.id.rl_business_settlement, BusinessSettlementActivity.class);

        click(form, R.id.iv_yingyezhizhao);
        // The photo entry of the popup starts a picker whose result is a file Uri. After the
        // upload, the form fetches the image from /upload/f1.png, which the wait watches for.
        popup().findViewById(R.id.photo).performClick();
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(picture("licence.png")));
        assertTrue(waitUntil(() -> backend.requests.contains("GET /upload/f1.png")));

        // External storage is marked mounted before the take entry starts the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(form, R.id.iv_mendianzhao);
        popup().findViewById(R.id.take).performClick();
        Intent camera = next(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result carries a bitmap in the "data" extra, and its upload is watched for as
        // f2.jpg.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        assertTrue(waitUntil(() -> backend.requests.contains("GET /upload/f2.jpg")));

        GridView grid = (GridView) form.findViewById(R.id.gridview);
        // Clicking position 0 of the grid opens the same popup for a case picture; afterwards the
        // grid is expected to hold two items.
        grid.performItemClick(null, 0, 0);
        popup().findViewById(R.id.photo).performClick();
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(picture("case.png")));
        assertTrue(waitUntil(() -> grid.getAdapter().getCount() == 2));

        type(form, R.id.et_username, "洁净家除醛");
        type(form, R.id.et_phone, "13900000061");
        type(form, R.id.et_weixin, "jjj_chuquan");
        type(form, R.id.et_address, "北京市海淀区中关村大街1号");
        click(form, R.id.tv_submit);
        assertTrue(waitUntil(form::isFinishing));
        JsonObject sent = backend.db.getAsJsonArray("applications").get(0).getAsJsonObject();
        assertEquals(uid, sent.get("uid").getAsString());
        assertEquals("洁净家除醛", sent.get("name").getAsString());
        // permit, store and documen carry the three uploaded URLs in the order the images were
        // added.
        assertEquals(backend.baseUrl() + "upload/f1.png", sent.get("permit").getAsString());
        assertEquals(backend.baseUrl() + "upload/f2.jpg", sent.get("store").getAsString());
        assertEquals(backend.baseUrl() + "upload/f3.png", sent.get("documen").getAsString());
    }

    @Test
    public void customerServiceQrLoadsAndIsSavedToTheGallery() throws IOException {
        loginAs("13900000071");
        KeFuActivity kefu = fromMineTab(R.id.kf, KeFuActivity.class);
        // beizhu becomes visible after the QR code loads, and imgurl then holds its URL from the
        // backend.
        assertTrue(waitUntil(() -> kefu.findViewById(R.id.beizhu).getVisibility() == View.VISIBLE));
        assertEquals(backend.baseUrl() + "img/kefu_qr.png", kefu.imgurl);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the first gallery image's stream: this JVM does not let Robolectric close a media file's descriptor
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(kefu.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        click(kefu, R.id.kefuimg);
        // The dangqian entry of the popup saves the QR image, and success is reported by a toast.
        popup().findViewById(R.id.dangqian).performClick();
        assertTrue(waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        try (Cursor saved = kefu.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            // Exactly one gallery entry exists and its display name starts with qr_; the bytes
            // written to it must decode as a bitmap.
            assertEquals(1, saved.getCount());
            assertTrue(saved.moveToFirst() && saved.getString(0).startsWith("qr_"));
        }
        assertNotNull(BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size()));
    }

    @Test
    public void shareAndRateTheApp() {
        loginAs("13900000081");
        MainActivity main = mineTab();
        // ShareAction.SHARES records every share, so comparing the count before and after the
        // click shows that exactly one was added.
        int shares = ShareAction.SHARES.size();
        click(main, R.id.tj);
        assertEquals(shares + 1, ShareAction.SHARES.size());
        ShareAction share = ShareAction.SHARES.get(shares);
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals(Url.FENXIANG_TITLE, share.getText());
        // The shared web link and the market intent below both name the app's package.
        assertEquals("https://sj.qq.com/myapp/detail.htm?apkName=com.work.formaldehyde", share.getWeb().toUrl());

        click(main, R.id.pj);
        Intent market = next(main);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.work.formaldehyde", market.getDataString());
    }

    @Test
    public void loggedOutEntriesOpenLogin() {
        MainActivity main = mineTab();
        // While logged out, each of these rows starts LoginActivity instead of its own screen.
        int[] rows = {R.id.tuihuo, R.id.aldd, R.id.user_headimg, R.id.username, R.id.jiance_comeback, R.id.daizhifu,
                R.id.daipingjia, R.id.daishouhuo, R.id.yjfk, R.id.rl_business_settlement, R.id.tj, R.id.kf, R.id.mine_tongzhi};
        int shares = ShareAction.SHARES.size();
        for (int row : rows) {
            click(main, row);
            assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        }
        // tj is among the rows, and it added no share while logged out.
        assertEquals(shares, ShareAction.SHARES.size());
        // Rating does not need a login: pj still starts an ACTION_VIEW intent.
        click(main, R.id.pj);
        assertEquals(Intent.ACTION_VIEW, next(main).getAction());
    }

    @Test
    public void formChecksStopBeforeSending() {
        loginAs("13900000091");
        // Each screen here is built directly with a null intent, without going through the Mine
        // tab.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.edit_phone, "13900000091");
        // A three-digit code is refused before anything is sent.
        type(login, R.id.edit_post, "123");
        click(login, R.id.submit_user);
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());

        SetPhoneActivity phone = start(SetPhoneActivity.class, null);
        // A ten-digit number is refused locally with a toast.
        type(phone, R.id.edit_phone, "1390000009");
        click(phone, R.id.get_soupt);
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        // An empty phone is submitted too; no toast is checked for it, only that no request
        // follows.
        type(phone, R.id.edit_phone, "");
        click(phone, R.id.submit_user);

        // With a city stored, the form checks name, phone and address in that order, giving one
        // toast for each missing field.
        AddressActivity address = start(AddressActivity.class, addressForm("北京市"));
        click(address, R.id.submit);
        assertEquals("请输入收货人名称!", ShadowToast.getTextOfLatestToast());
        type(address, R.id.name, "周七");
        click(address, R.id.submit);
        assertEquals("请输入收货人电话!", ShadowToast.getTextOfLatestToast());
        type(address, R.id.phone, "13600000000");
        click(address, R.id.submit);
        assertEquals("请输入详细地址!", ShadowToast.getTextOfLatestToast());

        FanKuiActivity feedback = start(FanKuiActivity.class, null);
        click(feedback, R.id.fankui_tijiao);
        // Empty feedback shows the edtext_null string.
        assertEquals(feedback.getString(R.string.edtext_null), ShadowToast.getTextOfLatestToast());

        BusinessSettlementActivity form = start(BusinessSettlementActivity.class, null);
        click(form, R.id.tv_submit);
        // The merchant form checks its text fields before the licence image; with all four filled
        // in, the missing licence stops it.
        assertEquals("请输入您的名字", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_username, "洁净家");
        type(form, R.id.et_phone, "13900000091");
        type(form, R.id.et_weixin, "jjj");
        type(form, R.id.et_address, "海淀区");
        click(form, R.id.tv_submit);
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

        // Half a second of main-looper time lets any delayed send happen before the final check
        // that no API request was made; the list of requests is used as the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(apiRequests().toString(), apiRequests().isEmpty());
    }

    @Test
    public void serverRefusesAWrongCodeAndAStaleToken() {
        String uid = loginAs("13900000101")[0];
        Url.USER_PHONE_NAME = "";
        SetPhoneActivity phone = start(SetPhoneActivity.class, null);
        type(phone, R.id.edit_phone, "13900000102");
        click(phone, R.id.get_soupt);
        assertTrue(waitUntil(() -> backend.issuedCode("13900000102") != null));
        // The wrong code is derived from the issued one: "111111" if the backend issued "000000",
        // otherwise "000000", so it never matches.
        type(phone, R.id.edit_post, "000000".equals(backend.issuedCode("13900000102")) ? "111111" : "000000");
        click(phone, R.id.submit_user);
        assertTrue(waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal leaves the phone unset and the screen open.
        assertEquals("", Url.USER_PHONE_NAME);
        assertFalse(phone.isFinishing());

        // The backend refuses this token, so the WeChat bind, the address save and the list fetch
        // that follow all fail.
        Url.LOGIN_TOKEN = "stale";
        SetWechatActivity wechat = start(SetWechatActivity.class, null);
        type(wechat, R.id.wx_name, "wx_stale");
        click(wechat, R.id.submit_user);
        assertTrue(waitUntil(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", Url.USER_WECHAT_NAME);

        AddressActivity address = start(AddressActivity.class, addressForm("北京市"));
        type(address, R.id.name, "周七");
        type(address, R.id.phone, "13600000000");
        type(address, R.id.address, "西城区1号");
        click(address, R.id.submit);
        assertTrue(waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(address.isFinishing());

        SelectAddressActivity list = start(SelectAddressActivity.class, null);
        waitForRequest("GET /api/getaddresslist");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The list request is sent, but after the failed reply the ListView has no adapter.
        assertEquals(null, ((ListView) list.findViewById(R.id.city_manage_list)).getAdapter());
        // The backend kept the old phone, no WeChat name and still two addresses.
        JsonObject record = row("users", "user_id", uid);
        assertEquals("", record.get("user_wechat").getAsString());
        assertEquals("13900000101", record.get("user_phone").getAsString());
        assertEquals(2, backend.db.getAsJsonArray("addresses").size());
    }

    @Test
    public void addressWithoutAStoredCityAsksForOne() {
        loginAs("13900000111");
        // With no city stored, submitting stops with a toast until a city is picked, and the
        // address is then saved as record 3.
        AddressActivity address = start(AddressActivity.class, addressForm(null));
        type(address, R.id.name, "吴八");
        type(address, R.id.phone, "13600000001");
        type(address, R.id.address, "越秀区2号");
        click(address, R.id.submit);
        assertEquals("请选择城市!", ShadowToast.getTextOfLatestToast());
        pickCity(address, "广州市");
        click(address, R.id.submit);
        assertTrue(waitUntil(address::isFinishing));
        assertEquals("广州市", row("addresses", "id", "3").get("consignee_city").getAsString());
    }

    @Test
    public void merchantImagesAfterADeniedCameraAndASlowUpload() throws IOException {
        loginAs("13900000121");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BusinessSettlementActivity form = start(BusinessSettlementActivity.class, null);
        click(form, R.id.iv_yingyezhizhao);
        popup().findViewById(R.id.take).performClick();
        // The take entry asks for the camera with request code 300. Denying it starts nothing, so
        // next returns null.
        assertEquals(300, shadowOf(form).getLastRequestedPermission().requestCode);
        form.onRequestPermissionsResult(300, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, next(form));

        // the licence is still uploading when the store photo is tapped
        backend.delayMs = 1500;
        popup().findViewById(R.id.photo).performClick();
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(picture("licence.png")));
        // The store image is tapped before the licence upload has been fetched back.
        click(form, R.id.iv_mendianzhao);
        assertTrue(waitUntil(() -> backend.requests.contains("GET /upload/f1.png")));
        type(form, R.id.et_username, "洁净家");
        type(form, R.id.et_phone, "13900000121");
        type(form, R.id.et_weixin, "jjj");
        type(form, R.id.et_address, "海淀区");
        click(form, R.id.tv_submit);
        // The licence check comes before the store photo, as formChecksStopBeforeSending shows, so
        // this toast means the licence passed and no store image was set.
        assertEquals("请上传门店照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceQrIsSavedOnceStorageIsAllowed() {
        loginAs("13900000131");
        KeFuActivity kefu = start(KeFuActivity.class, null);
        assertTrue(waitUntil(() -> kefu.imgurl != null));
        click(kefu, R.id.kefuimg);
        // The QR image asks for storage with request code 100. A denial shows a toast, and a grant
        // after the permission is allowed opens the popup with dangqian.
        assertEquals(100, shadowOf(kefu).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        kefu.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开起权限，否则无法保存二维码", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        kefu.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(popup().findViewById(R.id.dangqian));
    }

    @Test
    public void settingsAndWechatBindingWithoutANetwork() {
        loginAs("13900000141");
        Url.USER_WECHAT_NAME = "wx_bound";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is removed and the settings screen is created and cycled through
        // pause, stop, restart and resume; nothing is asserted about it.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class).setup();
        opened.add(set);
        set.pause().stop().restart().start().resume();

        // The network is restored, but the backend is stopped, so the WeChat bind request fails.
        shadowOf(cm).setActiveNetworkInfo(network);
        backend.stop();
        SetWechatActivity wechat = start(SetWechatActivity.class, null);
        type(wechat, R.id.wx_name, "wx_new");
        click(wechat, R.id.submit_user);
        assertTrue(waitUntil(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast())));
        // After the failure ApiUtils.popupWindows is null and the bound name keeps its earlier
        // value.
        assertEquals(null, ApiUtils.popupWindows);
        assertEquals("wx_bound", Url.USER_WECHAT_NAME);
    }
}
