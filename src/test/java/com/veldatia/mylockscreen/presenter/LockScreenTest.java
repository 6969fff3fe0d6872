/*
 * Robolectric tests that drive the lock-screen side through its real entry points: broadcasts into
 * LockService and the boot receiver, direct starts of LockADService and DetectionService, and a
 * JSinterface call from WebActivity. Shared state lives in static Constant fields, the ad database
 * and preference files, so clean resets it around each test. Results are read back from the shadow
 * application's started activities and services, the scheduled alarm, saved image files and the
 * server log at target/server.log.
 */
package com.veldatia.mylockscreen.presenter;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.TestSupport;
import com.veldatia.mylockscreen.model.bean.ADbean;
import com.veldatia.mylockscreen.presenter.receiver.InstallOverReceiver;
import com.veldatia.mylockscreen.presenter.service.DetectionService;
import com.veldatia.mylockscreen.presenter.service.LockADService;
import com.veldatia.mylockscreen.presenter.service.LockService;
import com.veldatia.mylockscreen.ui.JSinterface;
import com.veldatia.mylockscreen.ui.LockActivity;
import com.veldatia.mylockscreen.ui.UserSteps;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.database.DataBaseFactory;
import com.veldatia.mylockscreen.util.download.DownManager;
import com.veldatia.mylockscreen.util.tool.DeviceInfoUtil;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static com.veldatia.mylockscreen.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen (LockService → LockActivity), the ad sync, the boot receiver, the alarm and the task chain. */
@RunWith(AppTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so every test starts with the lock on, no user uid, no
     * stored ads and empty download and no-score maps, whatever ran earlier.
     */
    @Before
    @After
    public void clean() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataBaseFactory.createDataBaseManager().deleteAd();
        Constant.isLock = true;
        Constant.USER_UID = "";
        Constant.SOFT_LOCK_DOWN.clear();
        Constant.SOFT_CANT_GET_SCORE.clear();
    }

    /**
     * Builds an ad row whose id is also its name and whose page URL ends in lockad<id>.html. left
     * is the reward text that the lock screen shows with a plus sign.
     */
    private static ADbean ad(String id, String left) {
        ADbean b = new ADbean();
        b.setId(id);
        b.setName(id);
        b.setLeftText(left);
        b.setRightText("随机哦");
        b.setURL("http://api.example/page/lockad" + id + ".html");
        return b;
    }

    private static File image(String id) {
        return new File(Constant.DOWNIMAGEBG + id + ".jpg");
    }

    /**
     * Drains the queue of started services and returns the first intent for class c, or null.
     * Intents for other classes ahead of it are consumed too, so a later call only sees what is
     * still queued.
     */
    private Intent nextStarted(Class<?> c) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    /**
     * A screen-off must start LockActivity and LockADService. The activity then shows the stored
     * ad's reward, its saved image and the fixed right text, and a tap on the ad opens its page
     * and closes the lock.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture decodes as on a device
    public void screenOffShowsTheSavedAdAndItsLinkAndLockOffShowsNothing() throws Exception {
        DataBaseFactory.createDataBaseManager().insertlist(Arrays.asList(ad("2001", "0.02")));
        image("2001").getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image("2001"))) {
            // Writes a 36 x 64 JPEG as the ad's saved background; its width of 36 is checked below
            // to tell this file from any default picture.
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // a Wi-Fi network (Robolectric's default one has no type name); DeviceInfoUtil keeps the first context it gets
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        ReflectionHelpers.setStaticField(DeviceInfoUtil.class, "instance", null);
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast and runs what it posts before the started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(nextStarted(LockADService.class) != null);

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, shown).setup().get();
        // The stored reward "0.02" is shown with a leading plus sign.
        assertEquals("+0.02", ((TextView) lock.findViewById(R.id.lv_lock_ad).findViewById(R.id.tv_money)).getText().toString());
        assertEquals(36, ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.iv_lock_bg)).getDrawable()).getBitmap().getWidth());
        assertEquals("随机哦", ((TextView) lock.findViewById(R.id.lv_lock_unlock).findViewById(R.id.tv_money)).getText().toString());
        lock.findViewById(R.id.lv_lock_ad).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/page/lockad2001.html", web.getStringExtra("URL"));
        // The tap both opens WebActivity with the ad's URL in the "URL" extra and finishes the
        // lock screen.
        assertTrue(lock.isFinishing());

        Constant.isLock = false; // SettingFragment's switch, then stopLockService()
        service.destroy();
        // With the lock off, destroying the service does not start it again.
        assertNull(nextStarted(LockService.class));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the service gone, a second screen-off starts no lock screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Seeds ads 1999, 2001 and 2002, then runs one sync against the server. It must keep 2001,
     * update 2002's reward to 0.01, add 2003 at 0.03, remove 1999 with its image, fetch images for
     * 2002 and 2003, and save the reward 0.01 to preferences.
     */
    @Test
    public void adSyncAddsKeepsReplacesAndRemovesAdsAndFetchesTheirImages() throws Exception {
        TestSupport.startServer();
        DataBaseFactory.createDataBaseManager().insertlist(Arrays.asList(ad("2001", "0.02"), ad("2002", "0.05"), ad("1999", "0.01")));
        // Old images of these ads are deleted first, so only a download in this run can make the
        // files non-empty.
        for (String id : new String[]{"1999", "2002", "2003"}) image(id).delete();
        image("1999").getParentFile().mkdirs();
        // An empty image file for 1999 lets the test check that the sync deletes an ad's picture
        // along with its row.
        new FileOutputStream(image("1999")).close();
        Robolectric.buildService(LockADService.class).create().startCommand(0, 1);
        // The downloads finish off the main thread; await idles the main looper and polls until
        // both images have content, for up to 20 s.
        await(() -> image("2002").length() > 0 && image("2003").length() > 0);
        List<String> rows = new ArrayList<>();
        for (ADbean b : DataBaseFactory.createDataBaseManager().select()) rows.add(b.getId() + "=" + b.getLeftText());
        // Sorting makes the comparison independent of the order the database returns rows in.
        rows.sort(null);
        assertEquals(Arrays.asList("2001=0.02", "2002=0.01", "2003=0.03"), rows);
        assertTrue(!image("1999").exists());
        assertEquals("0.01", SharedPerferenceUtil.getInstance(app).getString("reward", ""));
    }

    /**
     * The boot receiver follows the "islock" preference: true starts LockService, false starts
     * nothing.
     */
    @Test
    public void bootStartsTheLockServiceUnlessTheLockIsOff() {
        SharedPerferenceUtil.getInstance(app).putBoolean("islock", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(nextStarted(LockService.class) != null);
        SharedPerferenceUtil.getInstance(app).putBoolean("islock", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(nextStarted(LockService.class));
    }

    /**
     * Creating LockService schedules a repeating alarm every 1,800,000 ms (30 minutes) whose
     * PendingIntent starts LockADService.
     */
    @Test
    public void theLockServiceSetsTheHalfHourlyAdSync() {
        Robolectric.buildService(LockService.class).create();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(1800000, alarm.getIntervalMs());
        PendingIntent op = alarm.operation;
        assertTrue(shadowOf(op).isService());
        assertEquals(LockADService.class.getName(), shadowOf(op).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Reads the whole server log as UTF-8 on every call, so await can poll it until a line
     * appears; a missing or unreadable file fails the test.
     */
    private static String serverLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("target", "server.log")), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Follows a task app from download to reward. After login, downApp leads to a statistics=1
     * report, and the package-added broadcast leads to a statistics=2 report and a
     * DetectionService start. With the app in front, that service shows the reward dialog, logs
     * the task, sends one refresh and clears the no-score entry.
     */
    @Test
    public void aDownloadedTaskAppIsReportedInstalledWatchedAndRewarded() throws Exception {
        String phone = UserSteps.newPhone();
        UserSteps.account(phone, "pw1");
        UserSteps.login(phone, "pw1");
        app.getSharedPreferences("spname", 0).edit().putString("sharedonlyma", "tok-s5").commit(); // the device token
        // Waits until DownManager holds its bound download service before the task page asks for a
        // download.
        await(() -> DownManager.getInstance().getmDownService() != null);
        Robolectric.buildService(LockService.class).create();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("URL", "http://api.example/page/tasks.html")).setup().get();
        // A random id from 100000 to 999999 gives each run its own app id, package and did. That
        // way lines left in the shared server log by earlier runs can't satisfy the waits below.
        String id = String.valueOf(100000 + new Random().nextInt(900000)), pkg = "com.example.task" + id;
        // as the task page calls dyk.downApp; runTime 8 s: the reward is claimed at the first 15 s check
        new JSinterface(web).downApp(id, "t1", "1", "任务应用", pkg, "http://apk.market.example/task/" + id + ".apk", "",
                "0", "0", "8", "b1", "d" + id, "1", "2", "0.50");
        // Waits for the server to log the first statistics report (statistics=1) for this app id
        // and did.
        await(() -> serverLog().contains("statistics.php {appid=" + id + ", statistics=1, apptype=2, did=d" + id));

        // Robolectric gives manifest receivers no data filter, so the system's delivery is done by hand
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // First confirms that the manifest routes PACKAGE_ADDED to InstallOverReceiver, then
        // delivers the intent to it directly.
        assertEquals(InstallOverReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        new InstallOverReceiver().onReceive(app, added);
        // The install produces a second report, statistics=2, and a DetectionService start that
        // carries the package name in "packagename".
        await(() -> serverLog().contains("statistics.php {appid=" + id + ", statistics=2, apptype=2, did=d" + id));
        Intent watch = nextStarted(DetectionService.class);
        assertEquals(pkg, watch.getStringExtra("packagename"));
        // A resumed-activity event stamped now makes the usage stats report the task app as being
        // in front.
        UsageEvents.Event front = ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build();
        shadowOf(app.getSystemService(android.app.usage.UsageStatsManager.class)).addEvent(front);
        List<Intent> refresh = new ArrayList<>(); // as the main screen hears it
        // The receiver is registered before the detection service starts, so it catches the
        // refresh however soon it is sent.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh.add(intent);
            }
        }, new IntentFilter("com.veldatia.mylockscreen.action.UPDATE_MAIN_DATA"));
        ServiceController<DetectionService> detection = Robolectric.buildService(DetectionService.class, watch).create().startCommand(0, 1);

        // The dialog appears after the service's first timed check; await allows up to 20 s for
        // it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("成功获取 0.50 元!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertTrue(serverLog().contains("(安装任务 d" + id + ")"));
        // Exactly one refresh broadcast is expected for the single reward.
        assertEquals(1, refresh.size());
        // Once rewarded, the package is no longer in SOFT_CANT_GET_SCORE.
        assertTrue(!Constant.SOFT_CANT_GET_SCORE.containsKey(pkg));
        detection.destroy();
    }
}
