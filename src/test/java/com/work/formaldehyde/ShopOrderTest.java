/*
 * Exercises the merchant page, the goods page and the order confirmation with its Alipay and
 * WeChat paths, against the per-test backend. Screens are built straight from intents. openShop
 * fetches a type's goods list itself and passes the reply and a row index, as the service list
 * does. book goes one step further and taps a row to get the confirmation intent. Static fields in
 * Url, GoodsDetailsActivity and ShareAction carry state between screens and between tests, so
 * resetStatics clears them. Results are read back from backend.db under its lock, and from popups,
 * dialogs and toasts through Robolectric shadows.
 */
package com.work.formaldehyde;

import static com.work.formaldehyde.ScienceServiceTabsTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.work.formaldehyde.activity.CommentActivity;
import com.work.formaldehyde.activity.FuWuTiaoKuanActivity;
import com.work.formaldehyde.activity.GoodsDetailsActivity;
import com.work.formaldehyde.activity.GouWuCheActivity;
import com.work.formaldehyde.activity.KeFuActivity;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.activity.QueRenDingDanActivity;
import com.work.formaldehyde.activity.SelectAddressActivity;
import com.work.formaldehyde.activity.ShangJiaCommentActivity;
import com.work.formaldehyde.activity.ShangjiaActivity;
import com.work.formaldehyde.util.Url;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant page, the goods page and the order confirmation with its payment. */
public class ShopOrderTest extends ScreenTestBase {

    /** statics these screens share (before and after, for the other tests) */
    @Before
    @After
    public void resetStatics() {
        // Running the reset both before and after each test keeps a pending order number, a picked
        // address or a recorded share from leaking into this class's tests or into later test
        // classes in the same JVM.
        Url.wxdingdan = false;
        Url.PAY_OREDNUM = "";
        Url.MORENDIZHI = "";
        Url.MORENNAME = "";
        Url.MORENPHONE = "";
        GoodsDetailsActivity.ischeckaddress = false;
        GoodsDetailsActivity.comment.clear();
        ShareAction.SHARES.clear();
    }

    /** the merchant page as the service list opens it: the list's reply and the row's index */
    private ShangjiaActivity openShop(String type, int position) throws Exception {
        // This request runs synchronously on the test thread, so the activity gets the reply text
        // the list screen would hand it. In the offline test it is the one API call recorded.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(Url.getXGoods)
                .post(new FormBody.Builder().add("type", type).build()).build()).execute().body().string();
        // positions is built by string concatenation to match the string extra the service list
        // sends.
        Intent intent = new Intent().putExtra("positions", "" + position).putExtra("response_data", reply);
        return Robolectric.buildActivity(ShangjiaActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** the screen started last (permission requests skipped) */
    private static String started(Activity activity) {
        // Loops over nextStarted, dropping intents that have no component, and returns null once
        // no started intent is left.
        Intent intent = nextStarted(activity);
        while (intent != null && intent.getComponent() == null) {
            intent = nextStarted(activity);
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        // Robolectric keeps the last popup shown in the app, so this returns whatever popup the
        // most recent tap opened, or an older one if that tap opened none.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** lets a reply that changes nothing visible arrive */
    private static void settle() {
        // The wait is time-based: waitUntil keeps idling the main looper in 10 ms steps until 500
        // ms have passed.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void merchantPageShowsReviewsBooksAndOpensItsEntries() throws Exception {
        loginAs("13800000000");
        // Type 0, position 0 is the first detection merchant; its reviews are requested with buid
        // 1.
        ShangjiaActivity shop = openShop("0", 0);
        assertEquals("绿源甲醛检测中心", text(shop, R.id.homeitem_text));
        ListView preview = shop.findViewById(R.id.comment_list);
        assertTrue(waitUntil(() -> preview.getAdapter() != null));
        assertEquals("用户评价（3）", text(shop, R.id.tv_comment_num));
        assertEquals("1", backend.lastParams("/api/getgoodsinfopl").get("buid"));

        click(shop, R.id.check_gengduo);
        Intent all = nextStarted(shop);
        ShangJiaCommentActivity comments = Robolectric.buildActivity(ShangJiaCommentActivity.class, all).setup().get();
        assertEquals(3, ((ListView) comments.findViewById(R.id.comment_list)).getAdapter().getCount());

        // Before any item is booked, adding to the cart only shows a toast.
        click(shop, R.id.addgwc);
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());

        // booking the day rental (goods 102) opens the order confirmation
        clickRow(shop.findViewById(R.id.shangjia_list), 1);
        Intent book = nextStarted(shop);
        assertEquals(QueRenDingDanActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("102", book.getStringExtra("shangpingid"));
        // The price is the 20.00 unit price and the quantity is its least of 3; suantianshu is 1
        // here, while goods 101 on the goods page passes 0.
        assertEquals("20.00", book.getStringExtra("shangpingmoney"));
        assertEquals("3", book.getStringExtra("goods_tity"));
        assertEquals("1", book.getStringExtra("suantianshu"));
        // back on the page, the booked item goes to the cart
        click(shop, R.id.addgwc);
        assertTrue(waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast())));
        // The cart request names goods 102, the row booked above, so the page adds the item booked
        // last.
        assertEquals("102", backend.lastParams("/api/gouwucheup").get("goodsid"));

        click(shop, R.id.to_kefu);
        assertEquals(KeFuActivity.class.getName(), started(shop));
        click(shop, R.id.to_gouwuche);
        assertEquals(GouWuCheActivity.class.getName(), started(shop));
        click(shop, R.id.home_title_share);
        // The share tap records one ShareAction, which resetStatics clears.
        assertEquals(1, ShareAction.SHARES.size());
    }

    @Test
    public void merchantWithoutReviewsAndWithoutLogin() throws Exception {
        synchronized (backend.db) {
            // Replacing comments with an empty array leaves every merchant without reviews for
            // this test.
            backend.db.add("comments", new JsonArray());
        }
        // Without loginAs, the page sends the user to LoginActivity as soon as it opens, yet the
        // review request is still sent.
        ShangjiaActivity shop = openShop("1", 0);
        assertEquals(LoginActivity.class.getName(), started(shop));
        waitForRequest("POST /api/getgoodsinfopl");
        // The empty review reply changes nothing visible, so settle lets it arrive before the
        // "more" tap.
        settle();
        click(shop, R.id.check_gengduo);
        assertEquals("暂无评论哦", ShadowToast.getTextOfLatestToast());
        // With no reviews, the tap only shows a toast and starts nothing.
        assertTrue(nextStarted(shop) == null);

        clickRow(shop.findViewById(R.id.shangjia_list), 0);
        assertEquals(LoginActivity.class.getName(), started(shop));
    }

    @Test
    public void goodsPageAddressSpecCartBookingReviewsAndTerms() {
        loginAs("13800000000");
        Intent intent = new Intent().putExtra("id", "101");
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        // The price text is set only when the goods reply arrives, so it serves as the load
        // signal.
        assertTrue(waitUntil(() -> text(goods, R.id.thismoney).equals("299.00")));
        assertEquals("（家装）上门甲醛检测（三居室）", text(goods, R.id.homeitem_text));
        assertEquals("用户评价(2)", text(goods, R.id.pinglunnum));
        // The address list comes by a separate request, which the delivery popup needs before it
        // can list two addresses.
        waitForRequest("GET /api/getaddresslist");

        // delivery: the user's addresses, then another city from the city picker
        click(goods, R.id.peisong_line);
        PopupWindow delivery = popup();
        ListView addresses = delivery.getContentView().findViewById(R.id.dizhi_check_list);
        assertEquals(2, addresses.getAdapter().getCount());
        // Picking position 1 sets the static ischeckaddress and addname on GoodsDetailsActivity,
        // which the confirmation screen later shows.
        clickRow(addresses, 1);
        assertTrue(GoodsDetailsActivity.ischeckaddress);
        assertEquals("李华", GoodsDetailsActivity.addname);
        // The other-city entry closes the popup and opens a city picker; confirming its initial
        // selection fills the delivery text.
        tap(delivery.getContentView().findViewById(R.id.qtps));
        assertFalse(delivery.isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("北京市北京市东城区", text(goods, R.id.peisong_text));

        // spec and quantity
        click(goods, R.id.xuanze_line);
        View spec = popup().getContentView();
        assertEquals(4, ((GridView) spec.findViewById(R.id.guige_grid)).getAdapter().getCount());
        // Starting from 1, two adds and one subtract leave 2.
        tap(spec.findViewById(R.id.add));
        tap(spec.findViewById(R.id.add));
        tap(spec.findViewById(R.id.jian));
        assertEquals("2", ((TextView) spec.findViewById(R.id.addtext)).getText().toString());

        click(goods, R.id.addgwc);
        assertTrue(waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast())));
        // The cart is checked in backend.db rather than on screen.
        synchronized (backend.db) {
            boolean inCart = false;
            for (JsonElement row : backend.db.getAsJsonArray("cart")) {
                inCart |= row.getAsJsonObject().get("goods_id").getAsInt() == 101;
            }
            assertTrue(inCart);
        }

        click(goods, R.id.nowyuyue);
        Intent book = nextStarted(goods);
        assertEquals(QueRenDingDanActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("101", book.getStringExtra("shangpingid"));
        assertEquals("299.00", book.getStringExtra("shangpingmoney"));
        // Booking from the goods page passes suantianshu 0 for this service, against 1 for the day
        // rental on the merchant page.
        assertEquals("0", book.getStringExtra("suantianshu"));
        // the address picked under delivery is the order's, not the default one
        Url.MORENNAME = "王小明";
        Url.MORENDIZHI = "朝阳区建国路88号3单元502";
        // The defaults are set only now, just before the confirmation is built from the booking
        // intent, so it must choose between both addresses.
        QueRenDingDanActivity order = Robolectric.buildActivity(QueRenDingDanActivity.class, book).setup().get();
        assertEquals("李华", text(order, R.id.title));

        click(goods, R.id.check_gengduo);
        // The review screen, built from the started intent, lists both reviews of goods 101.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, nextStarted(goods)).setup().get();
        ListView list = comments.findViewById(R.id.comment_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("检测师很专业，报告第二天就出来了。",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.user_comment)).getText().toString());

        click(goods, R.id.fwtk_line);
        Intent terms = nextStarted(goods);
        assertEquals(FuWuTiaoKuanActivity.class.getName(), terms.getComponent().getClassName());
        FuWuTiaoKuanActivity page = Robolectric.buildActivity(FuWuTiaoKuanActivity.class, terms).setup().get();
        // Checks only that some terms text longer than 20 characters is shown.
        assertTrue(text(page, R.id.tv_content).length() > 20);
    }

    /** books row `row` of the merchant page as the user taps it: the order confirmation */
    private QueRenDingDanActivity book(String type, int shop, int row) throws Exception {
        ShangjiaActivity page = openShop(type, shop);
        clickRow(page.findViewById(R.id.shangjia_list), row);
        Intent intent = nextStarted(page);
        return Robolectric.buildActivity(QueRenDingDanActivity.class, intent).setup().get();
    }

    /** picks a date on the time picker shown now and confirms it */
    private static void pickDate(LocalDate date) {
        // Works on the dialog shown last, which must be the date picker still open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // The first three NumberPickers in depth-first view order get year, month and day in that
        // order, and any later pickers are left alone.
        int[] values = {date.getYear(), date.getMonthValue(), date.getDayOfMonth()};
        int wheel = 0;
        for (View v : views) {
            if (v instanceof NumberPicker && wheel < 3) {
                ((NumberPicker) v).setValue(values[wheel++]);
            }
        }
        // Every button whose text is 确定 is tapped.
        for (View v : views) {
            if (v instanceof Button && ((Button) v).getText().toString().equals("确定")) {
                tap(v);
            }
        }
    }

    /**
     * Pre-order walk: each parent is added before its children.
     */
    private static void collect(View root, List<View> into) {
        into.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), into);
            }
        }
    }

    private JsonObject order(String number) {
        synchronized (backend.db) {
            for (JsonElement o : backend.db.getAsJsonArray("orders")) {
                if (o.getAsJsonObject().get("order_number").getAsString().equals(number)) {
                    // deepCopy lets callers read the order after the lock is released while the
                    // backend may still change it.
                    return o.getAsJsonObject().deepCopy();
                }
            }
        }
        // Returns null while the backend holds no order with that number.
        return null;
    }

    @Test
    public void dayRentalWithQuantityAddressAndDatesIsOrderedAndLeftUnpaid() throws Exception {
        loginAs("13800000000");
        // Type 0, shop 0, position 1 is the day rental: least quantity 3 at 20.00, so 3 × 20 = 60.
        QueRenDingDanActivity order = book("0", 0, 1);
        assertEquals("3", text(order, R.id.gouwuche_numtext));
        assertEquals("¥60.0", text(order, R.id.allmoney));
        // Settling without an address stops at a toast.
        click(order, R.id.gouwuche_jiesuan);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // quantity: not below the least (3)
        click(order, R.id.gouwuche_jian);
        assertEquals("3", text(order, R.id.gouwuche_numtext));
        // One more unit gives 4 × 20 = 80.
        click(order, R.id.gouwuche_add);
        assertEquals("¥80.0", text(order, R.id.allmoney));

        // address from the address list (result 60)
        click(order, R.id.rl_address);
        Intent select = nextStarted(order);
        SelectAddressActivity addresses = Robolectric.buildActivity(SelectAddressActivity.class, select).setup().get();
        ListView list = addresses.findViewById(R.id.city_manage_list);
        assertTrue(waitUntil(() -> list.getAdapter() != null));
        clickRow(list, 1);
        // Robolectric does not deliver results between activities by itself, so the address
        // screen's result intent is handed back by hand with request code 60.
        shadowOf(order).receiveResult(select, 60, shadowOf(addresses).getResultIntent());
        assertEquals("李华", text(order, R.id.title));
        click(order, R.id.gouwuche_jiesuan);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        // dates: too soon is refused; then start and end
        click(order, R.id.zfb);
        tap(popup().getContentView().findViewById(R.id.dangqian));
        LocalDate today = LocalDate.now();
        // A start two days out is refused; six days out is accepted, and the screen asks for an
        // end date.
        pickDate(today.plusDays(2));
        assertEquals("当前预约已满，请选择其他时间", ShadowToast.getTextOfLatestToast());
        pickDate(today.plusDays(6));
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // Ending on day 9 gives 9 − 6 = 3 days, and 4 units × 20 × 3 days = 240.
        pickDate(today.plusDays(9));
        assertEquals("共3天", text(order, R.id.shijitianshu));
        assertEquals("¥240.0", text(order, R.id.allmoney));

        click(order, R.id.gouwuche_jiesuan);
        waitForRequest("POST /api/credingdan");
        // Url.PAY_OREDNUM is filled once the create request returns; the test also waits until the
        // backend holds that order.
        assertTrue(waitUntil(() -> !Url.PAY_OREDNUM.isEmpty() && order(Url.PAY_OREDNUM) != null));
        JsonObject created = order(Url.PAY_OREDNUM);
        assertEquals("240.00", created.get("order_money").getAsString());
        assertEquals("李华", created.get("user_name").getAsString());
        assertEquals(today.plusDays(9).toString(), created.get("end_time").getAsString());
        // The order stores the end date as ISO text and the quantity of 4 chosen above.
        assertEquals(4, created.getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_num").getAsInt());

        // Alipay, not paid
        PopupWindow pay = popup();
        // PayTask.setPaidForTest is false here, so the Alipay attempt fails, the screen finishes,
        // and the backend order stays at ispay 0.
        assertTrue(waitUntil(pay::isShowing));
        tap(pay.getContentView().findViewById(R.id.zfb));
        assertTrue(waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(order.isFinishing());
        assertEquals("0", order(created.get("order_number").getAsString()).get("ispay").getAsString());
    }

    @Test
    public void orderToTheDefaultAddressPaidByAlipayAfterWeChat() throws Exception {
        loginAs("13800000000");
        // The default address is set before the screen is built, so with nothing picked the order
        // goes to it.
        Url.MORENNAME = "王小明";
        Url.MORENPHONE = "13800000000";
        Url.MORENDIZHI = "朝阳区建国路88号3单元502";
        // Type 1, shop 1, position 0 starts at a quantity of 50.
        QueRenDingDanActivity order = book("1", 1, 0);
        assertEquals("50", text(order, R.id.gouwuche_numtext));
        assertEquals("王小明", text(order, R.id.title));

        // WeChat: the SDK's sendReq ends the path (no WeChat app here)
        click(order, R.id.gouwuche_jiesuan);
        assertTrue(waitUntil(() -> popup().getContentView().findViewById(R.id.wx) != null));
        tap(popup().getContentView().findViewById(R.id.wx));
        waitForRequest("POST /api/wxpay");
        assertTrue(waitUntil(() -> Url.wxdingdan));
        String first = Url.PAY_OREDNUM;
        // The WeChat path has created this order at 1100.00 by the time wxdingdan is set.
        assertEquals("1100.00", order(first).get("order_money").getAsString());

        // then Alipay, paid: the order is paid at the backend
        PayTask.setPaidForTest(true);
        click(order, R.id.gouwuche_jiesuan);
        // Settling again creates a new order, so the order number must change before the Alipay
        // tap.
        assertTrue(waitUntil(() -> !first.equals(Url.PAY_OREDNUM)));
        assertTrue(waitUntil(() -> popup().getContentView().findViewById(R.id.zfb) != null));
        tap(popup().getContentView().findViewById(R.id.zfb));
        assertTrue(waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", order(Url.PAY_OREDNUM).get("ispay").getAsString());
        // Only the second order is marked paid; the WeChat order stays at 0.
        assertEquals("0", order(first).get("ispay").getAsString());
    }

    @Test
    public void offlineTheShopScreensAskNothing() throws Exception {
        loginAs("13800000000");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, none of the three screens may call the API; the single recorded
        // getxgoods is openShop's own request from the test thread.
        shadowOf(cm).setActiveNetworkInfo(null);
        openShop("0", 0);
        Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", "101")).setup();
        // The confirmation is built with no extras, only to check that it also sends nothing while
        // offline.
        Robolectric.buildActivity(QueRenDingDanActivity.class).setup();
        settle();
        assertEquals("[POST /api/getxgoods]", apiRequests().toString());
    }

    /**
     * Returns the quantity of the first cart row for that goods id, or 0 when the goods is not in
     * the cart.
     */
    private int cartNum(int goodsId) {
        synchronized (backend.db) {
            for (JsonElement row : backend.db.getAsJsonArray("cart")) {
                if (row.getAsJsonObject().get("goods_id").getAsInt() == goodsId) {
                    return row.getAsJsonObject().get("goods_num").getAsInt();
                }
            }
        }
        return 0;
    }

    @Test
    public void goodsPageCartTakesTheChosenCountAndTheLeastAndTellsAFailedLoad() {
        loginAs("13800000000");
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", "101")).setup().get();
        assertTrue(waitUntil(() -> text(goods, R.id.thismoney).equals("299.00")));
        click(goods, R.id.xuanze_line);
        // One add from 1 makes 2, and reopening must keep that, so the popup does not reset the
        // count.
        tap(popup().getContentView().findViewById(R.id.add));
        popup().dismiss();
        // opened again, the spec popup shows the count chosen
        click(goods, R.id.xuanze_line);
        View spec = popup().getContentView();
        assertEquals("2", ((TextView) spec.findViewById(R.id.addtext)).getText().toString());
        // One more add gives 3, the amount the cart is expected to receive.
        tap(spec.findViewById(R.id.add));
        assertEquals("3", ((TextView) spec.findViewById(R.id.addtext)).getText().toString());
        click(goods, R.id.addgwc);
        assertTrue(waitUntil(() -> cartNum(101) == 3));

        // the day rental is bought 3 at least
        GoodsDetailsActivity rental = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", "102")).setup().get();
        assertTrue(waitUntil(() -> text(rental, R.id.thismoney).equals("20.00")));
        // Goods 102 added straight from its page goes in at its least quantity, 3.
        click(rental, R.id.addgwc);
        assertTrue(waitUntil(() -> cartNum(102) == 3));

        // With the backend stopped, the goods request fails and the page shows a network toast.
        backend.stop();
        Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", "101")).setup();
        assertTrue(waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())));
    }
}
