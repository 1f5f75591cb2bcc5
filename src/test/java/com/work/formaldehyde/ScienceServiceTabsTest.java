/*
 * Drives MainActivity's science and service tabs under Robolectric against the backend that
 * ScreenTestBase starts for each test, then checks the rows, banners, tab switches and the screens
 * each tap starts. Each test builds a fresh MainActivity through openTab. It then polls with
 * waitUntil, because replies come back on OkHttp threads and reach the lists only once the main
 * looper runs. Every tap is followed by an idle of the main looper, so posted work has finished
 * before nextStarted reads the started intent. Edits to backend.db are made under its lock before
 * a screen opens, so the first request already sees them.
 */
package com.work.formaldehyde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.work.formaldehyde.activity.GoodsDetailsActivity;
import com.work.formaldehyde.activity.GouWuCheActivity;
import com.work.formaldehyde.activity.KePuListActivity;
import com.work.formaldehyde.activity.KePuXQActivity;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.activity.MainActivity;
import com.work.formaldehyde.activity.MonitorActivity;
import com.work.formaldehyde.activity.ShangjiaActivity;
import com.work.formaldehyde.util.Url;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The science tab and the service tab as a user runs them from the main screen. */
public class ScienceServiceTabsTest extends ScreenTestBase {

    /** taps page i of a banner (the stand-in's pages sit in its ViewPager) */
    static void clickBanner(Banner banner, int i) {
        // Casting child 0 to ViewPager relies on the banner keeping its pager as its first child.
        // The assertion fails with a readable message, instead of a NullPointerException, when the
        // pager has no pages yet.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertNotNull("banner not started", pager.getAdapter());
        ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
        // Runs the work the click posted to the main looper, so a startActivity call is recorded
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps the row at that position of a ListView (headers included) */
    static void clickRow(ListView list, int position) {
        // A fresh row view, with no convert view, is passed as the clicked view, and position
        // serves as both position and id, so a listener reading either sees the same number;
        // clickRow is also imported by ShopOrderTest.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh row view through the adapter and reads the TextView with that id; a row
     * without such a view makes findViewById return null and the call throws.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * setup runs the activity through create, start and resume and makes it visible, so the tab
     * views exist before click taps the one with the given id.
     */
    private MainActivity openTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, tab);
        return main;
    }

    @Test
    public void scienceTabOpensBannerCategoryAndTabArticles() {
        MainActivity main = openTab(R.id.tab_science);
        ListView list = main.findViewById(R.id.kepu_list);
        Banner banner = main.findViewById(R.id.banner);
        RecyclerView strip = main.findViewById(R.id.recyclerView);
        // All three loads must land before any tap, since each arrives on its own. A list count of
        // 7 includes the header row, and the category strip holds three entries.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7
                && ((ViewPager) banner.getChildAt(0)).getAdapter() != null && strip.getAdapter().getItemCount() == 3));
        // Position 1 is the first article because position 0 is the header.
        assertEquals("新房甲醛从哪里来？", rowText(list, 1, R.id.homeitem_text));

        // banner -> the article page of that banner
        clickBanner(banner, 1);
        Intent article = nextStarted(main);
        assertEquals(KePuXQActivity.class.getName(), article.getComponent().getClassName());
        // The expected URL is built from backend.baseUrl(), so it follows whatever port the
        // backend got for this test.
        assertEquals(backend.baseUrl() + "article/4.html", article.getStringExtra("url"));

        // article rows (the header is row 0)
        clickRow(list, 3);
        // List position 3 maps to article 3, while banner page 1 mapped to article 4.
        assertEquals(backend.baseUrl() + "article/3.html", nextStarted(main).getStringExtra("url"));

        // tab 健康 -> type 9
        TabLayout tabs = main.findViewById(R.id.list_tab);
        tabs.getTabAt(3).select();
        // Waiting on both the recorded request type and the new count keeps the test from reading
        // the rows of the previous tab.
        assertTrue(waitUntil(() -> "9".equals(param("/api/getkepuwenzhanglist", "type")) && list.getAdapter().getCount() == 3));
        assertEquals("通风是最经济的除醛方法", rowText(list, 1, R.id.homeitem_text));

        // category strip -> the category's article list, whose rows open articles
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1080, 400);
        // Child 1 is the second category, whose intent carries type 12 and the name that becomes
        // the next screen's title.
        strip.getChildAt(1).performClick();
        Intent category = nextStarted(main);
        assertEquals(KePuListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("12", category.getStringExtra("type"));
        loginAs("13800000000");
        // Building KePuListActivity from the captured intent checks that its extras alone are
        // enough to show the category.
        KePuListActivity kepuList = Robolectric.buildActivity(KePuListActivity.class, category).setup().get();
        assertEquals("检测方法", ((TextView) kepuList.findViewById(R.id.tv_titile_name)).getText().toString());
        ListView rows = kepuList.findViewById(R.id.kepu_xq_list);
        assertTrue(waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // Position 1 of the category list leads to article 5.
        clickRow(rows, 1);
        Intent fromList = nextStarted(kepuList);
        assertEquals(KePuXQActivity.class.getName(), fromList.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "article/5.html", fromList.getStringExtra("url"));
        KePuXQActivity page = Robolectric.buildActivity(KePuXQActivity.class, fromList).setup().get();
        // The article screen loads the url extra into its WebView; Robolectric's shadow records
        // the last loaded URL, which is what is compared.
        assertEquals(backend.baseUrl() + "article/5.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.kepu_webview)).getLastLoadedUrl());
    }

    @Test
    public void serviceTabListsMerchantsByTabAndOpensThem() {
        // Logging in first lets the offer, detection and cart taps open their screens; the offline
        // test shows that the logged-out taps land on LoginActivity.
        loginAs("13800000000");
        MainActivity main = openTab(R.id.tab_service);
        ListView list = main.findViewById(R.id.service_list);
        Banner banner = main.findViewById(R.id.jiance_banner);
        // A count of 3 is the header plus two merchants of the default tab.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && ((ViewPager) banner.getChildAt(0)).getAdapter() != null));
        // param reads the last parameters the backend recorded for that path, so this is the first
        // tab's request, type 0.
        assertEquals("0", param("/api/getxgoods", "type"));
        assertEquals("绿源甲醛检测中心", rowText(list, 1, R.id.tv_title));

        clickBanner(banner, 0);
        Intent article = nextStarted(main);
        assertEquals(KePuXQActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "article/2.html", article.getStringExtra("url"));

        // tab 治理 -> the type 1 merchants; a row opens its merchant page
        TabLayout tabs = main.findViewById(R.id.list_tab);
        tabs.getTabAt(1).select();
        // Row 2 is read only once the count is 3, so a list still changing yields null rather than
        // an out-of-range getView.
        assertTrue(waitUntil(() -> "1".equals(param("/api/getxgoods", "type"))
                && "清新家环保".equals(list.getAdapter().getCount() == 3 ? rowText(list, 2, R.id.tv_title) : null)));
        // List row 2 is merchant index 1 of the reply (row minus header), which the intent carries
        // as positions "1", together with the whole reply text as response_data.
        clickRow(list, 2);
        Intent shop = nextStarted(main);
        assertEquals(ShangjiaActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("positions"));
        assertTrue(shop.getStringExtra("response_data").contains("清新家环保"));

        // an offer inside a merchant row opens the goods page
        ListView offers = list.getAdapter().getView(1, null, list).findViewById(R.id.service_item_list);
        clickRow(offers, 1);
        Intent goods = nextStarted(main);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // Offer row 1 of that merchant is goods 107.
        assertEquals("107", goods.getStringExtra("id"));

        // While logged in, the detection entry and the cart icon open their screens directly.
        click(main, R.id.service_jiance);
        assertEquals(MonitorActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.iv_gouwuche);
        assertEquals(GouWuCheActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void tabsOfflineLoggedOutAndWithAnEmptyList() {
        // offline: neither tab asks the backend
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared, so the second half of the test can
        // restore it.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = openTab(R.id.tab_science);
        click(offline, R.id.tab_service);
        // With nothing to wait for, the test runs the looper for half a second and then checks
        // that no banner, article-list or goods-list path reached the backend.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        for (String request : apiRequests()) {
            // The pattern matches request lines whose text ends with one of those path fragments.
            assertTrue(request, !request.matches(".*(getbanners|wenzhanglist|getxgoods)"));
        }

        // online, logged out, and no merchants of type 1
        shadowOf(cm).setActiveNetworkInfo(network);
        // The backend answers on other threads, so its data is edited under its lock; walking from
        // the end keeps the remaining indexes valid while elements are removed.
        synchronized (backend.db) {
            JsonArray shops = backend.db.getAsJsonArray("shops");
            for (int i = shops.size() - 1; i >= 0; i--) {
                if (shops.get(i).getAsJsonObject().get("type").getAsString().equals("1")) {
                    shops.remove(i);
                }
            }
        }
        // An empty USER_ID is treated as logged out by the three taps below, each of which lands
        // on LoginActivity.
        Url.USER_ID = "";
        MainActivity main = openTab(R.id.tab_service);
        ListView list = main.findViewById(R.id.service_list);
        // The default tab still lists its two merchants, hence a count of 3.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        ListView offers = list.getAdapter().getView(1, null, list).findViewById(R.id.service_item_list);
        clickRow(offers, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.service_jiance);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.iv_gouwuche);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        ((TabLayout) main.findViewById(R.id.list_tab)).getTabAt(1).select();
        // the empty tab shows no merchant rows (not the other tab's)
        assertTrue(waitUntil(() -> "1".equals(param("/api/getxgoods", "type")) && list.getCount() == 1));
    }

    private String param(String path, String key) {
        // lastParams is read twice, and the result is null while the path has not been requested
        // yet.
        return backend.lastParams(path) == null ? null : backend.lastParams(path).get(key);
    }

    /** a tab picked before the last one's reply: the rows stay until a reply, then only the last tab's show */
    @Test
    public void quickTabSwitchesShowOnlyTheLastTabsRows() {
        MainActivity main = openTab(R.id.tab_science);
        ListView articles = main.findViewById(R.id.kepu_list);
        assertTrue(waitUntil(() -> articles.getAdapter() != null && articles.getAdapter().getCount() == 7));
        // With delayMs at 300, the second tab is picked before the first tab's reply is back, so
        // the two requests overlap.
        backend.delayMs = 300;
        TabLayout tabs = main.findViewById(R.id.list_tab);
        tabs.getTabAt(3).select();
        // the adapter keeps the count the ListView last saw (a ListView crashes on its next layout otherwise)
        assertEquals(articles.getCount(), articles.getAdapter().getCount());
        // Tab 1 is chosen while the tab 3 request is still pending; after 1.5 s both replies have
        // had time to arrive, and only tab 1's rows may remain.
        tabs.getTabAt(1).select();
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        // Count 3 and these two titles are tab 1's rows; tab 3's first row carries a different
        // title.
        assertEquals(3, articles.getAdapter().getCount());
        assertEquals("新房甲醛从哪里来？", rowText(articles, 1, R.id.homeitem_text));
        assertEquals("家用甲醛检测的正确姿势", rowText(articles, 2, R.id.homeitem_text));

        // The delay is set back to 0 so the service screen's first load is quick, then raised
        // again to force the same overlap on the merchant tabs.
        backend.delayMs = 0;
        MainActivity service = openTab(R.id.tab_service);
        ListView shops = service.findViewById(R.id.service_list);
        assertTrue(waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 3));
        backend.delayMs = 300;
        tabs = service.findViewById(R.id.list_tab);
        tabs.getTabAt(1).select();
        assertEquals(shops.getCount(), shops.getAdapter().getCount());
        // Returning to tab 0 while the tab 1 reply is pending must end with the two type 0
        // merchants.
        tabs.getTabAt(0).select();
        long end2 = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end2);
        assertEquals(3, shops.getAdapter().getCount());
        assertEquals("绿源甲醛检测中心", rowText(shops, 1, R.id.tv_title));
    }

    /** a merchant row without score, labels or photo on a recycled row view; goods without a discount price */
    @Test
    public void merchantRowsWithoutScoreLabelsPhotoOrPrice() {
        // Shop 1 loses its score, labels and photo, and goods 0 loses its discount price, before
        // the screen loads.
        synchronized (backend.db) {
            JsonObject shop = backend.db.getAsJsonArray("shops").get(1).getAsJsonObject();
            shop.addProperty("score", "");
            shop.addProperty("label", "");
            shop.addProperty("photo", "");
            backend.db.getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("goods_discount_price", "");
        }
        MainActivity main = openTab(R.id.tab_service);
        ListView list = main.findViewById(R.id.service_list);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // the second merchant reuses the first one's row view, as the list does when it scrolls
        View first = list.getAdapter().getView(1, null, list);
        ImageView photo = first.findViewById(R.id.iv_photo);
        // The first row's photo loads on its own, so the test waits until it is set; the recycled
        // row must then clear it.
        assertTrue(waitUntil(() -> photo.getDrawable() != null));
        // Passing first as the convert view makes the adapter refill the same views, so photo is
        // the very ImageView being checked.
        View row = list.getAdapter().getView(2, first, list);
        assertNull(photo.getDrawable());
        assertEquals("安居空气检测", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_fen)).getText().toString());
        // An empty score gives empty score text and a rating of exactly 0, with a delta of 0.
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_one)).getText().toString());
        // With no labels, the first label text is emptied and the second and third are hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_two).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_three).getVisibility());

        ListView offers = list.getAdapter().getView(1, null, list).findViewById(R.id.service_item_list);
        View offer = offers.getAdapter().getView(0, null, offers);
        // The offer without a discount price shows empty current-price text, while the shop price
        // keeps its prefix.
        assertEquals("", ((TextView) offer.findViewById(R.id.tv_xianjia)).getText().toString());
        assertEquals("门市价：¥399", ((TextView) offer.findViewById(R.id.tv_menshijia)).getText().toString());
    }

    @Test
    public void categoryListStopsLoadingWhenTheServerIsUnreachable() {
        loginAs("13800000000");
        // The backend is stopped before the screen is built, so its first request fails, and the
        // loading indicator must end hidden rather than showing forever.
        backend.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KePuListActivity.class)
                .putExtra("type", "12").putExtra("name", "检测方法");
        KePuListActivity page = Robolectric.buildActivity(KePuListActivity.class, intent).setup().get();
        View loading = page.findViewById(R.id.back_loding_avi);
        assertTrue(waitUntil(() -> loading.getVisibility() == View.GONE));
    }
}
