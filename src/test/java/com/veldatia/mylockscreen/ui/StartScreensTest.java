package com.veldatia.mylockscreen.ui;

import android.support.v4.view.ViewPager;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.veldatia.mylockscreen.ui.UserSteps.launch;
import static com.veldatia.mylockscreen.ui.UserSteps.next;
import static com.veldatia.mylockscreen.ui.UserSteps.passSplash;
import static com.veldatia.mylockscreen.ui.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(AppTestRunner.class)
public class StartScreensTest {
    @Test
    public void firstRunGoesThroughTheGuideToLogIn() {
        SplashActivity splash = launch("", true);
        passSplash(splash);
        BootPagerActivity guide = next(splash, BootPagerActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_boot);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        tap(guide, R.id.btn_start);
        next(guide, LoginActivity.class);
        // the guide is shown once only
        assertFalse(SharedPerferenceUtil.getInstance(guide).getBoolean(Constant.IS_FIRST_OPEN, true));
    }

    @Test
    public void savedUserGoesStraightToTheMainScreen() {
        SplashActivity splash = launch("10001", false);
        passSplash(splash);
        assertEquals("10001", Constant.USER_UID);
        assertEquals(NewMainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
