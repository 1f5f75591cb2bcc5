/*
 * Drives the app under Robolectric from the splash screen into the tab host and its weather
 * fragment, with every request answered by the seeded backend and helpers inherited from
 * ScreenTestBase (backend, apiRequests, waitUntil, click, nextStarted, loginAs). Location comes
 * from the LocationManager shadow plus a Geocoder shadow that maps any position to one chosen
 * city. Static state the app keeps between screens is reset around each test. Replies land
 * asynchronously, so tests wait on visible text and request counts instead of fixed delays, and
 * use settle where they must show that nothing more arrives.
 */
package com.work.formaldehyde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.work.formaldehyde.activity.CityManageActivity;
import com.work.formaldehyde.activity.JianCeActivity;
import com.work.formaldehyde.activity.MainActivity;
import com.work.formaldehyde.activity.MsgListActivity;
import com.work.formaldehyde.activity.SplashActivity;
import com.work.formaldehyde.activity.WuRanActivity;
import com.work.formaldehyde.activity_jianceshuju.COActivity;
import com.work.formaldehyde.activity_jianceshuju.No2Activity;
import com.work.formaldehyde.activity_jianceshuju.O3Activity;
import com.work.formaldehyde.activity_jianceshuju.PM10Activity;
import com.work.formaldehyde.activity_jianceshuju.PM25Activity;
import com.work.formaldehyde.activity_jianceshuju.So2Activity;
import com.work.formaldehyde.fragment.TianqiFragment;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (issue 5) and the weather tab (issue 7): SplashActivity -> MainActivity -> TianqiFragment
 * against the backend's seed weather. Seed readings used below: 北京市 13 °C, 38 %, 11 km/h, 1018 mb,
 * PM2.5 68 µg/m³ (IAQI 92, so AQI 92 良, primary PM2.5), sun 06:45/18:05, days from yesterday with
 * index 2 = 1..12 °C 阴 (PM2.5 up to 130: AQI 172 中度) and index 3 = 0..10 °C 小雨 (AQI 54 良);
 * 上海市 19 °C, every IAQI under 50 (AQI 48 优, no primary pollutant), sun 06:12, day 2 = 14..22 °C;
 * 广州市 27 °C, sun 06:31, day 2 = 21..29 °C. The demo user 13800000000 saved 北京市, 上海市, 广州市.
 */
@Config(shadows = WeatherTabTest.CityGeocoder.class)
public class WeatherTabTest extends ScreenTestBase {
    /**
     * The application context whose system-service shadows (location, connectivity) and
     * SharedPrefUtil store are shared with the app under test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); only the city-picking test uses it, to pause, stop and later restart the
     * main activity around the city screen.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * These statics outlive a test, so a city located or a share recorded by one test would
     * otherwise leak into the next.
     */
    @Before
    public void resetStatics() {
        TianqiFragment.ischeck = false;
        Url.ADDRESSCITY = "";
        ShareAction.SHARES.clear();
    }

    /**
     * ischeck is cleared again afterwards because the city-picking test ends by waiting for it to
     * return to false, and a test that stops early could leave it set.
     */
    @After
    public void clearStatics() {
        TianqiFragment.ischeck = false;
    }

    /** the launcher as the user starts it: the splash hands on to the tab host */
    private MainActivity start() {
        // setup() runs create, start and resume; the splash must have finished itself and queued
        // MainActivity by then.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent, so it receives whatever extras the
        // splash put on it; the controller is kept for lifecycle steps.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainController.get();
    }

    /**
     * Granted on the application shadow, so permission checks from both the splash and the tab see
     * it.
     */
    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The geocoder's answer for every position. Robolectric's ShadowGeocoder keeps its answer per
     * instance, and the location listener makes a new Geocoder for each location.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static because each location gets a new Geocoder; located() sets it before any location
         * is handed over, so a value left by an earlier test is always overwritten.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Admin area and locality both carry the city, so whichever field the listener reads
            // yields the same name.
            Address address = new Address(Locale.CHINA);
            address.setAdminArea(city);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    /** a network location that the geocoder turns into this city */
    private Location located(String city) {
        // The city must be set before the location reaches the app, since geocoding happens when
        // the listener receives it.
        CityGeocoder.city = city;
        // The network provider is enabled so the app's requests on it are accepted and simulated
        // locations reach its listener.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        // The coordinates are fixed; the shadow geocoder ignores them, so any city can be produced
        // from the same position.
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** items of the 24-hour chart (weather_views) or of the days chart (weather_view) */
    private static ViewGroup items(Activity a, int chart) {
        // Each chart holds one container whose children are the items: 24 for the hours, 6 for the
        // days.
        return (ViewGroup) ((ViewGroup) a.findViewById(chart)).getChildAt(0);
    }

    /** waits until the three weather replies for a city are on screen (temperature, sunrise, today's card) */
    private static void waitForWeather(Activity a, String temperature, String sunrise, String todayCard) {
        // On timeout the message shows the three fields as they stand, which tells which of the
        // three replies never came.
        assertTrue("weather not shown: " + text(a, R.id.weather_wendu) + " " + text(a, R.id.rc_time) + " "
                        + text(a, R.id.today_weather),
                waitUntil(() -> text(a, R.id.weather_wendu).equals(temperature) && text(a, R.id.rc_time).equals(sunrise)
                        && text(a, R.id.today_weather).equals(todayCard)));
        // The chart counts are checked only after the texts match, since the charts are filled
        // from the same replies.
        assertEquals(24, items(a, R.id.weather_views).getChildCount());
        assertEquals(6, items(a, R.id.weather_view).getChildCount());
    }

    private int count(String request) {
        // Counts exact entries such as "GET /api/kongqizhiliang" in the request log, so a second
        // load of the same endpoint shows up as 2.
        return Collections.frequency(apiRequests(), request);
    }

    private static void swipe(View v, float fromX, float toX) {
        // One gesture at y 50 sharing downTime t: down, a move to the midpoint, up 40 ms later;
        // 500 to 100 is a leftward swipe, 100 to 500 a rightward one.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 50, 0));
        // Idling the main looper runs the handlers the gesture posted before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the tab's saved cities (its cityary, filled from GETCITYLISTS) */
    @SuppressWarnings("unchecked")
    private static List<String> savedCities(MainActivity main) {
        try {
            // The fragment tagged "weather" keeps its saved cities in a private field; a
            // reflection failure becomes an AssertionError so callers need no throws clause.
            Field f = TianqiFragment.class.getDeclaredField("cityary");
            f.setAccessible(true);
            return (List<String>) f.get(main.getSupportFragmentManager().findFragmentByTag("weather"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms, running every task posted to fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** lets replies (or requests that should not come) arrive: about ms of real time */
    private static void settle(long ms) throws InterruptedException {
        // Alternates 20 ms of looper time with 20 ms of real sleep, so both background replies and
        // delayed main-thread posts can land; settle(500) is 25 rounds.
        for (long i = 0; i < ms; i += 20) {
            idleFor(20);
            Thread.sleep(20);
        }
    }

    @Test
    public void startReachesTheTabHostAndEachTabShowsItsFragment() {
        MainActivity main = start();
        // Tab ids and fragment tags are paired by index.
        int[] tabs = {R.id.tab_weather, R.id.tab_science, R.id.tab_service, R.id.tab_mine};
        String[] tags = {"weather", "science", "service", "mine"};
        for (int i = 0; i < 4; i++) {
            click(main, tabs[i]);
            for (int j = 0; j < 4; j++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
                // The clicked tab's fragment must be visible and shown; others already added must
                // be hidden, and ones never added are null and skipped.
                if (j == i) {
                    assertTrue(tags[i], f.isVisible() && f.getView().isShown());
                } else if (f != null) {
                    assertFalse(tags[j], f.isVisible());
                }
            }
        }
    }

    @Test
    public void locatedCityBecomesTheWeatherTabsCity() {
        // A last known location is set before start so the splash can resolve the city without
        // waiting for an update.
        grantLocation();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, located("上海市"));
        MainActivity main = start();

        SharedPrefUtil pref = new SharedPrefUtil(app, "user");
        // The located city must appear in three places: the "user" preferences under
        // location_city, the static Url.ADDRESSCITY and the tab's label.
        assertEquals("上海市", pref.getString("location_city", ""));
        assertEquals("上海市", Url.ADDRESSCITY);
        assertEquals("上海市", text(main, R.id.location_text));
        waitForWeather(main, "19", "06:12", "13℃~21℃");
        assertEquals("上海市", backend.lastParams("/api/kongqizhiliang").get("city"));
        assertEquals("上海市", backend.lastParams("/api/weekaqi").get("city"));
    }

    /** first start: no permission at the splash, the tab asks; once granted the located city is loaded */
    @Test
    public void tabAsksForLocationAndReloadsForTheLocatedCity() {
        // Without the permission the tab first shows 北京市 and then requests fine location.
        MainActivity main = start();
        waitForWeather(main, "13", "06:45", "3℃~15℃");
        assertEquals("北京市", text(main, R.id.location_text));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        grantLocation();
        // The shadow only records the request, so the test grants first and then calls the result
        // callback itself.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(located("广州市"));
        // One second of looper time lets the listener geocode the new location and post the
        // reload.
        idleFor(1000);

        assertEquals("广州市", text(main, R.id.location_text));
        waitForWeather(main, "27", "06:31", "20℃~28℃");
        assertEquals("广州市", backend.lastParams("/api/todayaqi").get("city"));
    }

    @Test
    public void currentAirQualityAndWeatherAreShown() {
        MainActivity main = start();
        // The air-quality label has its own reply, which can arrive after the weather fields.
        assertTrue(waitUntil(() -> text(main, R.id.tv_good).length() > 0));
        assertEquals("北京市", backend.lastParams("/api/kongqizhiliang").get("city"));
        // Seed values appear with units appended, for example 38 becomes "38%" and 1018 becomes
        // "1018mb".
        assertEquals("13", text(main, R.id.weather_wendu));
        assertEquals("38%", text(main, R.id.weather_shidu));
        assertEquals("11km/h", text(main, R.id.weather_fengsu));
        assertEquals("1018mb", text(main, R.id.weather_qiya));
        assertEquals("良", text(main, R.id.tv_good));
    }

    @Test
    public void hourChartSunAndAqiNumberAreShown() {
        // the backend computes the AQI from the concentrations: PM2.5 160 µg/m³ is IAQI 210 (重度污染)
        synchronized (backend.db) {
            // The backend serves on another thread, so the seed is changed under its lock and
            // before start, so the first reply already carries it.
            backend.db.getAsJsonObject("weather").getAsJsonObject("北京市").addProperty("pm25", 160);
        }
        MainActivity main = start();
        waitForWeather(main, "13", "06:45", "3℃~15℃");
        assertEquals("18:05", text(main, R.id.rl_time));
        // The AQI number is the IAQI of PM2.5 160, which is 210.
        assertEquals("210", text(main, R.id.tv_aqi_num));

        ViewGroup hours = items(main, R.id.weather_views);
        View first = hours.getChildAt(0);
        // The first hourly item is the current hour in two digits; at 9 o'clock it reads "09:00".
        assertEquals(String.format("%02d:00", LocalTime.now().getHour()),
                ((TextView) first.findViewById(R.id.tv_wind_levels)).getText().toString());
        assertEquals("重度", ((TextView) first.findViewById(R.id.tv_air_levels)).getText().toString());
        assertEquals("13°", ((TextView) first.findViewById(R.id.tv_night_weathers)).getText().toString());
        // a tap on an hour shows its AQI in a bubble
        first.performClick();
        // The bubble is shown in a dialog, found here as the latest dialog.
        TextView bubble = ShadowDialog.getLatestDialog().findViewById(R.id.item_bubble);
        assertEquals("AQI：210", bubble.getText().toString());
    }

    /** the 今天 and 明天 cards show the chart's 今天 and 明天 (the days run from yesterday) */
    @Test
    public void forecastChartAndTodayTomorrowCardsAreShown() {
        MainActivity main = start();
        waitForWeather(main, "13", "06:45", "3℃~15℃");
        // With the days running from yesterday, index 1 is today and index 2 tomorrow, so the 明天
        // card shows seed day 2: 1℃~12℃, 阴, 中度.
        assertEquals("多云", text(main, R.id.tianqizhuangkuang));
        assertEquals("轻度", text(main, R.id.contaminated_lvl_text));
        assertEquals("1℃~12℃", text(main, R.id.tomorrow_weather));
        assertEquals("阴", text(main, R.id.tianqizhuangkuang_tomorrow));
        assertEquals("中度", text(main, R.id.contaminated_lvl_tomorrow_text));
    }

    @Test
    public void swipesStepThroughTheSavedCities() {
        loginAs("13800000000");
        MainActivity main = start();
        waitForWeather(main, "13", "06:45", "3℃~15℃");
        // The saved list is filled asynchronously from the city-list reply; this user has three
        // cities.
        assertTrue(waitUntil(() -> savedCities(main).size() == 3));
        View top = main.findViewById(R.id.top_layout);

        // References to the first items are kept so a redraw shows up as new view instances.
        View hour = items(main, R.id.weather_views).getChildAt(0);
        View day = items(main, R.id.weather_view).getChildAt(0);
        swipe(top, 500, 100); // to entry 0, 北京市: both charts are drawn anew
        assertTrue(waitUntil(() -> items(main, R.id.weather_views).getChildAt(0) != hour
                && items(main, R.id.weather_view).getChildAt(0) != day));
        // Two air requests: the first load plus the reload for entry 0.
        assertEquals(2, count("GET /api/kongqizhiliang"));
        swipe(top, 500, 100); // to 上海市
        assertEquals("上海市", text(main, R.id.location_text));
        waitForWeather(main, "19", "06:12", "13℃~21℃");
        assertEquals("上海市", backend.lastParams("/api/todayaqi").get("city"));

        swipe(top, 100, 500); // back to 北京市
        assertEquals("北京市", text(main, R.id.location_text));
        waitForWeather(main, "13", "06:45", "3℃~15℃");
    }

    @Test
    public void pickedCityFromCityManageReloadsTheTab() {
        loginAs("13800000000");
        MainActivity main = start();
        waitForWeather(main, "13", "06:45", "3℃~15℃");

        // The location row opens the city screen for a result.
        click(main, R.id.rl_location);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityManageActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Main is paused and stopped as when the city screen covers it.
        mainController.pause().stop();
        CityManageActivity manage = Robolectric.buildActivity(CityManageActivity.class, asked.intent).setup().get();
        ListView list = manage.findViewById(R.id.city_list);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // Position 2 is the third saved city, 广州市, whose id is 3.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(manage.isFinishing());
        assertEquals(100, shadowOf(manage).getResultCode());
        Intent result = shadowOf(manage).getResultIntent();
        assertEquals("广州市", result.getStringExtra("city_name"));
        assertEquals(3, result.getIntExtra("city_id", 0));

        // The count is taken before returning, so only the reload after the city screen is
        // counted.
        int listed = count("GET /api/getcitylists");
        // The result is delivered and main restarted and resumed, the order Android uses when
        // returning to it.
        shadowOf(main).receiveResult(asked.intent, 100, result);
        mainController.restart().resume();
        assertEquals("广州市", text(main, R.id.location_text));
        waitForWeather(main, "27", "06:31", "20℃~28℃");
        assertEquals("广州市", backend.lastParams("/api/kongqizhiliang").get("city"));
        // the tab reloads the saved cities after the city screen
        assertTrue(waitUntil(() -> count("GET /api/getcitylists") == listed + 1 && !TianqiFragment.ischeck));
    }

    @Test
    public void userWithoutSavedCitiesCannotSwipeAndSeesAnEmptyCityList() throws InterruptedException {
        // A user with no saved cities.
        loginAs("13900000009");
        MainActivity main = start();
        waitForWeather(main, "13", "06:45", "3℃~15℃");
        // After the list request is sent, settling lets its empty reply be processed before the
        // list is read.
        waitForRequest("GET /api/getcitylists");
        settle(500);
        assertTrue(savedCities(main).isEmpty());
        // With an empty list a swipe must send no request and keep the label on the default city.
        int sent = apiRequests().size();
        swipe(main.findViewById(R.id.top_layout), 500, 100);
        assertEquals(sent, apiRequests().size());
        assertEquals("北京市", text(main, R.id.location_text));

        click(main, R.id.rl_location);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CityManageActivity manage = Robolectric.buildActivity(CityManageActivity.class, intent).setup().get();
        ListView list = manage.findViewById(R.id.city_list);
        // The adapter is set even when empty, and the empty view is shown in place of rows.
        assertTrue(waitUntil(() -> list.getAdapter() != null));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(manage.findViewById(R.id.city_empty).isShown());
    }

    @Test
    public void aqiDetailShowsWhatTheTabPassesAndOpensThePollutantPages() {
        loginAs("13800000000");
        MainActivity main = start();
        waitForWeather(main, "13", "06:45", "3℃~15℃");
        assertTrue(waitUntil(() -> text(main, R.id.tv_good).length() > 0));

        click(main, R.id.rl_aqi_layout);
        Intent intent = nextStarted(main);
        assertEquals(JianCeActivity.class.getName(), intent.getComponent().getClassName());
        // The tab passes the AQI as a string, the primary-pollutant label and one indicator string
        // joined by tab runs.
        assertEquals("92", intent.getStringExtra("aqi"));
        assertEquals("首要污染物：PM2.5", intent.getStringExtra("wuranwu"));
        assertEquals("温度：13℃\t\t\t湿度：38%\t\t\t风力：11km/h", intent.getStringExtra("zhibiao"));

        JianCeActivity detail = Robolectric.buildActivity(JianCeActivity.class, intent).setup().get();
        assertEquals("北京市", text(detail, R.id.tv_titile_name));
        assertEquals("92", text(detail, R.id.dushu_text));
        assertEquals("92", text(detail, R.id.start_num_text));
        assertEquals("良", text(detail, R.id.air_quality));
        assertEquals("温度：13℃", text(detail, R.id.weather_wendu));
        assertEquals("湿度：38%", text(detail, R.id.weather_shidu));
        // The pollutant figures come from the backend reply; 68 is the seed PM2.5.
        assertEquals("68", text(detail, R.id.youliang_textnum4));
        assertEquals("95", text(detail, R.id.youliang_textnum));
        assertEquals("0.8", text(detail, R.id.youliang1_textnum5));

        // an advice section opens and closes
        View advice = detail.findViewById(R.id.kongqi_mas);
        // Each click on the section header toggles the advice between visible and gone.
        click(detail, R.id.kongqi);
        assertEquals(View.VISIBLE, advice.getVisibility());
        click(detail, R.id.kongqi);
        assertEquals(View.GONE, advice.getVisibility());

        // Rows and pollutant pages are paired by index.
        int[] rows = {R.id.repm25, R.id.repm10, R.id.reno2, R.id.reso2, R.id.reco, R.id.reo3};
        Class<?>[] pages = {PM25Activity.class, PM10Activity.class, No2Activity.class, So2Activity.class,
                COActivity.class, O3Activity.class};
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < rows.length; i++) {
            click(detail, rows[i]);
            Intent next = nextStarted(detail);
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<Activity>) pages[i], next).setup().get();
            assertEquals(next.getStringExtra("titlename"), text(page, R.id.tv_titile_name));
            texts.add(text(page, R.id.tv_content));
        }
        // Six distinct texts means each pollutant page shows its own content.
        assertEquals(6, texts.size());
        click(detail, R.id.air_quality);
        assertEquals(WuRanActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void cleanAirHasNoPrimaryPollutant() {
        loginAs("13800000000");
        SharedPrefUtil pref = new SharedPrefUtil(app, "user");
        // Pre-setting location_city makes the tab load 上海市 without any location.
        pref.putString("location_city", "上海市"); // as the splash leaves it
        pref.commit();
        MainActivity main = start();
        waitForWeather(main, "19", "06:12", "13℃~21℃");
        assertTrue(waitUntil(() -> text(main, R.id.tv_good).length() > 0));
        assertEquals("优", text(main, R.id.tv_good));

        click(main, R.id.rl_aqi_layout);
        Intent intent = nextStarted(main);
        // Every IAQI is under 50, so AQI 48 has no primary pollutant and the label reads "无污染物".
        assertEquals("48", intent.getStringExtra("aqi"));
        assertEquals("无污染物", intent.getStringExtra("wuranwu"));
    }

    @Test
    public void pullToRefreshReloadsShareAndMessages() throws Exception {
        grantLocation();
        MainActivity main = start();
        waitForWeather(main, "13", "06:45", "3℃~15℃");
        synchronized (backend.db) {
            // The temperature is changed after the first load so the refreshed reply can be told
            // apart.
            backend.db.getAsJsonObject("weather").getAsJsonObject("北京市").addProperty("temperature", "16");
        }
        pullToRefresh(main.findViewById(R.id.swipe_container));
        // Three seconds of looper time let the refresh's posted work run.
        idleFor(3000);
        waitForWeather(main, "16", "06:45", "3℃~15℃");
        // Each endpoint is called twice: the first load plus the refresh.
        assertEquals(2, count("GET /api/kongqizhiliang"));
        assertEquals(2, count("GET /api/todayaqi"));

        click(main, R.id.home_title_share);
        // The share is recorded in the static SHARES list, which resetStatics clears, so exactly
        // one entry comes from this click.
        assertEquals(1, ShareAction.SHARES.size());
        ShareAction share = ShareAction.SHARES.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals(Url.FENXIANG_TITLE, share.getText());
        assertEquals(Url.FENXIANG_TITLE, share.getWeb().getTitle());
        assertEquals(Url.FENXIANG_IMG, share.getWeb().getThumbImage().asUrlImage());

        click(main, R.id.home_title_remind);
        Intent msg = nextStarted(main);
        assertEquals(MsgListActivity.class.getName(), msg.getComponent().getClassName());
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, msg).setup().get();
        assertNotNull(((ListView) list.findViewById(R.id.home_msg_list)).getAdapter());
    }

    @Test
    public void offlineTabSendsNothing() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start();
        // Settling for a second gives any request time to arrive, so an empty log means none was
        // sent, even after a swipe.
        settle(1000);
        swipe(main.findViewById(R.id.top_layout), 500, 100);
        assertTrue(apiRequests().isEmpty());
        // The temperature keeps its placeholder "--" when no reply comes.
        assertEquals("--", text(main, R.id.weather_wendu));
    }

    /** a week reply with a day's high missing leaves the tab running with its other weather */
    @Test
    public void weekWithoutADaysHighLeavesTheTabRunning() throws InterruptedException {
        synchronized (backend.db) {
            // Day 4 of the seed gets an empty high, while the other weather fields keep their
            // values.
            backend.db.getAsJsonObject("weather").getAsJsonObject("北京市").getAsJsonArray("daily").get(4)
                    .getAsJsonObject().addProperty("high", "");
        }
        MainActivity main = start();
        // After the week request is sent, settling lets its reply be handled before the other
        // fields are checked.
        waitForRequest("GET /api/weekaqi");
        settle(1000);
        assertEquals("13", text(main, R.id.weather_wendu));
        assertEquals("06:45", text(main, R.id.rc_time));
        assertEquals(24, items(main, R.id.weather_views).getChildCount());
    }
}
