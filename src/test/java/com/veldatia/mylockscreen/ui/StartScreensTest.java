/*
 * Robolectric tests of the launch path. Each test calls UserSteps.launch to seed the saved uid and
 * the first-run flag, then idles the main looper past the 3 s splash delay. It then checks which
 * screen the splash starts next: the guide and then log-in on a first run, or the main screen for
 * a saved uid. Two tests cover the runtime-permission request: one where everything is already
 * granted and one where everything is denied. UserSteps.next checks the target class of each
 * started intent and then builds that screen from the intent.
 */
package com.veldatia.mylockscreen.ui;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static com.veldatia.mylockscreen.ui.UserSteps.launch;
import static com.veldatia.mylockscreen.ui.UserSteps.next;
import static com.veldatia.mylockscreen.ui.UserSteps.passSplash;
import static com.veldatia.mylockscreen.ui.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppTestRunner sets up the Robolectric environment, and each test starts from fresh activities
 * built through UserSteps.
 */
@RunWith(AppTestRunner.class)
public class StartScreensTest {
    @Test
    public void firstRunGoesThroughTheGuideToLogIn() {
        SplashActivity splash = launch("", true);
        passSplash(splash);
        BootPagerActivity guide = next(splash, BootPagerActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_boot);
        // Jumps straight to the last guide page before tapping start: the index is count - 1, so
        // with 3 pages it is 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        tap(guide, R.id.btn_start);
        next(guide, LoginActivity.class);
        // the guide is shown once only
        assertFalse(SharedPerferenceUtil.getInstance(guide).getBoolean(Constant.IS_FIRST_OPEN, true));
    }

    @Test
    public void savedUserGoesStraightToTheMainScreen() {
        // A non-empty saved uid with firstRun false should skip the guide entirely.
        SplashActivity splash = launch("10001", false);
        passSplash(splash);
        // The splash is expected to copy the saved uid into the static Constant.USER_UID, which
        // other screens read later.
        assertEquals("10001", Constant.USER_UID);
        assertEquals(NewMainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashDoesNotAskAgainForWhatTheAppAlreadyHas() throws Exception {
        SplashActivity splash = launch("", true);
        // what the manifest asks for is granted, as at install for this app
        shadowOf(splash.getApplication()).grantPermissions(splash.getPackageManager()
                .getPackageInfo(splash.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Idles directly instead of calling passSplash, so nothing answers a permission dialog;
        // the splash must move on by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null means the splash started no permission request at all.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        next(splash, BootPagerActivity.class);
    }

    @Test
    public void splashGoesOnWhenThePermissionsAreDeniedOnce() {
        SplashActivity splash = launch("", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A 3 s idle with nothing granted must have produced a request; req is used below without
        // a null check.
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        // Setting the rationale flag to true makes the denial look like a first refusal, not
        // "don't ask again".
        for (String p : req.requestedPermissions) shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        // Fills one PERMISSION_DENIED entry per requested permission, so the results line up by
        // index with req.requestedPermissions.
        int[] denied = new int[req.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        next(splash, BootPagerActivity.class);
    }
}
