/*
 * Drives the cart screen and its checkout through Robolectric against the backend inherited from
 * ScreenTestBase, checking what each screen shows and which requests and stored rows the server
 * ends with. Before each test, the cart and payment statics are cleared and the user is logged in
 * again. Most tests open the cart with openCart, select rows with tap, and reach the checkout
 * through checkout, which keeps the started intent and controller so later steps can hand a result
 * back to the cart or pause and resume the checkout. The server's cart and orders are read and
 * edited directly in backend.db under its lock. Payment is exercised for Alipay through PayTask
 * and for WeChat through a PayResp delivered to WXPayEntryActivity.
 */
package com.work.formaldehyde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.work.formaldehyde.activity.GouWuCheActivity;
import com.work.formaldehyde.activity.GouWuCheJieSuanActivity;
import com.work.formaldehyde.activity.MainActivity;
import com.work.formaldehyde.activity.SelectAddressActivity;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart (GouWuCheActivity) and its checkout (GouWuCheJieSuanActivity) with Alipay and WeChat. */
public class CartCheckoutTest extends ScreenTestBase {
    /**
     * Logged in before every test; logging it in again on the backend gives the server a new
     * token, so the app's token goes stale.
     */
    private static final String PHONE = "13800000000";
    /**
     * Set by openCart and by the first test; later steps read its total, hand results back to it
     * and check its selection icon.
     */
    private GouWuCheActivity cart;
    /**
     * The intent the cart started for the checkout, kept so the Alipay test can return result 120
     * to the cart with it.
     */
    private Intent toCheckout;
    /**
     * Kept so the WeChat test can pause the checkout while WXPayEntryActivity runs and resume it
     * afterwards.
     */
    private ActivityController<GouWuCheJieSuanActivity> checkoutScreen;

    /**
     * Runs before each test so that no rows, totals, payment flags or default address left by an
     * earlier test leak into the next; the login comes last, once the statics are clear.
     */
    @Before
    public void resetStatics() {
        // the cart keeps its rows and total in statics, the payment paths in Url and WXPayEntryActivity
        GouWuCheActivity.new_list_views.clear();
        GouWuCheActivity.new_list_views1.clear();
        GouWuCheActivity.intary.clear();
        GouWuCheActivity.select_list.clear();
        GouWuCheActivity.moneyall = 0;
        GouWuCheActivity.allcheck_bl = 0;
        GouWuCheActivity.getlistsize = 0;
        WXPayEntryActivity.wxpay_s = false;
        Url.wxgwc = false;
        // Cleared so the WeChat test's comparison with the new order's number cannot pass on a
        // value from an earlier test.
        Url.PAY_OREDNUM = "";
        // With no default address, a checkout has none until pickAddress supplies one or a test
        // sets the Url defaults itself.
        Url.MORENDIZHI = "";
        loginAs(PHONE);
    }

    /**
     * Uses the two seeded rows: row 0 holds 2 pieces at ¥198.00, and row 1 holds 1 piece at
     * ¥59.00.
     */
    @Test
    public void cartFromTheServiceTabSelectsChangesQuantityAndDeletesByLongPress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_service);
        click(main, R.id.iv_gouwuche);
        cart = Robolectric.buildActivity(GouWuCheActivity.class, nextStarted(main)).setup().get();
        ListView list = cart.findViewById(R.id.gouwuche_check_list);
        // The rows come from an asynchronous server reply, so the adapter is polled until both are
        // in.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("甲醛自测盒（5只装）", text(row(list, 0), R.id.gouwuche_name));
        assertEquals("¥198.00", text(row(list, 0), R.id.gouwuche_money));

        // Row 0 alone is selected, so the total equals its row price.
        tap(list, 0);
        assertEquals("¥198.00", text(cart, R.id.allmoney));

        // + on the first row: one more on the server, the selection is cleared
        View first = row(list, 0);
        first.findViewById(R.id.gouwuche_add).performClick();
        // The + is sent to the server; the wait ends when the stored row 5001 reads 3 (2 + 1) and
        // the total has dropped to ¥0.00, because any quantity change clears the selection.
        assertTrue(waitUntil(() -> cartNum(5001) == 3 && text(cart, R.id.allmoney).equals("¥0.00")));
        assertEquals("3", text(first, R.id.gouwuche_numtext));
        assertEquals("1", text(row(list, 1), R.id.gouwuche_numtext)); // bound last, as a layout pass does

        // long press on the first row (3 pieces) and 删除: the whole row goes
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        latestPopup().getContentView().findViewById(R.id.dangqian).performClick();
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("-3", backend.lastParams("/api/gouwucheup").get("num"));
        assertEquals("5001", backend.lastParams("/api/gouwucheup").get("goodsid"));
        assertEquals(-1, cartNum(5001));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // after the long press, a tap selects again
        tap(list, 0);
        assertEquals("¥59.00", text(cart, R.id.allmoney));
    }

    /**
     * Row 2 is an on-site item, while the two seeded rows are mailed, so selecting across the two
     * kinds is refused.
     */
    @Test
    public void cartSelectionKeepsTheTotalAndRefusesMixingMailedAndOnSiteGoods() {
        addCartRow(5003, 101, 1); // 上门甲醛检测 299.00, on-site
        ListView list = openCart(3);
        ImageView all = cart.findViewById(R.id.check_gouwuche);

        tap(list, 0);
        // Row 0 is already selected, so tapping on-site row 2 shows the warning popup and the
        // total stays at row 0's ¥198.00.
        tap(list, 2);
        PopupWindow warning = latestPopup();
        assertTrue(warning.isShowing());
        assertEquals("当前商品为邮寄，不能和上门检测类同时下单", text(warning.getContentView(), R.id.tv_content));
        warning.getContentView().findViewById(R.id.tv_ok).performClick();
        assertEquals("¥198.00", text(cart, R.id.allmoney));
        tap(list, 1);
        // 198 + 59 = 257; the next two taps remove each row in turn, leaving ¥59.00 and then
        // ¥0.00.
        assertEquals("¥257.00", text(cart, R.id.allmoney));
        tap(list, 0);
        assertEquals("¥59.00", text(cart, R.id.allmoney));
        tap(list, 1);
        assertEquals("¥0.00", text(cart, R.id.allmoney));
        // nothing selected: the on-site row may be chosen now
        tap(list, 2);
        assertEquals("¥299.00", text(cart, R.id.allmoney));
        tap(list, 2);

        // 全选 refuses the mix too; once the on-site row is deleted it selects all
        click(cart, R.id.all_check);
        assertTrue(latestPopup().isShowing());
        assertEquals("当前商品为邮寄，不能和上门检测类同时下单", text(latestPopup().getContentView(), R.id.tv_content));
        latestPopup().getContentView().findViewById(R.id.tv_ok).performClick();
        assertEquals("¥0.00", text(cart, R.id.allmoney));
        // Deleting the on-site row leaves only mailed rows, so 全选 can select them all.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 0);
        latestPopup().getContentView().findViewById(R.id.dangqian).performClick();
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));
        click(cart, R.id.all_check);
        // 全选 sums both rows, 198 + 59 = 257, and switches the icon to addc; a second tap clears
        // the selection and sets addnc.
        assertEquals("¥257.00", text(cart, R.id.allmoney));
        assertEquals(R.mipmap.addc, shadowOf(all.getDrawable()).getCreatedFromResId());
        click(cart, R.id.all_check);
        assertEquals("¥0.00", text(cart, R.id.allmoney));
        assertEquals(R.mipmap.addnc, shadowOf(all.getDrawable()).getCreatedFromResId());

        // a quantity change clears the selection; one of two rows is not all of them
        tap(list, 0);
        // The + raises row 1 (cart row 5002) from 1 to 2 pieces and clears the selection that row
        // 0 had.
        row(list, 1).findViewById(R.id.gouwuche_add).performClick();
        assertTrue(waitUntil(() -> cartNum(5002) == 2 && text(cart, R.id.allmoney).equals("¥0.00")));
        // One of the two rows is selected, so the icon stays addnc; 全选 then sums 198 + 2 × 59 =
        // 316.
        tap(list, 0);
        assertEquals(R.mipmap.addnc, shadowOf(all.getDrawable()).getCreatedFromResId());
        click(cart, R.id.all_check);
        assertEquals("¥316.00", text(cart, R.id.allmoney));
    }

    @Test
    public void checkoutPaysWithAlipayAndTheCartReloadsOnItsReturn() {
        // Both seeded rows are selected: 198 + 59 = ¥257.00 and 2 + 1 = 3 pieces.
        GouWuCheJieSuanActivity checkout = checkout(0, 1);
        assertEquals("¥257.00", text(checkout, R.id.allmoney));
        assertEquals("共3件，", text(checkout, R.id.yigong));
        pickAddress(checkout, 1);
        assertEquals("李华", text(checkout, R.id.title));

        // Goods ids and quantities are sent comma-joined in row order, and the money as a decimal
        // string.
        submit(checkout);
        Map<String, String> order = backend.lastParams("/api/credingdan");
        assertEquals("103,107", order.get("goods_id"));
        assertEquals("2,1", order.get("goods_num"));
        assertEquals("257.0", order.get("order_money"));
        assertEquals("上海市浦东新区世纪大道100号", order.get("user_address"));
        // The checkout has already set result 120 at submit time, before any payment.
        assertEquals(120, shadowOf(checkout).getResultCode());

        // PayTask reports a paid result, so tapping zfb finishes the checkout and the server marks
        // the last order paid by Alipay.
        PayTask.setPaidForTest(true);
        latestPopup().getContentView().findViewById(R.id.zfb).performClick();
        assertTrue(waitUntil(checkout::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", lastOrder().get("ispay").getAsString());
        assertEquals("支付宝支付", lastOrder().get("pay_type").getAsString());

        // back in the cart: both rows were ordered
        shadowOf(cart).receiveResult(toCheckout, 120, null);
        ListView list = cart.findViewById(R.id.gouwuche_check_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 0));
        assertEquals("¥0.00", text(cart, R.id.allmoney));
    }

    @Test
    public void checkoutTotalFollowsTheRentalDaysAndQuantities() {
        // Row 5003 becomes row 2; the checkout at first counts it once: 198 + 20 = 218.
        addCartRow(5003, 102, 1); // 甲醛检测仪租赁 20.00 a day
        GouWuCheJieSuanActivity checkout = checkout(0, 2);
        assertEquals("¥218.00", text(checkout, R.id.allmoney));
        pickAddress(checkout, 0);
        // Submitting with no rental start date is refused with a toast and sends nothing.
        click(checkout, R.id.gouwuche_jiesuan);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        ListView list = checkout.findViewById(R.id.listview);
        // The last adapter item is the footer; its zfb opens a popup whose dangqian button starts
        // the picker for the start date.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.zfb).performClick();
        latestPopup().getContentView().findViewById(R.id.dangqian).performClick();
        Calendar today = Calendar.getInstance();
        // Today's date is refused as fully booked, and the picker stays open for another choice.
        pickDate(today);
        assertEquals("当前预约已满，请选择其他时间", ShadowToast.getTextOfLatestToast());
        Calendar start = Calendar.getInstance();
        // A start two months ahead, on the 3rd, is accepted, and the picker reopens for the end
        // date.
        start.add(Calendar.MONTH, 2);
        start.set(Calendar.DAY_OF_MONTH, 3);
        pickDate(start);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // now the end date
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.DAY_OF_MONTH, 6);
        pickDate(end);
        // Months are written with no zero padding, Calendar.MONTH + 1, matching the footer; month
        // 5 gives "-5-", not "-05-".
        String from = start.get(Calendar.YEAR) + "-" + (start.get(Calendar.MONTH) + 1) + "-3";
        String to = end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-6";
        assertEquals(from + "~" + to, text(footer, R.id.yuyueshijian));
        // From the 3rd to the 6th counts 6 − 3 = 3 days.
        assertEquals("共3天", text(footer, R.id.shijitianshu));
        assertEquals("¥258.0", text(checkout, R.id.allmoney)); // 99 x 2 + 20 x 3 days

        // The + makes row 0 3 × 99 = 297; the − on the rental row, which holds 1 piece, leaves it
        // at 1, so the total is 297 + 20 × 3 = 357 and the count is 3 + 1 = 4 pieces.
        list.getAdapter().getView(0, null, list).findViewById(R.id.gouwuche_add).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.gouwuche_jian).performClick();
        assertEquals("¥357.0", text(checkout, R.id.allmoney));
        assertEquals("共4件，", text(checkout, R.id.yigong));

        submit(checkout);
        Map<String, String> order = backend.lastParams("/api/credingdan");
        assertEquals("103,102", order.get("goods_id"));
        assertEquals("3,1", order.get("goods_num"));
        assertEquals("357.0", order.get("order_money"));
        // The chosen dates are sent as the same unpadded strings the footer shows.
        assertEquals(from, order.get("start_time"));
        assertEquals(to, order.get("end_time"));

        // Alipay not paid: the screen stays and so does the order
        latestPopup().getContentView().findViewById(R.id.zfb).performClick();
        // The toast is polled because the Alipay result arrives asynchronously; the checkout stays
        // open and the last order keeps ispay 0.
        assertTrue(waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(checkout.isFinishing());
        assertEquals("0", lastOrder().get("ispay").getAsString());
    }

    @Test
    public void checkoutPaysWithWechatAndItsPayResultReportsThePayment() throws Exception {
        // Only seeded row 1 is selected, so the order has one item.
        GouWuCheJieSuanActivity checkout = checkout(1);
        pickAddress(checkout, 0);
        submit(checkout);
        String number = lastOrder().get("order_number").getAsString();
        // Tapping wx posts /api/wxpay; once the reply is handled, Url.wxgwc is set and
        // Url.PAY_OREDNUM holds the new order's number, which WXPayEntryActivity later reports.
        latestPopup().getContentView().findViewById(R.id.wx).performClick();
        waitForRequest("POST /api/wxpay");
        assertTrue(waitUntil(() -> Url.wxgwc));
        assertEquals(number, Url.PAY_OREDNUM);

        // the WeChat app answers the PayReq with a PayResp intent to WXPayEntryActivity
        PayResp resp = new PayResp();
        // In WeChat's PayResp an errCode of 0 means the payment went through.
        resp.errCode = 0;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The intent carries the extras the WeChat open SDK reads from a response: the bundled
        // PayResp, a content string with the app id, the SDK version, the sending package, and an
        // MD5 hex checksum over characters 1 to 8 of their concatenation.
        String content = "weixin://sendresp?appid=" + Url.WXAPPID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((content + sdk + "com.tencent.mm" + "mMcShCsTr").substring(1, 9).getBytes())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", md5.getBytes());
        // The checkout is paused while the entry activity is in front, as it would be with the
        // WeChat app on top.
        checkoutScreen.pause();
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        // The entry activity reports the payment by posting /api/paycsecss with the order number
        // and a paytype, then sets wxpay_s once the server has stored it.
        waitForRequest("POST /api/paycsecss");
        assertEquals(number, backend.lastParams("/api/paycsecss").get("order_number"));
        assertEquals("微信支付", backend.lastParams("/api/paycsecss").get("paytype"));
        assertTrue(waitUntil(() -> WXPayEntryActivity.wxpay_s));
        assertEquals("1", lastOrder().get("ispay").getAsString());

        // back on the checkout screen it closes
        checkoutScreen.resume();
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void aDeleteWithAStaleLoginIsRefusedAndTheRowStays() {
        // The same user is logged in again on the backend after the cart has loaded.
        ListView list = openCart(2);
        backend.login(PHONE); // a login elsewhere replaces the token this app holds

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        latestPopup().getContentView().findViewById(R.id.dangqian).performClick();

        // The delete request does reach the server, which refuses it; the row stays both on screen
        // and in the stored cart with its 2 pieces.
        waitForRequest("POST /api/gouwucheup");
        assertTrue(waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, cartNum(5001));
    }

    // ---------------------------------------------------------------- helpers

    /** the cart screen as the service tab starts it, once it shows that many rows */
    private ListView openCart(int rows) {
        cart = Robolectric.buildActivity(GouWuCheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GouWuCheActivity.class)).setup().get();
        ListView list = cart.findViewById(R.id.gouwuche_check_list);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
        return list;
    }

    /** picks these rows of the seeded cart (plus added rows) and taps 结算 */
    private GouWuCheJieSuanActivity checkout(int... rows) {
        ListView list = openCart(cartRows());
        for (int r : rows) {
            tap(list, r);
        }
        click(cart, R.id.gouwuche_jiesuan);
        ShadowActivity.IntentForResult started = shadowOf(cart).peekNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        toCheckout = started.intent;
        checkoutScreen = Robolectric.buildActivity(GouWuCheJieSuanActivity.class, started.intent).setup();
        GouWuCheJieSuanActivity checkout = checkoutScreen.get();
        ListView items = checkout.findViewById(R.id.listview);
        assertTrue(waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == rows.length + 1));
        return checkout;
    }

    /**
     * Counts the stored cart rows of uid "10001", the uid addCartRow writes; the backend lock is
     * held because server threads change the same JSON.
     */
    private int cartRows() {
        synchronized (backend.db) {
            int n = 0;
            for (JsonElement e : backend.db.getAsJsonArray("cart")) {
                n += e.getAsJsonObject().get("uid").getAsString().equals("10001") ? 1 : 0;
            }
            return n;
        }
    }

    /** 收货地址 -> SelectAddressActivity, tap that address, its result back to the checkout */
    private void pickAddress(GouWuCheJieSuanActivity checkout, int position) {
        click(checkout, R.id.rl_one);
        ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(6, started.requestCode);
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, started.intent).setup().get();
        ListView list = select.findViewById(R.id.city_manage_list);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        tap(list, position);
        assertEquals(60, shadowOf(select).getResultCode());
        shadowOf(checkout).receiveResult(started.intent, 60, shadowOf(select).getResultIntent());
    }

    /** 提交订单, then the Alipay / WeChat chooser shows */
    private void submit(GouWuCheJieSuanActivity checkout) {
        int orders = orders().size();
        click(checkout, R.id.gouwuche_jiesuan);
        assertTrue(waitUntil(() -> orders().size() == orders + 1 && latestPopup().getContentView().findViewById(R.id.wx) != null));
    }

    /** sets the picker's year, month and day wheels and taps 确定 */
    private static void pickDate(Calendar date) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        Button ok = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof Button && "确定".equals(((Button) v).getText().toString())) {
                ok = (Button) v;
            }
        }
        wheels.get(0).setValue(date.get(Calendar.YEAR));
        wheels.get(1).setValue(date.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(date.get(Calendar.DAY_OF_MONTH));
        assertNotNull(ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gathers views depth-first in tree order but does not descend into a NumberPicker, so the
     * picker's own inner views are not collected.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Asks the adapter for a fresh view with no convertView, so it is bound to that position's
     * current data rather than taken from the laid-out children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Goes through the list's item-click listener with the position and id the adapter gives, then
     * idles the main looper so posted work finishes before the next assertion.
     */
    private static void tap(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Appends a cart row straight into the server's store under its lock, for uid "10001" with the
     * given row id, goods id and quantity.
     */
    private void addCartRow(int id, int goodsId, int num) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("uid", "10001");
        row.addProperty("goods_id", goodsId);
        row.addProperty("goods_num", num);
        synchronized (backend.db) {
            backend.db.getAsJsonArray("cart").add(row);
        }
    }

    /** the quantity of that cart row on the server, -1 when it is gone */
    private int cartNum(int id) {
        synchronized (backend.db) {
            for (JsonElement e : backend.db.getAsJsonArray("cart")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject().get("goods_num").getAsInt();
                }
            }
            return -1;
        }
    }

    /**
     * Returns a deep copy made under the lock, so callers can read a snapshot while server threads
     * go on writing.
     */
    private JsonArray orders() {
        synchronized (backend.db) {
            return backend.db.getAsJsonArray("orders").deepCopy();
        }
    }

    /**
     * The newest order is the array's last element; this needs at least one stored order.
     */
    private JsonObject lastOrder() {
        JsonArray orders = orders();
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Returns null when no stored order has that number.
     */
    private JsonObject order(String number) {
        for (JsonElement e : orders()) {
            if (e.getAsJsonObject().get("order_number").getAsString().equals(number)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void cartReloadShowsTheServersRowsAndAFailedLoadHidesTheIndicator() {
        ListView list = openCart(2);
        // a long press whose delete popup is cancelled leaves taps selecting
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        latestPopup().getContentView().findViewById(R.id.jieshu).performClick();
        tap(list, 0);
        assertEquals("¥198.00", text(cart, R.id.allmoney));

        // back from the checkout: the same number of rows, but one with another quantity on the server
        click(cart, R.id.gouwuche_jiesuan);
        Intent started = shadowOf(cart).getNextStartedActivityForResult().intent;
        synchronized (backend.db) {
            backend.db.getAsJsonArray("cart").get(0).getAsJsonObject().addProperty("goods_num", 5);
        }
        // Returning 120 reloads the cart; the row count is unchanged, but row 0 now shows 5 pieces
        // and 5 × 99 = ¥495.00.
        shadowOf(cart).receiveResult(started, 120, null);
        assertTrue(waitUntil(() -> "5".equals(text(row(list, 0), R.id.gouwuche_numtext))));
        assertEquals("¥495.00", text(row(list, 0), R.id.gouwuche_money));

        // opened without a server: the loading indicator goes
        backend.stop();
        GouWuCheActivity offline = Robolectric.buildActivity(GouWuCheActivity.class).setup().get();
        assertTrue(waitUntil(() -> offline.findViewById(R.id.back_loding_avi).getVisibility() == View.GONE));
    }

    @Test
    public void aQuantityChangeTheServerDoesNotStoreIsTakenBack() {
        ListView list = openCart(2);
        backend.login(PHONE); // a login elsewhere: the server refuses this app's token
        View first = row(list, 0);
        // The new quantity shows at once; after the server refuses the stale token, the row goes
        // back to 2 pieces and ¥198.00.
        first.findViewById(R.id.gouwuche_add).performClick();
        assertEquals("3", text(first, R.id.gouwuche_numtext));
        assertTrue(waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", text(row(list, 0), R.id.gouwuche_numtext));
        assertEquals("¥198.00", text(row(list, 0), R.id.gouwuche_money));

        // With the server stopped, the − fails on the network, the row keeps 2 pieces, and the
        // stored quantity stays at 2.
        backend.stop();
        row(list, 0).findViewById(R.id.gouwuche_jian).performClick();
        assertTrue(waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", text(row(list, 0), R.id.gouwuche_numtext));
        assertEquals(2, cartNum(5001));
    }

    @Test
    public void submittingBeforeTheCheckoutHasItsItemsDoesNothing() {
        tap(openCart(2), 0);
        click(cart, R.id.gouwuche_jiesuan);
        // The Url default name, phone and address stand in for pickAddress, so this checkout can
        // submit without the address screen.
        Url.MORENNAME = "李华";
        Url.MORENPHONE = "13900000000";
        Url.MORENDIZHI = "上海市浦东新区世纪大道100号";
        // A 3000 ms reply delay keeps the checkout's items from arriving, so the first 提交订单 tap
        // comes before they do and must not create an order.
        backend.delayMs = 3000;
        GouWuCheJieSuanActivity checkout = Robolectric.buildActivity(GouWuCheJieSuanActivity.class,
                shadowOf(cart).getNextStartedActivityForResult().intent).setup().get();
        click(checkout, R.id.gouwuche_jiesuan);
        ListView items = checkout.findViewById(R.id.listview);
        assertTrue(waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2));
        backend.delayMs = 0;
        submit(checkout);
        // submit has already checked that exactly one new order was stored, and its money is row 0
        // alone: 198.0.
        assertEquals("198.0", backend.lastParams("/api/credingdan").get("order_money"));
    }

    @Test
    public void checkoutEndDateIsFiveDaysAwayAfterTheStartAndEveryItemCounts() {
        // Selecting all three rows gives 198 + 59 + 20 = ¥277.00 before any rental days are set.
        addCartRow(5003, 102, 1); // 甲醛检测仪租赁 20.00 a day
        GouWuCheJieSuanActivity checkout = checkout(0, 1, 2);
        assertEquals("¥277.00", text(checkout, R.id.allmoney));
        ListView list = checkout.findViewById(R.id.listview);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, 2);
        start.set(Calendar.DAY_OF_MONTH, 3);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.DAY_OF_MONTH, 6);

        // 结束时间 first: today is full and is not taken; a later day closes the picker
        footer.findViewById(R.id.zfb).performClick();
        // The jieshu button starts the end-date picker directly; today is refused and the total
        // stays at ¥277.00.
        latestPopup().getContentView().findViewById(R.id.jieshu).performClick();
        pickDate(Calendar.getInstance());
        assertEquals("¥277.00", text(checkout, R.id.allmoney));
        pickDate(end);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a start, an end before it (not taken), then the end
        footer.findViewById(R.id.zfb).performClick();
        latestPopup().getContentView().findViewById(R.id.dangqian).performClick();
        pickDate(start);
        Calendar before = (Calendar) start.clone();
        before.set(Calendar.DAY_OF_MONTH, 1);
        // An end date before the start is not taken, so the footer still shows only the start
        // followed by "~".
        pickDate(before);
        String from = start.get(Calendar.YEAR) + "-" + (start.get(Calendar.MONTH) + 1) + "-3";
        assertEquals(from + "~", text(footer, R.id.yuyueshijian));
        pickDate(end);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("共3天", text(footer, R.id.shijitianshu));
        assertEquals("¥317.0", text(checkout, R.id.allmoney)); // 99 x 2 + 59 + 20 x 3 days
    }

    @Test
    public void aWechatPaymentTheServerIsNotToldOfIsNotShownAsASuccess() {
        // The WeChat order is created and /api/wxpay answered before the server is stopped.
        GouWuCheJieSuanActivity checkout = checkout(1);
        pickAddress(checkout, 0);
        submit(checkout);
        latestPopup().getContentView().findViewById(R.id.wx).performClick();
        waitForRequest("POST /api/wxpay");
        assertTrue(waitUntil(() -> Url.wxgwc));
        backend.stop();
        PayResp resp = new PayResp(); // the WeChat app's answer: paid
        resp.errCode = 0;
        // onResp is called directly on an entry activity built without the WeChat intent; the app
        // reports success, but the report to the stopped server fails, so the failure toast shows
        // and wxpay_s stays false.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        assertTrue(waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(WXPayEntryActivity.wxpay_s);
    }
}
