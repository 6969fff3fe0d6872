package com.veldatia.mylockscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.TestSupport;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the screens: tap, type, read the codes that reach them (SMS, picture), go where the app goes. */
public final class UserSteps {
    private UserSteps() {
    }

    /** Starts the program from its launcher screen with the saved uid ("" for none) and first-run flag. */
    public static SplashActivity launch(String uid, boolean firstRun) {
        TestSupport.startServer();
        // Written before the splash opens, since it reads these when created.
        SharedPerferenceUtil prefs = SharedPerferenceUtil.getInstance(LockApplication.context);
        prefs.putString(Constant.SF_UID, uid);
        prefs.putBoolean(Constant.IS_FIRST_OPEN, firstRun);
        return open(SplashActivity.class);
    }

    /** Waits out the splash (3 s) and allows what the permission dialog asks for. */
    public static void passSplash(Activity splash) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        if (req != null) {
            shadowOf(splash.getApplication()).grantPermissions(req.requestedPermissions);
            int[] granted = new int[req.requestedPermissions.length];
            // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission reads
            // as granted.
            splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        }
        TestSupport.await(() -> splash.isFinishing());
    }

    /**
     * Keeps each screen's controller so next can take a finished screen through its lifecycle as
     * the system would.
     */
    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The screen the activity opened, started as the system would start it (a finished one is destroyed). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<?> c = screens.remove(from);
        // A screen still running is only dropped from the map; only a finishing one is paused,
        // stopped and destroyed.
        if (c != null && from.isFinishing()) c.pause().stop().destroy();
        // The same intent is used, so its extras reach the new screen.
        return open(expected, intent);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** The text a person sees on the screen, top to bottom. */
    public static String visibleText(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString().trim();
    }

    private static void collect(View v, StringBuilder b) {
        // isShown is false when any ancestor is hidden, so the whole subtree is skipped.
        if (!v.isShown()) return;
        // Text scrolled or clipped out of view is left out.
        if (v instanceof TextView && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint, as an empty field shows it.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            // Every piece ends in " | " and the final trim drops the last space, e.g. "A | B |".
            if (s != null && s.length() > 0) b.append(s.toString().replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    public static String newPhone() {
        // Eight zero-padded digits after 139, e.g. 7 gives "13900000007". Numbers can repeat, so a
        // clash with an earlier account is possible.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Number of lines in the server's log, to read only what comes after. */
    public static int logMark() throws Exception {
        File f = new File(System.getProperty("server.log", "target/server.log"));
        // A missing log gives mark 0, so the whole log is read later.
        return f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).size() : 0;
    }

    /** The first group of the pattern in the server's log after the mark, once it is there. */
    public static String fromLog(int mark, String regex) {
        Pattern p = Pattern.compile(regex);
        String[] found = new String[1];
        TestSupport.await(() -> {
            try {
                java.util.List<String> lines = Files.readAllLines(
                        new File(System.getProperty("server.log", "target/server.log")).toPath(), StandardCharsets.UTF_8);
                // min keeps subList valid when the log has fewer lines than the mark.
                for (String line : lines.subList(Math.min(mark, lines.size()), lines.size())) {
                    Matcher m = p.matcher(line);
                    // The scan runs to the end, so the last match after the mark wins. The pattern
                    // must have a group.
                    if (m.find()) found[0] = m.group(1);
                }
            } catch (Exception e) {
                // A failed read fails the test instead of being retried.
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** An account made on the server as the register screens make it (step 1, the SMS code, step 3). */
    public static void account(String phone, String password) throws Exception {
        TestSupport.startServer();
        int mark = logMark();
        // Step 1 makes the server send the SMS code that step 2 must echo back; the steps only
        // work in this order.
        post("xphone", phone, "xverify", "1");
        // The first run of digits after the prefix is the code.
        String code = fromLog(mark, "SMS to " + phone + ": \\D*(\\d+)");
        post("xphone", phone, "xverify", "2", "xrandnum", code);
        post("xphone", phone, "xverify", "3", "xpassword", password, "xpasswordok", password, "xinvitationuid", "");
    }

    private static void post(String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Arguments go as key, value pairs and only values are encoded. An odd count throws on
            // the missing value.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://lockscreen.app.example/public/register.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Logs in on the log-in screen; the app then opens the main screen. */
    public static void login(String phone, String password) {
        TestSupport.startServer();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        TestSupport.await(login::isFinishing);
        // The log-in screen must have finished and opened the main screen.
        assertEquals(NewMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
