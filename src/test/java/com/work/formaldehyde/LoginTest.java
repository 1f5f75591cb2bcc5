/*
 * Robolectric tests of the login flow against the backend held by ScreenTestBase. They cover
 * restoring a saved user into Url's static fields at app start, logging in with the code the
 * backend issued, refusing a wrong code and a malformed phone number, and keeping the server's
 * user name apart from the phone. Each login test builds LoginActivity, types into its fields and
 * clicks through the base class's helpers. Because replies arrive asynchronously, each test polls
 * with waitUntil before reading results from Url, the "user" shared preferences and the backend's
 * JSON store.
 */
package com.work.formaldehyde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonElement;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.application.App;
import com.work.formaldehyde.model.LoginSuccessBean;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ScreenTestBase {
    /**
     * Collects each LoginSuccessBean posted while this object is registered; JUnit creates a new
     * instance per test method, so the list starts empty in every test.
     */
    private final List<LoginSuccessBean> events = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginSuccessBean bean) {
        events.add(bean);
    }

    @Test
    public void appLoadsTheSavedUserIntoUrl() {
        SharedPrefUtil pref = new SharedPrefUtil(RuntimeEnvironment.getApplication(), "user");
        // The keys App reads at start-up are written to the "user" preferences and committed
        // before onCreate is called, so the restart below sees them.
        pref.putString("user_id", "10001");
        pref.putString("user_name", "13800000000");
        pref.putString("user_zfb_zh", "pay@example.com");
        pref.putString("logintoken", "token-1");
        pref.commit();

        ((App) RuntimeEnvironment.getApplication()).onCreate();

        // Calling App's onCreate again reloads the saved user into Url's static fields; no WeChat
        // name was saved, so that field is expected to be the empty string.
        assertEquals("10001", Url.USER_ID);
        assertEquals("13800000000", Url.USER_NAME);
        assertEquals("pay@example.com", Url.USER_ALIPAY_NAME);
        assertEquals("token-1", Url.LOGIN_TOKEN);
        assertEquals("", Url.USER_WECHAT_NAME);
    }

    @Test
    public void loginWithTheIssuedCodeStoresTheUserAndPostsTheEvent() {
        // EventBus.getDefault() is one process-wide bus, so the registration is undone in finally;
        // without that, this object would keep collecting events posted by later tests.
        EventBus.getDefault().register(this);
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.edit_phone)).setText("13900000001");
            click(activity, R.id.get_soupt);
            // The code is requested through the UI and then read back from the backend, because
            // the same value has to be typed into edit_post below.
            assertTrue(waitUntil(() -> backend.issuedCode("13900000001") != null));

            ((EditText) activity.findViewById(R.id.edit_post)).setText(backend.issuedCode("13900000001"));
            click(activity, R.id.submit_user);
            assertTrue(waitUntil(activity::isFinishing));
            // the default address is asked for after the login: waited for, so it reaches this test's backend
            waitForRequest("GET /api/morenaddress");

            // Exactly one event was posted for the one successful login.
            assertEquals(1, events.size());
            assertNotNull(Url.USER_ID);
            assertTrue(Url.USER_ID.length() > 0);
            SharedPrefUtil pref = new SharedPrefUtil(activity, "user");
            // The preferences hold the same user_id and logintoken that were placed in Url, plus
            // the typed phone under user_phone.
            assertEquals(Url.USER_ID, pref.getString("user_id", ""));
            assertEquals(Url.LOGIN_TOKEN, pref.getString("logintoken", ""));
            assertEquals("13900000001", pref.getString("user_phone", ""));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13900000002");
        click(activity, R.id.get_soupt);
        assertTrue(waitUntil(() -> backend.issuedCode("13900000002") != null));
        ((EditText) activity.findViewById(R.id.edit_post)).setText("0000");
        click(activity, R.id.submit_user);

        // Waiting for the login request shows that the wrong code reached the server, so the
        // refusal comes from its reply and not from a local check.
        waitForRequest("POST /api/userlogins");
        assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null));
        // No user id is set and the screen stays open after the refusal.
        assertEquals("", Url.USER_ID);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void wrongPhoneShowsTheToastAndSendsNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("12345");
        click(activity, R.id.get_soupt);
        // A five-digit number is refused locally with a toast.
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_phone)).setText("23900000003");
        click(activity, R.id.submit_user);
        // An eleven-digit number starting with 2 is refused the same way by the submit button.
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        // Neither click sent anything to the API.
        assertTrue(apiRequests().isEmpty());
    }

    @Test
    public void loginKeepsThePhoneApartFromTheUserName() {
        // backend.login returns the new user's id as its first element. The record is then renamed
        // directly in the backend's JSON while holding the db monitor, as every other access to db
        // in these tests does.
        String uid = backend.login("13900000004")[0];
        synchronized (backend.db) {
            for (JsonElement user : backend.db.getAsJsonArray("users")) {
                if (user.getAsJsonObject().get("user_id").getAsString().equals(uid)) {
                    user.getAsJsonObject().addProperty("user_name", "小王");
                }
            }
        }
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13900000004");
        click(activity, R.id.get_soupt);
        assertTrue(waitUntil(() -> backend.issuedCode("13900000004") != null));
        ((EditText) activity.findViewById(R.id.edit_post)).setText(backend.issuedCode("13900000004"));
        click(activity, R.id.submit_user);
        assertTrue(waitUntil(activity::isFinishing));
        waitForRequest("GET /api/morenaddress");
        // Url.USER_NAME takes the server's user_name, while the typed phone ends up in
        // Url.USER_PHONE_NAME.
        assertEquals("小王", Url.USER_NAME);
        assertEquals("13900000004", Url.USER_PHONE_NAME);
    }
}
