/*
 * Robolectric tests that drive the older shop screens (order tabs, order detail, logistics, goods
 * page, cart, cart checkout, address picker and returns list) against the in-process backend from
 * ScreenTestBase, then check both what the views show and what the backend's JSON store holds
 * afterwards. Each test builds an activity, waits for its server replies with waitUntil or
 * waitForRequest, acts through the small helpers below and follows started intents with
 * nextStarted. Several screens keep their state in static fields that outlive one test, so reset
 * clears the payment statics before each test and destroyCart tears the cart down after it. The
 * tall screen qualifier lets every list row be laid out at once, which the row helpers rely on.
 */
package com.work.formaldehyde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.work.formaldehyde.activity.CheckWuLiuActivity;
import com.work.formaldehyde.activity.DingDanXiangQingActivity;
import com.work.formaldehyde.activity.GouWuCheJieSuanActivity;
import com.work.formaldehyde.activity.OrderActivity;
import com.work.formaldehyde.activity.QueRenDingDanActivity;
import com.work.formaldehyde.activity.SelectAddressjiesuanActivity;
import com.work.formaldehyde.activity.ShangPingActivity;
import com.work.formaldehyde.activity.ShoppingCartActivity;
import com.work.formaldehyde.activity.TuiHuoListActivity;
import com.work.formaldehyde.model.AllDingDanModel;
import com.work.formaldehyde.orderfragment.AllFragment;
import com.work.formaldehyde.orderfragment.DPJFragment;
import com.work.formaldehyde.orderfragment.DSHFragment;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The older shop screens: order tabs, goods page, cart, checkout address picker, returns list. */
@Config(qualifiers = "w360dp-h2400dp")
public class OldShopScreensTest extends ScreenTestBase {

    /** the cart keeps its rows in statics until it is destroyed */
    private ActivityController<ShoppingCartActivity> cartScreen;

    /**
     * Runs after every test, but only tests that built the cart set cartScreen; JUnit makes a new
     * test instance per method, so the field starts as null each time and needs no clearing.
     * Pausing, stopping and destroying in that order walks the cart through its normal lifecycle
     * so the statics it holds are released.
     */
    @After
    public void destroyCart() {
        if (cartScreen != null) {
            cartScreen.pause().stop().destroy();
        }
    }

    /**
     * The payment tests write Url.PAY_OREDNUM and the WeChat flag, and both are static, so they
     * are cleared here to keep one test's payment from leaking into the next; loginAs is then
     * called with a fixed phone number before any screen is built.
     */
    @Before
    public void reset() {
        Url.PAY_OREDNUM = "";
        WXPayEntryActivity.wxpay_s = false;
        loginAs("13800000000");
    }

    // ---------------------------------------------------------------- 订单

    /** OrderActivity with its four tabs loaded: all [4,3,2,1], unpaid [1], to receive [3,2], done [4] */
    private OrderActivity orders() {
        // setup() takes the activity through create, start and resume, after which each tab's list
        // is filled by its own server reply, so every tab is awaited separately.
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        rows(a, R.id.alllist, 4);
        rows(a, R.id.daizhifulist, 1);
        rows(a, R.id.daishouhuolist, 2);
        rows(a, R.id.daipingjialist, 1);
        return a;
    }

    /**
     * Waits until the list has an adapter, the adapter holds exactly count items and the same
     * number of child views exist, so every row is laid out and can be found by position; a count
     * of 0 waits for the list to become empty. The assertion message carries the list id, so a
     * timeout shows which tab failed to load.
     */
    private static ListView rows(Activity a, int listId, int count) {
        ListView list = a.findViewById(listId);
        assertTrue("rows of " + listId, waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() == count && list.getChildCount() == count));
        return list;
    }

    /**
     * getChildAt indexes only the visible children, so the first visible position is subtracted;
     * on this tall screen nothing scrolls, so position 3 maps to child 3.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Asserting visibility first makes a test fail on a hidden button instead of clicking it
     * anyway; idling the main looper then runs whatever the click posted, such as a popup or a
     * list refresh.
     */
    private static void tap(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the most recent popup the application has shown and asserts that it is still showing,
     * so a dismissed popup from an earlier step is never tapped by mistake.
     */
    private static void tapInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(id));
    }

    /**
     * Locks backend.db because the backend can change it on its own thread, and returns a deep
     * copy so later changes do not alter what the test asserts on; null means no order has that
     * number, which the deletion checks rely on.
     */
    private JsonObject order(String number) {
        synchronized (backend.db) {
            for (JsonElement e : backend.db.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("order_number").getAsString().equals(number)) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /**
     * Collects only the order numbers so a static tab list can be checked for membership with
     * contains.
     */
    private static List<String> numbers(List<AllDingDanModel.data> orders) {
        List<String> out = new ArrayList<>();
        for (AllDingDanModel.data o : orders) {
            out.add(o.getOrder_number());
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAnOrderOpensItsDetail() {
        // The all tab lists orders newest first, [4,3,2,1], so position 3 is order 202400000001,
        // the unpaid 99.0 order checked below.
        OrderActivity a = orders();
        ListView all = rows(a, R.id.alllist, 4);
        all.performItemClick(row(all, 3), 3, 3);
        Intent intent = nextStarted(a);
        assertEquals(DingDanXiangQingActivity.class.getName(), intent.getComponent().getClassName());

        DingDanXiangQingActivity detail = Robolectric.buildActivity(DingDanXiangQingActivity.class, intent).setup().get();
        assertEquals("202400000001", text(detail, R.id.ddbh));
        assertEquals("王小明", text(detail, R.id.title));
        assertEquals("99.0元", text(detail, R.id.ddzj));
        assertEquals("待支付", text(detail, R.id.sfk));
    }

    @Test
    public void unpaidOrderIsCancelledAndADoneOrderDeleted() {
        OrderActivity a = orders();
        // The unpaid tab holds a single row, order 202400000001; its cancel button opens a
        // confirmation popup whose dangqian button sends the cancellation.
        tap(row(rows(a, R.id.daizhifulist, 1), 0).findViewById(R.id.quxiaodingdan));
        tapInPopup(R.id.dangqian);
        // After cancelling, the unpaid tab goes from 1 to 0 rows and the all tab from 4 to 3, and
        // the backend no longer has the order.
        rows(a, R.id.daizhifulist, 0);
        rows(a, R.id.alllist, 3);
        assertNull(order("202400000001"));

        ListView all = rows(a, R.id.alllist, 3);
        // With 202400000001 gone the all tab reads [4,3,2], so row 0 is the done order
        // 202400000004 whose delete button is tapped next.
        assertEquals("202400000004", AllFragment.new_list_views.get(0).getOrder_number());
        tap(row(all, 0).findViewById(R.id.deldingdan));
        tapInPopup(R.id.dangqian);
        rows(a, R.id.alllist, 2);
        assertNull(order("202400000004"));
    }

    @Test
    public void alipayFromTheAllTabPaysTheOrderOnlyWhenPaid() {
        OrderActivity a = orders();
        // The first attempt runs while PayTask still reports an unpaid result, so the screen shows
        // the failure toast and the backend order keeps ispay "0".
        tap(row(rows(a, R.id.alllist, 4), 3).findViewById(R.id.quzhifu));
        tapInPopup(R.id.zfb);
        assertTrue(waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0", order("202400000001").get("ispay").getAsString());

        // Once PayTask reports success, the screen posts to /api/paycsecss; the unpaid tab then
        // empties, the to-receive tab grows from 2 to 3 and holds the order, and PAY_OREDNUM is
        // back to empty.
        PayTask.setPaidForTest(true);
        tap(row(rows(a, R.id.alllist, 4), 3).findViewById(R.id.quzhifu));
        tapInPopup(R.id.zfb);
        waitForRequest("POST /api/paycsecss");
        rows(a, R.id.daishouhuolist, 3);
        rows(a, R.id.alllist, 3);
        rows(a, R.id.daizhifulist, 0);
        assertEquals("1", order("202400000001").get("ispay").getAsString());
        assertTrue(numbers(DSHFragment.new_list_views).contains("202400000001"));
        assertEquals("", Url.PAY_OREDNUM);
    }

    @Test
    public void wechatPayFromTheUnpaidTabReachesTheSdk() {
        // Clearing the log first means only this test's SDK output can satisfy the sendReq check
        // at the end.
        ShadowLog.clear();
        OrderActivity a = orders();
        tap(row(rows(a, R.id.daizhifulist, 1), 0).findViewById(R.id.quzhifu));
        tapInPopup(R.id.wx);
        waitForRequest("POST /api/getwxpaly");
        assertEquals("202400000001", backend.lastParams("/api/getwxpaly").get("ordernum"));
        // PAY_OREDNUM keeps the number of the order being paid by WeChat; reset clears it again
        // before the next test.
        assertEquals("202400000001", Url.PAY_OREDNUM);
        assertTrue(waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq"))));
    }

    @Test
    public void shippedOrderIsConfirmedInTheToReceiveTab() {
        OrderActivity a = orders();
        ListView dsh = rows(a, R.id.daishouhuolist, 2);
        // 202400000003 is shipped: logistics and confirm; 202400000002 still waits for shipping
        assertEquals(View.GONE, row(dsh, 1).findViewById(R.id.querenshouhuo).getVisibility());
        assertEquals(View.VISIBLE, row(dsh, 1).findViewById(R.id.dfh).getVisibility());
        tap(row(dsh, 0).findViewById(R.id.querenshouhuo));
        tapInPopup(R.id.dangqian);
        rows(a, R.id.daishouhuolist, 1);
        rows(a, R.id.daipingjialist, 2);
        // Confirming receipt sets the order's status to "3" on the backend and moves it from the
        // to-receive tab (2 to 1 rows) to the to-review tab (1 to 2 rows).
        assertEquals("3", order("202400000003").get("order_status").getAsString());
        assertTrue(numbers(DPJFragment.new_list_views).contains("202400000003"));
    }

    @Test
    public void logisticsOfAShippedOrder() {
        OrderActivity a = orders();
        tap(row(rows(a, R.id.daishouhuolist, 2), 0).findViewById(R.id.chakanwuliu));
        Intent intent = nextStarted(a);
        // The logistics screen receives the order number in the dingdanhao extra and loads the
        // carrier, state and four tracking entries from the backend.
        assertEquals("202400000003", intent.getStringExtra("dingdanhao"));
        CheckWuLiuActivity wuliu = Robolectric.buildActivity(CheckWuLiuActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> text(wuliu, R.id.wuliudanhao).equals("顺丰速运:SF1400238876521")));
        assertEquals("运输中", text(wuliu, R.id.wuliuzhuangtai));
        assertEquals(4, ((ListView) wuliu.findViewById(R.id.wuliu_list)).getAdapter().getCount());
    }

    // ---------------------------------------------------------------- 商品

    private ShangPingActivity goods() {
        // Opens goods 103 with a discount label in the manjian extra, then waits for the goods
        // name so the goods reply has been applied before any test acts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPingActivity.class)
                .putExtra("id", "103").putExtra("manjian", "满100减10");
        ShangPingActivity a = Robolectric.buildActivity(ShangPingActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> text(a, R.id.homeitem_text).equals("甲醛自测盒（5只装）")));
        return a;
    }

    @Test
    public void goodsPageListsTheAddressesToPickFrom() {
        // list_view is static and survives earlier tests, so it is emptied first; otherwise the
        // wait for two addresses could pass on stale entries.
        ShangPingActivity.list_view.clear();
        ShangPingActivity a = goods();
        // the reply fills the addresses and builds the popup's adapter in one step
        assertTrue(waitUntil(() -> ShangPingActivity.list_view.size() == 2));
        click(a, R.id.peisong_line);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.dizhi_check_list);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking position 1 with a null view picks the second address, whose name and street
        // land in the screen's static fields.
        list.performItemClick(null, 1, 1);
        assertTrue(ShangPingActivity.ischeckaddress);
        assertEquals("李华", ShangPingActivity.addname);
        assertEquals("浦东新区世纪大道100号", ShangPingActivity.addresstrue);
    }

    @Test
    public void addToCartTellsTheServersMessage() {
        ShangPingActivity a = goods();
        click(a, R.id.addgwc);
        assertTrue(waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast())));
        // The seeded cart holds goods 103 twice in row 0, so adding one more leaves goods_num 3 in
        // the backend.
        assertEquals("103", backend.lastParams("/api/addgouwuche").get("goodsid"));
        synchronized (backend.db) {
            assertEquals(3, backend.db.getAsJsonArray("cart").get(0).getAsJsonObject().get("goods_num").getAsInt());
        }
    }

    @Test
    public void bookOpensTheOrderConfirmationForTheGoods() {
        ShangPingActivity a = goods();
        click(a, R.id.nowyuyue);
        Intent intent = nextStarted(a);
        assertEquals(QueRenDingDanActivity.class.getName(), intent.getComponent().getClassName());
        QueRenDingDanActivity confirm = Robolectric.buildActivity(QueRenDingDanActivity.class, intent).setup().get();
        assertEquals("甲醛自测盒（5只装）", text(confirm, R.id.shangpingmingzi));
        // Booking from the goods page passes a single unit, so the confirmation shows quantity 1
        // and a total of one 99.0 price.
        assertEquals("1", text(confirm, R.id.gouwuche_numtext));
        assertEquals("¥99.0", text(confirm, R.id.allmoney));
    }

    // ---------------------------------------------------------------- 购物车

    /** cart: row 0 = goods 103 ×2 at 99.00, row 1 = goods 107 ×1 at 59.00 */
    private ShoppingCartActivity cart() {
        cartScreen = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        ShoppingCartActivity a = cartScreen.get();
        rows(a, R.id.gouwuche_check_list, 2);
        return a;
    }

    @Test
    public void selectingRowsAddsUpTheTotal() {
        ShoppingCartActivity a = cart();
        ListView list = rows(a, R.id.gouwuche_check_list, 2);
        // Selecting row 0 alone gives 2 × 99.00 = 198.00; selecting all adds row 1's 59.00 for
        // 257.00; tapping row 0 again drops it, leaving 59.00.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("¥198.00", text(a, R.id.allmoney));
        click(a, R.id.all_check);
        assertEquals("¥257.00", text(a, R.id.allmoney));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("¥59.00", text(a, R.id.allmoney));
    }

    @Test
    public void longPressDeletesTheWholeRow() {
        ShoppingCartActivity a = cart();
        ListView list = rows(a, R.id.gouwuche_check_list, 2);
        // The long-click listener is called directly with row 0; confirming in the popup sends num
        // "-2", the full quantity of that row, so the row disappears rather than shrinking.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        tapInPopup(R.id.dangqian);
        rows(a, R.id.gouwuche_check_list, 1);
        assertEquals("-2", backend.lastParams("/api/gouwucheup").get("num"));
        // With goods 103 gone, the static list starts with goods 107, and selecting that remaining
        // row totals its single 59.00.
        assertEquals("椰壳活性炭包（20袋）", ShoppingCartActivity.new_list_views.get(0).getGoods_name());
        // the remaining row can be selected again
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("¥59.00", text(a, R.id.allmoney));
    }

    @Test
    public void checkoutTakesTheSelectedRows() {
        ShoppingCartActivity a = cart();
        ListView list = rows(a, R.id.gouwuche_check_list, 2);
        // Only row 1 (goods 107, one at 59.00) is selected, so checkout receives just that goods
        // id and a total of 59.00.
        list.performItemClick(row(list, 1), 1, 1);
        click(a, R.id.gouwuche_jiesuan);
        Intent intent = nextStarted(a);
        assertEquals("107", intent.getStringExtra("shangpingid"));
        assertEquals("59.00", intent.getStringExtra("allmoney"));
        GouWuCheJieSuanActivity checkout = Robolectric.buildActivity(GouWuCheJieSuanActivity.class, intent).setup().get();
        // The checkout screen loads its summary from the backend, so the item count is awaited
        // rather than read at once.
        assertTrue(waitUntil(() -> text(checkout, R.id.yigong).equals("共1件，")));
    }

    // ---------------------------------------------------------------- 地址、退货

    @Test
    public void checkoutAddressPickerWritesTheChoice() {
        // Picking the second address writes name, phone and street into GouWuCheJieSuanActivity's
        // static fields and finishes the picker.
        SelectAddressjiesuanActivity a = Robolectric.buildActivity(SelectAddressjiesuanActivity.class).setup().get();
        ListView list = rows(a, R.id.city_manage_list, 2);
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("李华", GouWuCheJieSuanActivity.namestr);
        assertEquals("13900000001", GouWuCheJieSuanActivity.phonestr);
        assertEquals("浦东新区世纪大道100号", GouWuCheJieSuanActivity.addrestr);
        assertTrue(a.isFinishing());
    }

    @Test
    public void returnsListShowsTheRefundStates() {
        synchronized (backend.db) {
            // The return fields of the fifth seeded order are copied onto the fourth and its
            // status set to "5", so two orders carry return data and the returns list shows two
            // rows with different refund states.
            JsonObject done = backend.db.getAsJsonArray("orders").get(3).getAsJsonObject();
            JsonObject applied = backend.db.getAsJsonArray("orders").get(4).getAsJsonObject();
            for (String key : new String[]{"return_status", "return_cause", "return_money", "return_time", "return_number"}) {
                done.add(key, applied.get(key));
            }
            done.addProperty("order_status", "5");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuiHuoListActivity.class)
                .putExtra("type", "1").putExtra("name", "退货/售后");
        TuiHuoListActivity a = Robolectric.buildActivity(TuiHuoListActivity.class, intent).setup().get();
        assertEquals("退货/售后", text(a, R.id.location_text));
        ListView list = rows(a, R.id.tuihuo_xq_list, 2);
        assertEquals("退款成功", ((TextView) row(list, 0).findViewById(R.id.peisongdizhi)).getText().toString());
        assertEquals("用户申请", ((TextView) row(list, 1).findViewById(R.id.peisongdizhi)).getText().toString());
        assertEquals("除醛喷雾 500ml", ((TextView) row(list, 1).findViewById(R.id.shangpingmingzi)).getText().toString());
    }

    @Test
    public void quantityChangeIsKeptOnlyWhenTheServerMakesIt() {
        ShoppingCartActivity a = cart();
        ListView list = rows(a, R.id.gouwuche_check_list, 2);
        // Row 0 is selected, then its plus button raises 2 to 3 through /api/gouwucheup; the reply
        // reloads the cart and clears the selection, so the total drops to ¥0.00.
        list.performItemClick(row(list, 0), 0, 0);
        tap(row(list, 0).findViewById(R.id.gouwuche_add));
        waitForRequest("POST /api/gouwucheup");
        // the change resets the selection: one row of two is not all, both are
        assertTrue(waitUntil(() -> text(a, R.id.allmoney).equals("¥0.00")));
        // One selected row of two leaves allcheck_bl at 0; selecting row 1 too sets it to 1 and
        // totals 3 × 99.00 + 59.00 = 356.00.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(0, ShoppingCartActivity.allcheck_bl);
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("¥356.00", text(a, R.id.allmoney));
        assertEquals(1, ShoppingCartActivity.allcheck_bl);

        // With the backend stopped, a second plus tap fails with the network toast, and the
        // quantity stays 3 both in the intary list and in the row's text.
        backend.stop();
        tap(row(list, 0).findViewById(R.id.gouwuche_add));
        assertTrue(waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, (int) ShoppingCartActivity.intary.get(0));
        assertTrue(waitUntil(() -> ((TextView) row(list, 0).findViewById(R.id.gouwuche_numtext)).getText().toString().equals("3")));
    }

    @Test
    public void cartReloadedAfterCheckoutShowsTheServersRowsUnselected() {
        ShoppingCartActivity a = cart();
        ListView list = rows(a, R.id.gouwuche_check_list, 2);
        // Row 1 is selected and checkout started; before the result comes back the backend changes
        // row 0's quantity to 5, so the reload can be told apart from the old data.
        list.performItemClick(row(list, 1), 1, 1);
        click(a, R.id.gouwuche_jiesuan);
        Intent checkout = nextStarted(a);
        // same number of rows, another quantity
        synchronized (backend.db) {
            backend.db.getAsJsonArray("cart").get(0).getAsJsonObject().addProperty("goods_num", 5);
        }
        // Delivering result code 120 makes the cart load again from the backend; intary[0] turns 5
        // and every row comes back unselected.
        shadowOf(a).receiveResult(checkout, 120, null);
        assertTrue(waitUntil(() -> ShoppingCartActivity.intary.get(0) == 5));
        assertEquals("¥0.00", text(a, R.id.allmoney));
        // (the rows are not laid out again after the scene transition)
        list.performItemClick(null, 0, 0);
        // With row 0 now 5 × 99.00 = 495.00, selecting it alone gives that total.
        assertEquals("¥495.00", text(a, R.id.allmoney));
        // checkout took the second row
        click(a, R.id.gouwuche_jiesuan);
        Intent again = nextStarted(a);
        synchronized (backend.db) {
            // Removing the backend's second cart row makes the next reload return one row, which
            // alone is selected after the reload and so counts as all selected.
            backend.db.getAsJsonArray("cart").remove(1);
        }
        shadowOf(a).receiveResult(again, 120, null);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("¥0.00", text(a, R.id.allmoney));
        list.performItemClick(null, 0, 0);
        assertEquals("¥495.00", text(a, R.id.allmoney));
        assertEquals(1, ShoppingCartActivity.allcheck_bl);
    }

    @Test
    public void failedCartLoadHidesTheSpinner() {
        // The backend is stopped before the cart is built, so its first load fails, shows the
        // network toast and must still hide the back_loding_avi spinner.
        backend.stop();
        cartScreen = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        assertTrue(waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, cartScreen.get().findViewById(R.id.back_loding_avi).getVisibility());
    }

    @Test
    public void specPopupOpenedAgainShowsTheCountChosen() {
        ShangPingActivity a = goods();
        click(a, R.id.xuanze_line);
        // One tap on add in the spec popup raises the count to 2; after dismissing and reopening,
        // the new popup must show that same 2.
        tapInPopup(R.id.add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(a, R.id.xuanze_line);
        View spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("2", ((TextView) spec.findViewById(R.id.addtext)).getText().toString());
    }

    /** adds goods to a seeded order on the server */
    private void addGoods(String number, int goodsId, int count, String price) {
        synchronized (backend.db) {
            for (JsonElement e : backend.db.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("order_number").getAsString().equals(number)) {
                    JsonObject line = new JsonObject();
                    line.addProperty("goods_id", goodsId);
                    line.addProperty("goods_num", count);
                    line.addProperty("price", price);
                    e.getAsJsonObject().getAsJsonArray("goods").add(line);
                }
            }
        }
    }

    @Test
    public void ordersOfSeveralGoodsShowUnpaidAndAreBookedAgainWithAllTheirGoods() {
        // Order 202400000001 already had one goods at 99.0; adding two at 59.00 makes the detail
        // total 99 + 2 × 59 = 217.0.
        addGoods("202400000001", 107, 2, "59.00");
        addGoods("202400000004", 107, 2, "59.00");
        OrderActivity a = orders();
        ListView all = rows(a, R.id.alllist, 4);
        all.performItemClick(row(all, 3), 3, 3);
        DingDanXiangQingActivity detail = Robolectric.buildActivity(DingDanXiangQingActivity.class, nextStarted(a)).setup().get();
        assertEquals("217.0元", text(detail, R.id.ddzj));
        assertEquals("待支付", text(detail, R.id.sfk));

        // Booking the done order again twice must give the same goods ids and counts both times,
        // "101,107" and "1,2", not a growing list.
        for (int k = 0; k < 2; k++) { // the done order 202400000004, twice
            tap(row(all, 0).findViewById(R.id.zaiciyuyue));
            Intent intent = nextStarted(a);
            assertEquals(GouWuCheJieSuanActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("101,107", intent.getStringExtra("shangpingid"));
            assertEquals("1,2", intent.getStringExtra("shangpingnum"));
        }
    }

    @Test
    public void orderTabsAndReturnsHideTheirSpinnersWhenTheServerIsUnreachable() {
        // With the backend stopped, each tab's load fails; the spinner sits beside its list, so it
        // is found through the list's parent.
        backend.stop();
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        for (int id : new int[]{R.id.alllist, R.id.daizhifulist, R.id.daishouhuolist, R.id.daipingjialist}) {
            View spinner = ((View) a.findViewById(id).getParent()).findViewById(R.id.loding_avi);
            assertTrue("spinner of " + id, waitUntil(() -> spinner.getVisibility() == View.GONE));
        }
        // The returns screen is built from an empty intent and must likewise hide its
        // back_loding_avi spinner after its load fails.
        TuiHuoListActivity r = Robolectric.buildActivity(TuiHuoListActivity.class, new Intent()).setup().get();
        assertTrue(waitUntil(() -> r.findViewById(R.id.back_loding_avi).getVisibility() == View.GONE));
    }
}
