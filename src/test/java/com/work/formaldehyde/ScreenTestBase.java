package com.work.formaldehyde;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.work.formaldehyde.fake.FakeBackend;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend replacement for each test on the JVM's one port (the app's Url reads it once), and
 * helps to wait for replies: OkHttp answers on its own threads and the app posts them to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected FakeBackend backend;

    @Before
    public void startBackend() throws Exception {
        String url = System.getProperty("formaldehyde.baseUrl");
        backend = FakeBackend.start(url == null ? 0 : URI.create(url).getPort());
        System.setProperty("formaldehyde.baseUrl", backend.baseUrl());
        ApiUtils.closepopup();
    }

    @After
    public void stopBackend() {
        backend.stop();
        PayTask.setPaidForTest(false);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static boolean waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** The app's calls to the backend ("POST /api/userlogins"), without images and pages. */
    protected List<String> apiRequests() {
        List<String> out = new ArrayList<>();
        synchronized (backend.requests) {
            for (String r : backend.requests) {
                if (r.contains(" /api/")) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** Waits until the app has sent this request ("POST /api/credingdan"). */
    protected void waitForRequest(String request) {
        if (!waitUntil(() -> apiRequests().contains(request))) {
            throw new AssertionError("no " + request + " in " + apiRequests());
        }
    }

    /** Logs the given phone in as LoginActivity would leave it: the "user" preferences and Url's fields. */
    protected String[] loginAs(String phone) {
        String[] user = backend.login(phone);
        SharedPrefUtil pref = new SharedPrefUtil(RuntimeEnvironment.getApplication(), "user");
        pref.putString("user_id", user[0]);
        pref.putString("user_name", phone);
        pref.putString("user_phone", phone);
        pref.putString("logintoken", user[1]);
        pref.commit();
        Url.USER_ID = user[0];
        Url.USER_NAME = phone;
        Url.USER_PHONE_NAME = phone;
        Url.LOGIN_TOKEN = user[1];
        return user;
    }

    /** The activity that the given one started last (or null). */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the layout down with a finger and calls its listener, as it does when the spinner's animation ends. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 300, 900, 0));
        assertTrue(swipe.isRefreshing());
        // the animation's end needs drawn frames
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
