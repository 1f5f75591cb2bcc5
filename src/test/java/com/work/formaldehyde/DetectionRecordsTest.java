/*
 * Exercises the formaldehyde-reading screens against the backend from ScreenTestBase: the
 * monitor's year table, the record list with its room and year filters and delete sheet, and the
 * form that adds or edits a reading. Before a screen opens, readings logs the demo user in and
 * replaces the server's stored readings. Tests then drive views through Robolectric, poll for
 * asynchronous replies with waitUntil, and run the main looper briefly with settle so new list
 * rows are laid out before rows reads them. The table's per-room month values are read from
 * TableView's private waves field by reflection. Further tests cover the add form's input checks
 * and screens opened with no network connection.
 */
package com.work.formaldehyde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.work.formaldehyde.activity.AddCeLiangActivity;
import com.work.formaldehyde.activity.JianCeActivity;
import com.work.formaldehyde.activity.JianCeJiLuActivity;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.activity.MainActivity;
import com.work.formaldehyde.activity.MonitorActivity;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.TableView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Detection records: the monitor's year table, the record list with its filters, adding and editing a reading. */
public class DetectionRecordsTest extends ScreenTestBase {

    /** Logs the demo user in and gives him these readings instead of the seed's: "room|times|hcho", ids 1.. */
    private void readings(String... rows) {
        // The first element loginAs returns is used as the user's id. A row with a fourth field is
        // stored under that uid instead, so a reading can belong to another user. The whole
        // "readings" array is replaced under the backend lock.
        String uid = loginAs("13800000000")[0];
        synchronized (backend.db) {
            JsonArray all = new JsonArray();
            for (int i = 0; i < rows.length; i++) {
                String[] r = rows[i].split("\\|");
                JsonObject o = new JsonObject();
                // Ids are the 1-based string positions in the argument list, so a deleted
                // reading's recordid names the row it was given as, such as "4" for the fourth.
                o.addProperty("id", String.valueOf(i + 1));
                o.addProperty("uid", r.length > 3 ? r[3] : uid);
                o.addProperty("temp", "20");
                o.addProperty("humidity", "40");
                o.addProperty("hcho", r[2]);
                o.addProperty("room", r[0]);
                o.addProperty("times", r[1]);
                all.add(o);
            }
            backend.db.add("readings", all);
        }
    }

    /** As the user opens it: the service tab's detection entry. */
    private MonitorActivity openMonitor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_service);
        assertTrue(waitUntil(() -> main.findViewById(R.id.service_jiance) != null));
        click(main, R.id.service_jiance);
        Intent intent = nextStarted(main);
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
    }

    /** The year table's waves: other rooms, 主卧, 次卧, 客厅, the 0.07 line. */
    @SuppressWarnings("unchecked")
    private static List<float[]> waves(MonitorActivity monitor) {
        // TableView keeps its waves private, so reflection reads them; a reflection failure
        // becomes an AssertionError and fails the test.
        View table = ((ViewGroup) monitor.findViewById(R.id.year_jilu)).getChildAt(0);
        try {
            Field f = TableView.class.getDeclaredField("waves");
            f.setAccessible(true);
            return (List<float[]>) f.get(table);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Twelve months with a single value; months(3, 0.20f) puts 0.20 at index 2 and zeros
     * everywhere else.
     */
    private static float[] months(int month, float value) {
        float[] out = new float[12];
        out[month - 1] = value;
        return out;
    }

    /** The record list, reached from the monitor's button, once it shows the given number of rows. */
    private ActivityController<JianCeJiLuActivity> openRecords(int rows) {
        // The monitor is built directly, and its floatbutton starts the record list. The wait
        // covers the asynchronous load, and settle lets the new rows be laid out.
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        click(monitor, R.id.floatbutton);
        ActivityController<JianCeJiLuActivity> records =
                Robolectric.buildActivity(JianCeJiLuActivity.class, nextStarted(monitor)).setup();
        ListView list = records.get().findViewById(R.id.jiancedate_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == rows));
        settle();
        return records;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** "room date hcho" per row the list shows */
    private static List<String> rows(ListView list) {
        // Reads the list's laid-out child views rather than the adapter, so it sees only what is
        // on screen; callers settle first.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(text(row, R.id.zhuwotext) + " " + text(row, R.id.timetext) + " " + text(row, R.id.jiaquantext));
        }
        return out;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a filter popup of the record list, taps these rows and closes it. */
    private static void filter(JianCeJiLuActivity records, int button, int... taps) {
        // Each tap goes through the popup list's item-click handling; the popup is dismissed and
        // the looper settled before the filtered list is read.
        click(records, button);
        ListView choices = popup().getContentView().findViewById(R.id.zhuwo_check_list);
        for (int tap : taps) {
            shadowOf(choices).performItemClick(tap);
        }
        popup().dismiss();
        settle();
    }

    /** runs the main looper a little: a new adapter's rows get laid out */
    private static void settle() {
        // Advances the main looper clock by 100 ms so posted layout work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitForToast(String text) {
        assertTrue(text, waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void monitorTableGroupsTheUsersReadingsByRoomAndMonth() {
        // Each room fills its own wave; the 99999 row belongs to another user and must not appear.
        readings("主卧|2025-03-02|0.12", "主卧|2025-03-20|0.20", "次卧|2025-01-15|0.10", "客厅|2025-07-02|0.08",
                "书房|2025-05-05|0.05", "主卧|2025-04-01|0.30|99999");
        MonitorActivity monitor;
        View table;
        synchronized (backend.db) { // the readings' reply waits until the table is watched
            monitor = openMonitor();
            table = ((ViewGroup) monitor.findViewById(R.id.year_jilu)).getChildAt(0);
            // The invalidation flag is cleared while the backend lock still holds the reply, so
            // wasInvalidated later counts only the redraw the readings cause.
            shadowOf(table).clearWasInvalidated();
        }
        // Index 6 of wave 3 is 客厅 in July, so the wait ends once the readings are drawn.
        assertTrue(waitUntil(() -> waves(monitor).get(3)[6] > 0));

        List<float[]> waves = waves(monitor);
        assertArrayEquals(months(5, 0.05f), waves.get(0), 1e-6f); // a room of the user's own naming
        assertArrayEquals(months(3, 0.20f), waves.get(1), 1e-6f); // the month's later reading; not the other user's
        assertArrayEquals(months(1, 0.10f), waves.get(2), 1e-6f);
        assertArrayEquals(months(7, 0.08f), waves.get(3), 1e-6f);
        assertTrue("the table is redrawn with the readings", shadowOf(table).wasInvalidated());

        // the 12-month curve and the temperature line tell their values in a bubble
        ViewGroup months = (ViewGroup) ((ViewGroup) monitor.findViewById(R.id.weather_views)).getChildAt(0);
        // The curve has one child per month, and tapping one shows its value in a bubble dialog.
        assertEquals(12, months.getChildCount());
        months.getChildAt(7).performClick();
        assertEquals("0.122mg/m³", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.item_bubble));
        monitor.findViewById(R.id.lineView).performClick();
        assertEquals("0.23℃  0.31℃  0.4℃  0.55℃",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.item_bubble));
    }

    @Test
    public void monitorPullDownRedrawsTheTableWithReadingsAddedSince() throws Exception {
        readings("主卧|2025-03-02|0.12");
        MonitorActivity monitor = openMonitor();
        // Index 2 of wave 1 is 主卧 in March, so the first load is in.
        assertTrue(waitUntil(() -> waves(monitor).get(1)[2] > 0));
        // The server's readings are replaced before the pull, so the redraw must pick up the added
        // July reading.
        readings("主卧|2025-03-02|0.12", "客厅|2025-07-02|0.08");
        SwipeRefreshLayout swipe = monitor.findViewById(R.id.swipe_container);
        pullToRefresh(swipe);
        // Advances the main looper three seconds so delayed work queued by the refresh can run;
        // afterwards the refresh indicator must be off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the redrawn table: 主卧, 次卧, 客厅, the 0.07 line
        assertTrue(waitUntil(() -> waves(monitor).get(2)[6] > 0));
        assertArrayEquals(months(7, 0.08f), waves(monitor).get(2), 1e-6f);
        assertFalse(swipe.isRefreshing());
    }

    /** Taps a row of the list, then 删除 in its sheet; waits for the reload. Returns the recordid sent. */
    private String delete(JianCeJiLuActivity records, ListView list, int row) {
        // The toast record is reset first so the wait matches this delete's toast and not an
        // earlier one.
        ShadowToast.reset();
        shadowOf(list).performItemClick(row);
        popup().getContentView().findViewById(R.id.dangqian).performClick();
        waitForToast("操作成功");
        String recordid = backend.lastParams("/api/delceliang").get("recordid");
        // records.caozuo turns true once the reload is in; until then taps on the list are
        // ignored.
        assertTrue(waitUntil(() -> records.caozuo)); // taps are blocked until the reload is in
        settle();
        return recordid;
    }

    @Test
    public void recordsFilterByRoomAndYearAndDeleteTheTappedReading() {
        readings("主卧|2025-03-10|0.12", "客厅|2025-07-02|0.08", "次卧|2025-11-15|0.1", "主卧|2026-02-20|0.06",
                "客厅|2026-05-01|0.05");
        // Rows show the hcho value with two decimals, so "0.1" is listed as 0.10.
        JianCeJiLuActivity records = openRecords(5).get();
        ListView list = records.findViewById(R.id.jiancedate_list);
        assertEquals(Arrays.asList("主卧 2025-03-10 0.12", "客厅 2025-07-02 0.08", "次卧 2025-11-15 0.10",
                "主卧 2026-02-20 0.06", "客厅 2026-05-01 0.05"), rows(list));

        filter(records, R.id.zhuwo, 0);
        assertEquals(Arrays.asList("主卧 2025-03-10 0.12", "主卧 2026-02-20 0.06"), rows(list));
        // With only 主卧 shown, row 1 is the 2026 reading, which is stored as the fourth given, id
        // 4.
        assertEquals("4", delete(records, list, 1)); // the second row shown
        // the reload shows every reading left, with the room filter and its tick cleared
        assertEquals(Arrays.asList("主卧 2025-03-10 0.12", "客厅 2025-07-02 0.08", "次卧 2025-11-15 0.10",
                "客厅 2026-05-01 0.05"), rows(list));
        filter(records, R.id.zhuwo, 0); // a tap ticks 主卧 again
        assertEquals(Arrays.asList("主卧 2025-03-10 0.12"), rows(list));
        // The single 主卧 row left is the first reading given, id 1.
        assertEquals("1", delete(records, list, 0));
        assertEquals(Arrays.asList("客厅 2025-07-02 0.08", "次卧 2025-11-15 0.10", "客厅 2026-05-01 0.05"), rows(list));

        // the year popup: one row per reading, its year shown where it changes
        click(records, R.id.shijian);
        ListView years = popup().getContentView().findViewById(R.id.zhuwo_check_list);
        // Three readings are left, two in 2025 and one in 2026, so the year popup has three rows;
        // the repeated 2025 hides its title.
        assertEquals(3, years.getAdapter().getCount());
        assertEquals("2025", text(years.getAdapter().getView(0, null, years), R.id.msg_jiance_item_title));
        assertEquals(View.GONE, years.getAdapter().getView(1, null, years).findViewById(R.id.msg_jiance_item_title)
                .getVisibility());
        assertEquals("2026", text(years.getAdapter().getView(2, null, years), R.id.msg_jiance_item_title));
        settle();
        float dp = records.getResources().getDisplayMetrics().density;
        // An unrepeated year row is 48 dp high, rounded to pixels at the screen density, so at
        // density 2 it is 96 px.
        assertEquals(Math.round(48 * dp), years.getChildAt(0).getHeight());
        assertEquals("a repeated year takes no room", 0, years.getChildAt(1).getHeight());
        // Tapping row 2 picks 2026, and the list keeps only that year's reading.
        shadowOf(years).performItemClick(2);
        popup().dismiss();
        settle();
        assertEquals(Arrays.asList("客厅 2026-05-01 0.05"), rows(list));
    }

    @Test
    public void addAReadingInACustomRoomOnAPickedDateThenEditIt() {
        readings("主卧|2025-01-10|0.12");
        JianCeJiLuActivity.isboole = false;
        ActivityController<JianCeJiLuActivity> records = openRecords(1);
        ListView list = records.get().findViewById(R.id.jiancedate_list);

        click(records.get(), R.id.tv_right);
        AddCeLiangActivity add = Robolectric.buildActivity(AddCeLiangActivity.class, nextStarted(records.get())).setup().get();
        // The list is paused and stopped while the form is in front; restart and resume later make
        // it reload and show the new reading.
        records.pause().stop();
        // room: the popup's 自定义 row asks for a name
        click(add, R.id.kqr);
        // Row 3 of the room popup opens a dialog asking for a room name, and 确认 puts the typed
        // name on the form.
        shadowOf((ListView) popup().getContentView().findViewById(R.id.zhuwo_check_list)).performItemClick(3);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) findAll(input.getWindow().getDecorView(), EditText.class).get(0)).setText("书房");
        findButton(input, "确认").performClick();
        assertEquals("书房", text(add, R.id.weizhi));
        // date: the picker's wheels
        click(add, R.id.sjhm);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = findAll(picker.getWindow().getDecorView(), NumberPicker.class);
        ((NumberPicker) wheels.get(0)).setValue(2025);
        ((NumberPicker) wheels.get(1)).setValue(3);
        ((NumberPicker) wheels.get(2)).setValue(5);
        findButton(picker, "确定").performClick();
        // The form shows the picked date unpadded, while the list shows it zero-padded as
        // 2025-03-05.
        assertEquals("2025-3-5", text(add, R.id.today_time));
        ((EditText) add.findViewById(R.id.wendu)).setText("22");
        ((EditText) add.findViewById(R.id.shidu)).setText("45");
        ((EditText) add.findViewById(R.id.shuju)).setText("0.09");
        click(add, R.id.submit);

        waitForToast("操作成功");
        assertTrue(add.isFinishing());
        Map<String, String> sent = backend.lastParams("/api/addceliang");
        assertEquals("2025-3-5 书房 22 45 0.09", sent.get("times") + " " + sent.get("room") + " "
                + sent.get("temp") + " " + sent.get("humidity") + " " + sent.get("hcho"));
        // A new reading is sent without a recordid; the edit later sends one.
        assertNull(sent.get("recordid"));
        records.restart().resume();
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));
        settle();
        assertEquals(Arrays.asList("主卧 2025-01-10 0.12", "书房 2025-03-05 0.09"), rows(list));
        MonitorActivity monitor = openMonitor();
        // A room outside the three named ones goes into wave 0, and index 2 is March.
        assertTrue(waitUntil(() -> waves(monitor).get(0)[2] == 0.09f)); // 书房 goes with the other rooms

        // edit the new reading: the form comes filled, the room goes to 客厅
        shadowOf(list).performItemClick(1);
        popup().getContentView().findViewById(R.id.update).performClick();
        AddCeLiangActivity edit = Robolectric.buildActivity(AddCeLiangActivity.class, nextStarted(records.get())).setup().get();
        records.pause().stop();
        assertEquals("22", text(edit, R.id.wendu));
        assertEquals("0.09", text(edit, R.id.shuju));
        click(edit, R.id.kqr);
        shadowOf((ListView) popup().getContentView().findViewById(R.id.zhuwo_check_list)).performItemClick(2);
        ((EditText) edit.findViewById(R.id.shuju)).setText("0.05");
        click(edit, R.id.submit);
        assertTrue(waitUntil(edit::isFinishing));
        sent = backend.lastParams("/api/addceliang");
        // The edit sends the id of the reading added above, 2, after the seeded reading's 1.
        assertEquals("2", sent.get("recordid"));
        records.restart().resume();
        // The list reloads after restart; the edited row must show 客厅 and 0.05, and the count must
        // stay at two.
        assertTrue(waitUntil(() -> rows(list).stream().anyMatch(r -> r.startsWith("客厅 ") && r.endsWith(" 0.05"))));
        assertEquals(2, rows(list).size());
    }

    @Test
    public void addFormChecksItsInputsBeforeSending() {
        loginAs("13800000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCeLiangActivity.class)
                .putExtra("zhuangtai", "0");
        AddCeLiangActivity add = Robolectric.buildActivity(AddCeLiangActivity.class, intent).setup().get();
        EditText temp = add.findViewById(R.id.wendu);
        EditText humidity = add.findViewById(R.id.shidu);
        EditText hcho = add.findViewById(R.id.shuju);

        // A temperature outside 0 to 40 is erased as it is typed, with a toast; 40 itself is kept,
        // and humidity allows 0 to 100 in the same way.
        temp.setText("45");
        assertEquals("", temp.getText().toString());
        assertEquals("请输入0-40之间的数字", ShadowToast.getTextOfLatestToast());
        temp.setText("40");
        assertEquals("40", temp.getText().toString());
        humidity.setText("101");
        assertEquals("", humidity.getText().toString());
        assertEquals("请输入0-100之间的数字", ShadowToast.getTextOfLatestToast());
        humidity.setText("100");

        // Submit checks temperature, humidity and hcho in that order, toasting and focusing the
        // first empty field.
        temp.setText("");
        click(add, R.id.submit);
        assertEquals("请输入温度", ShadowToast.getTextOfLatestToast());
        assertTrue(temp.hasFocus());
        temp.setText("20");
        humidity.setText("");
        click(add, R.id.submit);
        assertEquals("请输入湿度", ShadowToast.getTextOfLatestToast());
        humidity.setText("50");
        click(add, R.id.submit);
        assertEquals("请输入甲醛数值", ShadowToast.getTextOfLatestToast());
        assertTrue(hcho.hasFocus());

        hcho.setText("0.08");
        // With the user id cleared, submit asks for login, starts LoginActivity, keeps the form
        // open and sends no API request.
        Url.USER_ID = "";
        click(add, R.id.submit);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(add).getComponent().getClassName());
        assertFalse(add.isFinishing());
        assertTrue(apiRequests().isEmpty());
    }

    /**
     * Depth-first search; a matching view is collected without searching inside it, and only views
     * of other types are descended into.
     */
    private static List<View> findAll(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(findAll(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    /**
     * Finds the first Button in the dialog whose text equals the label, and fails the test when
     * there is none.
     */
    private static Button findButton(Dialog dialog, String label) {
        for (View b : findAll(dialog.getWindow().getDecorView(), Button.class)) {
            if (((Button) b).getText().toString().equals(label)) {
                return (Button) b;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** the phone has no connection (the server stays reachable) */
    private static void offline() {
        // Only the phone's connection state is removed; the backend keeps answering requests.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The screen of this type that the given one started last, set up. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Fails unless the last started intent targets that class, then builds and sets up the
        // screen from that intent.
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aqiDetailOpensBeforeTheAqiIsInAndWithoutANetwork() {
        loginAs("13800000000");
        // A 3000 ms reply delay means the AQI has not arrived when the detail opens, so the intent
        // has no "aqi" extra; the title shows the city extra.
        backend.delayMs = 3000; // the weather replies are not in yet
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_aqi_layout);
        JianCeActivity detail = started(main, JianCeActivity.class);
        Intent intent = detail.getIntent();
        assertNull(intent.getStringExtra("aqi"));
        assertEquals(intent.getStringExtra("city"), text(detail, R.id.tv_titile_name));

        offline();
        // The same intent opened with no network still builds the screen, and its back button
        // still closes it.
        JianCeActivity offline = Robolectric.buildActivity(JianCeActivity.class, intent).setup().get();
        click(offline, R.id.rl_back);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void detectionScreensOpenedWithoutANetworkTakeTheirTaps() {
        readings("主卧|2025-03-02|0.12");
        // With no connection, each screen still opens the next: monitor to records to the add
        // form, whose room popup row 2 still sets 客厅.
        offline();
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        click(monitor, R.id.floatbutton);
        JianCeJiLuActivity records = started(monitor, JianCeJiLuActivity.class);
        click(records, R.id.tv_right);
        AddCeLiangActivity add = started(records, AddCeLiangActivity.class);
        click(add, R.id.kqr);
        shadowOf((ListView) popup().getContentView().findViewById(R.id.zhuwo_check_list)).performItemClick(2);
        assertEquals("客厅", text(add, R.id.weizhi));
        click(add, R.id.rl_back);
        assertTrue(add.isFinishing());
    }

    @Test
    public void monitorPullDownDropsAReadingDeletedSince() throws Exception {
        readings("主卧|2025-03-02|0.12", "客厅|2025-07-02|0.08");
        MonitorActivity monitor = openMonitor();
        assertTrue(waitUntil(() -> waves(monitor).get(1)[2] > 0));
        // The 主卧 reading is dropped on the server before the pull, so the redraw must zero March
        // in wave 0 and keep 客厅's July.
        readings("客厅|2025-07-02|0.08");
        pullToRefresh(monitor.findViewById(R.id.swipe_container));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the redrawn table: 主卧, 次卧, 客厅, the 0.07 line
        assertTrue(waitUntil(() -> waves(monitor).get(0)[2] == 0));
        assertArrayEquals(months(7, 0.08f), waves(monitor).get(2), 1e-6f);
    }

    @Test
    public void theAppRecordsWhereItCopiedItsDatabase() {
        // ApiUtils.DB_LOCTION must name an existing file.
        assertTrue("the copy is where the path says", new File(ApiUtils.DB_LOCTION).isFile());
    }

    @Test
    public void recordsFilterByFourYears() {
        readings("主卧|2022-03-10|0.12", "客厅|2023-07-02|0.08", "次卧|2024-11-15|0.1", "主卧|2025-02-20|0.06",
                "客厅|2026-05-01|0.05");
        JianCeJiLuActivity records = openRecords(5).get();
        // The five readings fall in five different years, so the year popup has five rows; ticking
        // the first four keeps 2022 to 2025 and drops 2026.
        filter(records, R.id.shijian, 0, 1, 2, 3);
        assertEquals(Arrays.asList("主卧 2022-03-10 0.12", "客厅 2023-07-02 0.08", "次卧 2024-11-15 0.10",
                "主卧 2025-02-20 0.06"), rows(records.findViewById(R.id.jiancedate_list)));
    }
}
