/*
 * Robolectric tests that drive the order, logistics, review and after-sales screens of the app
 * against a test backend whose JSON store, backend.db, they read and change directly. Each test
 * logs in and starts screens through start, which keeps every controller in started so that
 * comeBack can later replay the return-to-screen lifecycle. Screen replies arrive asynchronously,
 * so the tests poll with waitUntil before asserting and find list rows by the visible texts under
 * them. The order, field, set and copyOrder helpers hold backend.db's lock for every read or
 * change. The static ChangeAddressCallBack listener is cleared after each test.
 */
package com.work.formaldehyde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.work.formaldehyde.activity.AddressActivity;
import com.work.formaldehyde.activity.ApplySaleActivity;
import com.work.formaldehyde.activity.CheckWuLiuActivity;
import com.work.formaldehyde.activity.CompostActivity;
import com.work.formaldehyde.activity.GoodsDetailsActivity;
import com.work.formaldehyde.activity.MainActivity;
import com.work.formaldehyde.activity.OrderDetailsActivity;
import com.work.formaldehyde.activity.OrdersActivity;
import com.work.formaldehyde.activity.QuXiaoDingDanActivity;
import com.work.formaldehyde.activity.ReturnSaleActivity;
import com.work.formaldehyde.activity.TuiKuanJinDuActivity;
import com.work.formaldehyde.callback.ChangeAddressCallBack;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: orders, logistics, reviews and after-sales, from the Mine tab against the backend replacement. */
@Config(qualifiers = "w360dp-h2000dp") // tall enough to lay out every order row
public class OrdersJobsTest extends ScreenTestBase {
    /**
     * Account passed to loginAs at the start of every test.
     */
    private static final String DEMO = "13800000000";
    /**
     * Holds only the activities created through start. comeBack looks its argument up here, so
     * passing any other activity gets null and throws a NullPointerException.
     */
    private final Map<Activity, ActivityController<?>> started = new HashMap<>();

    // ------------------------------------------------------------------ helpers

    @After
    public void dropTheListsCallback() {
        // The listener is a static field and outlives the test, so a later test could otherwise
        // call into an activity from an earlier one.
        ChangeAddressCallBack.setListener(null); // static: OrdersActivity sets it
    }

    /**
     * setup() takes the activity through create, start, resume and visible before returning, so
     * its views are laid out and its first requests have been sent.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.put(controller.get(), controller);
        return controller.get();
    }

    /** the user comes back to this screen from the one it started (its scene transition ends) */
    private void comeBack(Activity activity) {
        // The restart path calls onRestart, onStart and onResume without a new onCreate, so any
        // reload the screen does on return runs while its existing views stay in place.
        started.get(activity).pause().stop().restart().resume();
    }

    /** OrdersActivity as the Mine tab starts it, once its list shows that many rows */
    private OrdersActivity ordersList(String mode, int rows) {
        // The tests pass the "orders" extra as "all", "tobe_paid", "received" or "evaluated", and
        // each value selects which orders the list requests.
        OrdersActivity activity = start(OrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("orders", mode));
        ListView list = activity.findViewById(R.id.daizhifulist);
        // getChildCount counts only the rows that are laid out, which is why the class config
        // gives a tall screen. With a short screen, rows below the fold would never be counted.
        assertTrue(waitUntil(() -> list.getChildCount() == rows));
        return activity;
    }

    /**
     * Static helper that hands back the list view with the given id; the caller's variable type
     * does the cast.
     */
    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** the shown row holding that text */
    private static View row(ListView list, String text) {
        // Only laid-out children are searched, and the first match wins. Two rows that share the
        // text would always resolve to the upper one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Failing here names the missing text, which is clearer than a later NullPointerException
        // from a caller.
        throw new AssertionError("no row with " + text);
    }

    /** texts of the visible TextViews under the view */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE contributes nothing, and neither do its children. This
        // is how the tests prove an action is hidden; for example, the 评价 check on a waiting row
        // relies on it.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
            // The instanceof test sits in the loop condition, so a plain view loops zero times.
            // The walk is depth-first in child order with the parent's own text first, and the
            // list comparisons at the details and ApplySale screens rely on that order.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static String text(Activity a, int id) {
        // Searching from the decor view covers the whole window of the activity.
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Throws a ClassCastException if the id names a view that is not a TextView, and a
     * NullPointerException if the id is absent.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, so no key events are sent and only text watchers react.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick returns true only when a click listener ran, so a view without one fails the
     * test. Idling the main looper afterwards runs any work the click posted.
     */
    private static void tap(View v, int id) {
        assertTrue(v.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps a view of the popup shown last */
    private static void tapPopup(int id) {
        // The latest popup is tracked by the application's shadow. Asserting that it is showing
        // catches a tap that opened nothing, or a popup that was already dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView(), id);
    }

    /** taps the order's row (found by its total) and opens the details screen it starts */
    private OrderDetailsActivity details(OrdersActivity orders, String total) {
        // The row is located by its total text, and its adapter position is taken from that view.
        // That position is also passed as the item id.
        ListView list = list(orders, R.id.daizhifulist);
        int position = list.getPositionForView(row(list, total));
        list.performItemClick(row(list, total), position, position);
        // The click only records the started intent; the details screen is created here from
        // nextStarted(orders) and kept in started.
        return start(OrderDetailsActivity.class, nextStarted(orders));
    }

    private JsonObject order(String number) {
        // Every lookup holds backend.db's lock, and the callers nest inside the same lock, which
        // the owning thread can take again.
        synchronized (backend.db) {
            for (JsonElement e : backend.db.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("order_number").getAsString().equals(number)) {
                    return e.getAsJsonObject();
                }
            }
            // When no order has that number the result is null, so field and set then throw a
            // NullPointerException; cancelAnUnpaidOrder uses this null to show that a deletion
            // happened.
            return null;
        }
    }

    private String field(String number, String key) {
        synchronized (backend.db) {
            // getAsString also turns a JSON number into text, so numeric fields compare as strings
            // such as "3".
            return order(number).get(key).getAsString();
        }
    }

    private void set(String number, String key, String value) {
        synchronized (backend.db) {
            order(number).addProperty(key, value);
        }
    }

    /** adds a copy of a seeded order under a new number, with the given fields changed */
    private void copyOrder(String from, String number, String... keyValues) {
        // A deep copy is needed because addProperty would otherwise change the seeded order as
        // well.
        synchronized (backend.db) {
            JsonObject o = order(from).deepCopy();
            // The new id is one more than the array size; for example, an array of 5 orders gives
            // the copy id 6.
            o.addProperty("id", backend.db.getAsJsonArray("orders").size() + 1);
            o.addProperty("order_number", number);
            // keyValues alternates key and value. An odd count throws an
            // ArrayIndexOutOfBoundsException on the last key.
            for (int i = 0; i < keyValues.length; i += 2) {
                o.addProperty(keyValues[i], keyValues[i + 1]);
            }
            // Appended last, after the seeded orders; the lists' newest-first order is the
            // screens' concern, not this array's.
            backend.db.getAsJsonArray("orders").add(o);
        }
    }

    private int count(String request) {
        // apiRequests entries are matched exactly, in the "METHOD /path" form, for example "GET
        // /api/getorder".
        return Collections.frequency(apiRequests(), request);
    }

    private static boolean toast(String text) {
        // Compares only the latest toast. With no toast shown, the latest text is null and the
        // result is false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ 1. orders by status

    @Test
    public void theMineTabsOrderEntriesListTheOrdersOfTheirStatus() {
        loginAs(DEMO);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tab_mine);
        // The three arrays run in parallel with entries. An empty status means the all-orders
        // entry, and each labels row lists the tv_dengdai texts top to bottom.
        int[] entries = {R.id.aldd, R.id.daizhifu, R.id.daishouhuo, R.id.daipingjia};
        String[] statuses = {"", "0", "2", "3"};
        String[][] labels = {{"退款申请中", "交易成功", "已发货", "待发货", "等待付款"}, {"等待付款"}, {"已发货"}, {"交易成功"}};
        for (int k = 0; k < entries.length; k++) {
            click(main, entries[k]);
            OrdersActivity activity = start(OrdersActivity.class, nextStarted(main));
            ListView list = list(activity, R.id.daizhifulist);
            // The number of expected labels doubles as the row count to wait for.
            int rows = labels[k].length;
            assertTrue(waitUntil(() -> list.getChildCount() == rows));
            // Proves which status each entry sends to /api/getorder, not just what the backend
            // returns.
            assertEquals(statuses[k], backend.lastParams("/api/getorder").get("status"));
            String[] shown = new String[rows];
            for (int i = 0; i < rows; i++) {
                shown[i] = text(list.getChildAt(i), R.id.tv_dengdai);
            }
            assertArrayEquals(labels[k], shown); // newest first
            // Action buttons are checked only on the all-orders list, where every status has one
            // row.
            if (k == 0) { // each status offers its own actions
                assertTrue(texts(row(list, "等待付款")).containsAll(Arrays.asList("取消订单", "修改地址", "去付款")));
                assertTrue(texts(row(list, "已发货")).containsAll(Arrays.asList("查看物流", "确认收货")));
                assertTrue(texts(row(list, "交易成功")).containsAll(Arrays.asList("咨询客服", "评价")));
                // The refunding row is found by its total because its label is shared; public_text
                // is the status line on that row.
                assertEquals("退款申请中", text(row(list, "总价¥49.0"), R.id.public_text));
            }
        }
    }

    // ------------------------------------------------------------------ 2. order details, change the address

    @Test
    public void orderDetailsShowGoodsAddressAndTheLatestLogisticsLine() {
        loginAs(DEMO);
        // The 118.0 total is the shipped order, so the details screen also fetches logistics.
        OrderDetailsActivity d = details(ordersList("all", 5), "总价¥118.0");
        // The logistics line comes from a separate reply, so it is waited for before the other
        // fields are read.
        assertTrue(waitUntil(() -> text(d, R.id.tv_wuliu_title).equals("快件正在派送中")));
        assertEquals("已发货", text(d, R.id.tv_huo_zhuantai));
        assertEquals("李华", text(d, R.id.tv_username));
        assertEquals("上海市浦东新区世纪大道100号", text(d, R.id.tv_address));
        assertEquals("202400000003", text(d, R.id.tv_dingdan_bianhao));
        assertEquals(Arrays.asList("椰壳活性炭包（20袋）", "每袋100g", "¥", "59", "x", "2"),
                texts(list(d, R.id.listview).getChildAt(0)));
    }

    @Test
    public void changeTheAddressOfAnUnpaidOrder() {
        loginAs(DEMO);
        OrderDetailsActivity d = details(ordersList("tobe_paid", 1), "总价¥99.0");
        click(d, R.id.change_address);
        ShadowActivity.IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
        // The request code 11 and the result code 110 checked below are what the details and
        // address screens use between them.
        assertEquals(11, asked.requestCode);
        AddressActivity address = start(AddressActivity.class, asked.intent);
        assertEquals("王小明", text(address, R.id.name));
        type(address, R.id.name, "赵六");
        type(address, R.id.phone, "13700000007");
        type(address, R.id.address, "杭州市西湖区文三路1号");
        click(address, R.id.submit);

        // Finishing happens only after the save request succeeds, so the database is already
        // updated when the next lines read it.
        assertTrue(waitUntil(address::isFinishing));
        assertEquals(110, shadowOf(address).getResultCode());
        assertEquals("杭州市西湖区文三路1号", field("202400000001", "user_address"));
        // Robolectric does not route results between screens, so the address screen's result
        // intent is handed to the details screen by hand.
        shadowOf(d).receiveResult(asked.intent, 110, shadowOf(address).getResultIntent());
        assertEquals("赵六", text(d, R.id.tv_username));
        assertEquals("13700000007", text(d, R.id.tv_phone));
        assertEquals("杭州市西湖区文三路1号", text(d, R.id.tv_address));
        // Two requests means the initial load plus the reload triggered by the address change.
        assertTrue(waitUntil(() -> count("GET /api/getorder") == 2)); // the list reloads
    }

    // ------------------------------------------------------------------ 3. cancel, confirm receipt, pay

    @Test
    public void cancelAnUnpaidOrderAndConfirmReceiptOfAShippedOne() {
        loginAs(DEMO);
        ListView unpaid = list(ordersList("tobe_paid", 1), R.id.daizhifulist);
        // quxiaodingdan opens a confirm popup, and dangqian is its confirm button. Neither the
        // cancel nor the confirm-receipt action does anything until it is tapped.
        tap(unpaid.getChildAt(0), R.id.quxiaodingdan);
        tapPopup(R.id.dangqian);
        // After the reload the list holds no orders and is hidden, so its visibility is checked
        // rather than its child count.
        assertTrue(waitUntil(() -> unpaid.getVisibility() == View.GONE)); // reloaded: none left
        assertNull(order("202400000001"));

        ListView shipped = list(ordersList("received", 1), R.id.daizhifulist);
        tap(shipped.getChildAt(0), R.id.querenshouhuo);
        tapPopup(R.id.dangqian);
        assertTrue(waitUntil(() -> shipped.getVisibility() == View.GONE));
        // Confirming receipt moves the order to status "3", the status the evaluated list
        // requests.
        assertEquals("3", field("202400000003", "order_status"));
    }

    @Test
    public void payAnUnpaidOrderByWeChatOrAlipay() {
        loginAs(DEMO);
        View row = list(ordersList("tobe_paid", 1), R.id.daizhifulist).getChildAt(0);
        tap(row, R.id.payment);
        tapPopup(R.id.wx);
        // Only the request is checked on the WeChat path; its later steps are not asserted.
        waitForRequest("POST /api/wxpay"); // then IWXAPI.sendReq, the end of the path without WeChat
        tap(row, R.id.payment);
        tapPopup(R.id.zfb);
        // With PayTask not set to pay, the Alipay path reports failure and the order stays unpaid
        // with ispay "0".
        assertTrue(waitUntil(() -> toast("支付失败")));
        assertEquals("0", field("202400000001", "ispay"));

        // A static switch on PayTask; from here on, Alipay payments report success.
        PayTask.setPaidForTest(true);
        tap(row, R.id.payment);
        tapPopup(R.id.zfb);
        assertTrue(waitUntil(() -> toast("支付成功")));
        assertEquals("1", field("202400000001", "ispay"));
        assertEquals("1", field("202400000001", "order_status"));
        // A successful payment also posts /api/paycsecss before the row disappears.
        waitForRequest("POST /api/paycsecss"); // the list reports the payment and drops the row
        // The row's parent is the list itself; the tobe_paid list then reloads to zero rows.
        ListView unpaid = (ListView) row.getParent();
        assertTrue(waitUntil(() -> unpaid.getChildCount() == 0));
    }

    @Test
    public void detailsCancelOrPayThenCloseAndTheListReloads() {
        loginAs(DEMO);
        // The copy differs only in order_money, so the two unpaid orders can be told apart by
        // their totals, 99.0 and 98.0.
        copyOrder("202400000001", "202400000006", "order_money", "98.00");
        OrdersActivity orders = ordersList("all", 6);
        OrderDetailsActivity d = details(orders, "总价¥99.0");
        click(d, R.id.cancel_order);
        tapPopup(R.id.dangqian);
        // Cancelling from the details screen finishes it rather than reloading it.
        assertTrue(waitUntil(d::isFinishing));
        assertNull(order("202400000001"));
        comeBack(orders);
        ListView list = list(orders, R.id.daizhifulist);
        // For example, 6 orders minus the cancelled one leaves 5 rows, reached by a second
        // /api/getorder when the list screen comes back.
        assertTrue(waitUntil(() -> count("GET /api/getorder") == 2 && list.getChildCount() == 5));

        PayTask.setPaidForTest(true);
        OrderDetailsActivity d2 = details(orders, "总价¥98.0");
        click(d2, R.id.payment);
        tapPopup(R.id.zfb);
        // A successful payment closes the details screen, and the list then reloads on return.
        assertTrue(waitUntil(d2::isFinishing));
        assertEquals("1", field("202400000006", "ispay"));
        comeBack(orders);
        // reloaded: paid, two rows wait for delivery (each row's label and its shipping panel say so)
        assertTrue(waitUntil(() -> Collections.frequency(texts(list), "待发货") == 4));
    }

    // ------------------------------------------------------------------ 4. logistics

    @Test
    public void logisticsTrackingShowsTheCarrierAndTheEventsNewestFirst() {
        loginAs(DEMO);
        String latest;
        synchronized (backend.db) {
            // Index 2 is the last of the stored carrier events, and it becomes the top row on
            // screen because the screen shows events newest first.
            latest = order("202400000003").getAsJsonObject("wuliu").getAsJsonArray("list").get(2)
                    .getAsJsonObject().get("datetime").getAsString();
        }
        OrdersActivity orders = ordersList("received", 1);
        tap(list(orders, R.id.daizhifulist).getChildAt(0), R.id.chakanwuliu);
        CheckWuLiuActivity w = start(CheckWuLiuActivity.class, nextStarted(orders));
        ListView events = list(w, R.id.wuliu_list);
        // The screen adds the payment line to the three stored events, making 4 rows.
        assertTrue(waitUntil(() -> events.getChildCount() == 4)); // the payment, then three carrier events
        assertEquals("椰壳活性炭包（20袋）", text(w, R.id.wuliushangping));
        assertEquals("运输中", text(w, R.id.wuliuzhuangtai));
        assertEquals("顺丰速运:SF1400238876521", text(w, R.id.wuliudanhao));
        // The top row splits the datetime: the first 10 characters form one text, and everything
        // after the separator at index 10 forms the next.
        assertEquals(Arrays.asList(latest.substring(0, 10), latest.substring(11), "快件正在派送中"),
                texts(events.getChildAt(0)));
        // The payment line sits at the bottom, index 3, because it is the oldest event.
        assertEquals("订单已支付，等待商家发货", text(events.getChildAt(3), R.id.wuliu_xiaoxi));
    }

    // ------------------------------------------------------------------ 5. review

    @Test
    public void reviewTheGoodsOfAReceivedOrder() {
        loginAs(DEMO);
        OrdersActivity orders = ordersList("evaluated", 1);
        tap(list(orders, R.id.daizhifulist).getChildAt(0), R.id.daipingjia);
        CompostActivity c = start(CompostActivity.class, nextStarted(orders));
        assertEquals("上门甲醛检测（三居室）", text(c, R.id.compost_name));
        click(c, R.id.compost_submit);
        // Empty content is rejected locally with a toast, with no wait, before any request.
        assertTrue(toast("请输入评价内容"));
        type(c, R.id.compost_content, "报告很详细，推荐");
        click(c, R.id.compost_submit);
        assertTrue(waitUntil(c::isFinishing));
        assertTrue(toast("评价成功"));

        // Goods id 101 is the item reviewed above; the review count then rises to 3.
        GoodsDetailsActivity g = start(GoodsDetailsActivity.class,
                new Intent(c, GoodsDetailsActivity.class).putExtra("id", "101"));
        assertTrue(waitUntil(() -> text(g, R.id.pinglunnum).equals("用户评价(3)")));
        assertEquals("报告很详细，推荐", text(g, R.id.usermsg)); // newest first
        assertEquals("演示用户", text(g, R.id.username));
    }

    // ------------------------------------------------------------------ 6. after-sales

    /** selects the tab and waits until the list shows that many rows */
    private static ListView showTab(ReturnSaleActivity r, int tab, int rows) {
        ((TabLayout) r.findViewById(R.id.list_tab)).getTabAt(tab).select();
        // Both counts must match. A stale adapter with the same number of laid-out rows would
        // otherwise pass before the new tab's reply arrived.
        ListView list = list(r, R.id.listviews);
        assertTrue(waitUntil(() -> list.getChildCount() == rows && list.getAdapter().getCount() == rows));
        return list;
    }

    @Test
    public void afterSalesTabsListTheOrdersAndShowTheRefundProgress() {
        loginAs(DEMO);
        // The copy adds a second after-sales record, with return_status "2", so the records tab
        // shows two rows, one of them refunded.
        copyOrder("202400000005", "202400000006", "order_status", "5", "return_status", "2",
                "return_number", "TK202400000006");
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tab_mine);
        click(main, R.id.tuihuo);
        ReturnSaleActivity r = start(ReturnSaleActivity.class, nextStarted(main));
        ListView apply = list(r, R.id.listviews);
        assertTrue(waitUntil(() -> apply.getChildCount() == 1));
        // The first tab lists orders through /api/getorder with status 3, while the other tabs use
        // /api/salesreturnlist.
        assertEquals("3", backend.lastParams("/api/getorder").get("status"));
        assertTrue(texts(apply.getChildAt(0)).containsAll(Arrays.asList("总价¥299.0", "申请售后")));

        ListView inProgress = showTab(r, 1, 1);
        assertEquals("1", backend.lastParams("/api/salesreturnlist").get("status"));
        assertTrue(texts(inProgress.getChildAt(0)).containsAll(Arrays.asList("已申请退款", "查看详情")));
        tap(inProgress.getChildAt(0), R.id.apply_sale);
        TuiKuanJinDuActivity p = start(TuiKuanJinDuActivity.class, nextStarted(r));
        assertEquals("除醛喷雾 500ml", text(p, R.id.tk_name));
        assertEquals("退款原因：喷头漏液", text(p, R.id.tk_reason));
        assertEquals("退款编号：TK202400000005", text(p, R.id.tk_number));
        assertEquals("退款申请已提交，等待商家处理", text(p, R.id.tk_status));

        // Coming back from the progress screen runs the return lifecycle before the next tab is
        // selected.
        comeBack(r);
        ListView records = showTab(r, 2, 2);
        // The records tab sends status "0", and the in-progress tab sends "1".
        assertEquals("0", backend.lastParams("/api/salesreturnlist").get("status"));
        tap(row(records, "已退款"), R.id.apply_sale);
        TuiKuanJinDuActivity done = start(TuiKuanJinDuActivity.class, nextStarted(r));
        assertEquals("退款编号：TK202400000006", text(done, R.id.tk_number));
        assertEquals("退款成功", text(done, R.id.tk_status));
    }

    /** the gallery's stand-in: answers the picked image's _data column with a file the test writes */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the picker result is delivered; it is read only for image id "7".
         */
        static File picked;

        @Override
        public boolean onCreate() {
            // Nothing is set up when the provider is created, and returning true marks it as
            // loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // "nocolumn": a provider without the path column, "nopath": one without a path in it
            String image = uri.getLastPathSegment();
            // The last path segment picks the case. "nocolumn" returns a cursor that has only the
            // display-name column, while every other id returns the _data column.
            MatrixCursor cursor = new MatrixCursor(new String[]{image.equals("nocolumn")
                    ? MediaStore.Images.Media.DISPLAY_NAME : MediaStore.Images.Media.DATA});
            // Only "7" gets a path; "nopath" and any other id get a single row whose _data is
            // null.
            cursor.addRow(new Object[]{image.equals("7") ? picked.getPath() : null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as this same image type, whatever its id.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update are never needed by the screens under test; they change
            // nothing and report nothing changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** ReturnSaleActivity's first tab, then the apply button of its only row */
    private QuXiaoDingDanActivity applyForRefund() {
        // Started with no extras, so the first tab, which lists the received orders, is shown.
        ReturnSaleActivity r = start(ReturnSaleActivity.class, new Intent());
        ListView list = list(r, R.id.listviews);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        tap(list.getChildAt(0), R.id.apply_sale);
        return start(QuXiaoDingDanActivity.class, nextStarted(r));
    }

    @Test
    public void applyForARefundWithReasonNoteAndPhoto() throws Exception {
        loginAs(DEMO);
        // These bytes are written to the picked file and must come back byte for byte after the
        // upload.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        Gallery.picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        Files.write(Gallery.picked.toPath(), png);
        // The authority must match the content uri that the pick result delivers further down.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        QuXiaoDingDanActivity q = applyForRefund();
        assertEquals("上门甲醛检测（三居室）", text(list(q, R.id.listview).getChildAt(0), R.id.tv_title));
        click(q, R.id.kqr);
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) reasons.getContentView().findViewById(R.id.zhuwo_check_list)).performItemClick(null, 1, 1);
        // The reason list item at position 1 becomes the shown reason.
        assertEquals("收到商品破损", text(q, R.id.quxiaoyuanyin));
        type(q, R.id.beizhu, "盒子压坏了");
        click(q, R.id.one);
        ShadowActivity.IntentForResult pick = shadowOf(q).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker result is delivered by hand, with image id 7, so the screen resolves the path
        // written above.
        shadowOf(q).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/7")));
        click(q, R.id.fankui_tijiao);

        assertTrue(waitUntil(q::isFinishing));
        assertTrue(toast("申请成功"));
        // A successful refund request moves the order to status "4" and stores the reason, the
        // note and the full order amount.
        assertEquals("4", field("202400000004", "order_status"));
        assertEquals("收到商品破损", field("202400000004", "return_explain"));
        assertEquals("盒子压坏了", field("202400000004", "return_cause"));
        assertEquals("299.00", field("202400000004", "return_money"));
        ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        // return_img is a URL on the test backend; reading it back proves the file was uploaded
        // unchanged.
        try (InputStream in = new URL(field("202400000004", "return_img")).openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                uploaded.write(b);
            }
        }
        assertArrayEquals(png, uploaded.toByteArray());
    }

    @Test
    public void applySaleShowsTheGoodsOfTheOrder() {
        loginAs(DEMO);
        ordersList("received", 1);
        // new_list_views is a static field filled by the list that was just loaded; item 0 is the
        // only received order.
        ApplySaleActivity a = start(ApplySaleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ApplySaleActivity.class).putExtra("orders_data", OrdersActivity.new_list_views.get(0)));
        assertEquals(Arrays.asList("椰壳活性炭包（20袋）", "每袋100g", "¥", "59", "x", "2"),
                texts(list(a, R.id.listview).getChildAt(0)));
    }

    // ------------------------------------------------------------------ state rules and refusals

    @Test
    public void orderDetailsShowWhatEachStatusAllows() {
        loginAs(DEMO);
        OrdersActivity orders = ordersList("all", 5);
        // Each pair maps a total to the status label expected on that order's details screen.
        String[][] expected = {{"总价¥99.0", "等待付款"}, {"总价¥239.0", "交易成功"}, {"总价¥118.0", "已发货"},
                {"总价¥299.0", "完成"}, {"总价¥49.0", "已申请退款"}};
        for (String[] e : expected) {
            OrderDetailsActivity d = details(orders, e[0]);
            assertEquals(e[1], text(d, R.id.tv_huo_zhuantai));
            // Only an unpaid order shows rl_paid; every other status shows rl_ok and rl_wuliu
            // instead.
            int unpaid = e[1].equals("等待付款") ? View.VISIBLE : View.GONE;
            int paid = e[1].equals("等待付款") ? View.GONE : View.VISIBLE;
            assertEquals(unpaid, d.findViewById(R.id.rl_paid).getVisibility());
            assertEquals(paid, d.findViewById(R.id.rl_ok).getVisibility());
            assertEquals(paid, d.findViewById(R.id.rl_wuliu).getVisibility());
        }
    }

    @Test
    public void theServerRefusesWhatAnOrdersStateNoLongerAllows() {
        loginAs(DEMO);
        // cancel an order paid meanwhile: refused, the list is not reloaded
        OrdersActivity unpaid = ordersList("tobe_paid", 1);
        OrderDetailsActivity d = details(unpaid, "总价¥99.0");
        set("202400000001", "ispay", "1");
        set("202400000001", "order_status", "1");
        // The list still shows the order as unpaid, so only the server can refuse the cancel.
        tap(list(unpaid, R.id.daizhifulist).getChildAt(0), R.id.quxiaodingdan);
        tapPopup(R.id.dangqian);
        waitForRequest("POST /api/deldingdan");
        assertNotNull(order("202400000001"));
        // Still a single getorder request, so a refused cancel triggers no reload.
        assertEquals(1, count("GET /api/getorder"));

        // change the address of an order shipped meanwhile
        set("202400000001", "order_status", "2");
        // The details screen still holds the old status, so the check falls to the server.
        click(d, R.id.change_address);
        AddressActivity address = start(AddressActivity.class, shadowOf(d).getNextStartedActivityForResult().intent);
        type(address, R.id.address, "杭州市西湖区文三路1号");
        click(address, R.id.submit);
        assertTrue(waitUntil(() -> toast("订单已发货，不能修改地址")));
        // A refusal keeps the address screen open and leaves the stored address unchanged.
        assertFalse(address.isFinishing());
        assertEquals("北京市朝阳区建国路88号3单元502", field("202400000001", "user_address"));

        // review goods not received yet (the list hides 评价 on an order waiting to ship; its listener stays)
        OrdersActivity all = ordersList("all", 5);
        // The 评价 view on this row is GONE, but performClick does not check visibility, so its
        // listener still runs and starts the review screen.
        tap(row(list(all, R.id.daizhifulist), "总价¥239.0"), R.id.daipingjia);
        CompostActivity c = start(CompostActivity.class, nextStarted(all));
        type(c, R.id.compost_content, "还没收到");
        click(c, R.id.compost_submit);
        assertTrue(waitUntil(() -> toast("只能评价已收货的商品")));
        assertFalse(c.isFinishing());

        // apply for a refund of an order already in refund
        QuXiaoDingDanActivity q = applyForRefund();
        set("202400000004", "order_status", "4");
        // The order was moved into refund after the screen opened, so only the server can refuse.
        click(q, R.id.fankui_tijiao);
        assertTrue(waitUntil(() -> toast("该订单已申请退款")));
        assertFalse(q.isFinishing());
    }

    /** runs the main looper for that long (replies still on their way are handled) */
    private static void idle(long ms) {
        // The result of waitUntil is ignored because the condition holds once the time has passed;
        // the point is the looper running meanwhile.
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aWaitingOrderShowsItsShippingPanelAndAFailedReloadEmptiesTheList() {
        loginAs(DEMO);
        OrdersActivity orders = ordersList("all", 5);
        ListView list = list(orders, R.id.daizhifulist);
        List<String> waiting = texts(row(list, "总价¥239.0"));
        // A row waiting for delivery shows the shipping panel with 查看物流, but no review action.
        assertTrue(waiting.containsAll(Arrays.asList("待发货", "查看物流")));
        assertFalse(waiting.contains("评价"));

        // The static flag makes the list reload when it comes back; with the backend stopped that
        // reload fails, and the list ends empty.
        WXPayEntryActivity.wxpay_s = true; // back from a WeChat payment: the list reloads
        backend.stop();
        comeBack(orders);
        assertTrue(waitUntil(() -> list.getChildCount() == 0));
    }

    @Test
    public void logisticsThatAreNotJsonOrDontArriveLeaveTheScreensUsable() {
        loginAs(DEMO);
        OrdersActivity orders = ordersList("received", 1);
        // Url.GETWULIU is a static field; the finally block restores it so later tests use the
        // real logistics path.
        String logistics = Url.GETWULIU;
        Url.GETWULIU = backend.baseUrl() + "article/1.html"; // a page instead of JSON, as an error page
        try {
            OrderDetailsActivity d = details(orders, "总价¥118.0");
            assertTrue(waitUntil(() -> backend.requests.contains("GET /article/1.html")));
            // Gives the non-JSON reply time to be handled. The status still shown afterwards
            // proves the screen did not fail on it.
            idle(500);
            assertEquals("已发货", text(d, R.id.tv_huo_zhuantai));
        } finally {
            Url.GETWULIU = logistics;
        }

        backend.stop();
        tap(list(orders, R.id.daizhifulist).getChildAt(0), R.id.chakanwuliu);
        CheckWuLiuActivity w = start(CheckWuLiuActivity.class, nextStarted(orders));
        // With the backend stopped, the loading indicator must still be hidden once the request
        // fails.
        assertTrue(waitUntil(() -> w.findViewById(R.id.loding_avi).getVisibility() == View.GONE));
    }

    @Test
    public void afterSalesTabsShowTheLastTabsRowsAndEmptyWhenTheServerFails() {
        loginAs(DEMO);
        copyOrder("202400000005", "202400000006", "order_status", "5", "return_status", "2",
                "return_number", "TK202400000006");
        ReturnSaleActivity r = start(ReturnSaleActivity.class, new Intent());
        ListView list = list(r, R.id.listviews);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        TabLayout tabs = r.findViewById(R.id.list_tab);
        // Delayed replies let the second tab be selected before the first tab's reply arrives.
        backend.delayMs = 300;
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select(); // before the first tab's reply
        assertTrue(waitUntil(() -> list.getChildCount() == 2 && list.getAdapter().getCount() == 2));
        // After the wait, the adapter still holds tab 2's 2 rows, so the late reply of 1 row for
        // tab 1 did not replace them.
        idle(500);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list).contains("已退款"));

        backend.stop();
        tabs.getTabAt(0).select();
        // A failed request for the first tab leaves the list empty rather than showing the
        // previous tab's rows.
        assertTrue(waitUntil(() -> list.getChildCount() == 0));
    }

    @Test
    public void aPickedImageWithoutAFilePathIsLeftOutOfTheRefund() {
        loginAs(DEMO);
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // Each pass opens a new refund screen for the same order. Only the last one, which got the
        // "nopath" image, is submitted.
        QuXiaoDingDanActivity q = null;
        for (String image : new String[]{"nocolumn", "nopath"}) {
            q = applyForRefund();
            click(q, R.id.one);
            shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://gallery.test/images/" + image)));
        }
        click(q, R.id.fankui_tijiao);
        assertTrue(waitUntil(q::isFinishing));
        assertTrue(toast("申请成功"));
        // Neither image had a file path, so the refund is stored with an empty return_img.
        assertEquals("", field("202400000004", "return_img"));
    }
}
