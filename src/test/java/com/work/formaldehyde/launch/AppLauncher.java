package com.work.formaldehyde.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.work.formaldehyde.fake.FakeBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (mvn -q test-compile exec:java): fake backend in-process, then the
 * manifest's MAIN/LAUNCHER activity; prints the texts on screen and writes a PNG. -D options:
 * formaldehyde.baseUrl (another server), launcher.screenshot, launcher.maxWaitMs, launcher.quietMs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the screenshot
@Config(qualifiers = "w360dp-h640dp-xhdpi") // 720x1280 px
public class AppLauncher {
    private static final String BASE_URL_PROPERTY = "formaldehyde.baseUrl"; // read by the app code

    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false"); // as Surefire's argLine
        }
        FakeBackend backend = null;
        if (System.getProperty(BASE_URL_PROPERTY) == null) {
            backend = FakeBackend.start(0);
            System.setProperty(BASE_URL_PROPERTY, backend.baseUrl());
        }
        System.out.println("backend: " + System.getProperty(BASE_URL_PROPERTY));
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        if (backend != null) {
            System.out.println("backend requests: " + backend.requests);
            backend.stop();
        }
        // non-daemon threads ("SDK 35 Main Thread", "OkHttp Dispatcher") would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // a launcher that hands on and finishes (SplashActivity): follow to the screen it started
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            name = next.getComponent().getClassName();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(name);
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
        }
        View root = activity.getWindow().getDecorView();

        // run what background work (OkHttp, Glide...) posts: advance the main looper until the
        // texts on screen have not changed for quietMs (at most maxWaitMs)
        long maxWait = Long.getLong("launcher.maxWaitMs", 5000);
        long quiet = Long.getLong("launcher.quietMs", 1000);
        long start = System.currentTimeMillis();
        long changed = start;
        List<String> texts = visibleTexts(root);
        while (System.currentTimeMillis() - start < maxWait && System.currentTimeMillis() - changed < quiet) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            List<String> now = visibleTexts(root);
            if (!now.equals(texts)) {
                texts = now;
                changed = System.currentTimeMillis();
            }
        }
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity: " + name + " title=\"" + activity.getTitle() + "\"");
        for (String line : texts) {
            System.out.println("  " + line);
        }

        File png = new File(System.getProperty("launcher.screenshot", "target/screen.png"));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Class#id: "text" of each TextView (Button, EditText...) that is shown and inside the window */
    static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        walk(root, out);
        return out;
    }

    private static void walk(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return; // GONE/INVISIBLE, or off screen (e.g. a ViewPager's other pages)
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String id = "";
            if (v.getId() != View.NO_ID) {
                try {
                    id = "#" + v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException e) { // generated id: no resource name
                }
            }
            String text = tv.getText().toString();
            CharSequence hint = tv.getHint();
            out.add(v.getClass().getSimpleName() + id + ": \"" + text + "\""
                    + (text.isEmpty() && hint != null ? " (hint \"" + hint + "\")" : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                walk(g.getChildAt(i), out);
            }
        }
    }
}
