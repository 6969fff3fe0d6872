/*
 * Robolectric tests of the main screen, each starting from a new account created and logged in
 * through UserSteps against the test server. They cover the bottom buttons and their pages, the
 * home earnings and banner rewards, the ticker, the home icons, the message drawer, the user
 * centre and the settings. Main-looper time is moved on by idle() for the screen's timers, while
 * settle() and await wait on the wall clock for server replies that arrive on other threads.
 * opened() and openedAll() pop the activity's record of started screens, so each started intent
 * can be read once. The Images provider gives the gallery pick one picture file for the avatar
 * upload.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.TestSupport;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainIncome;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebEar;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebExchange;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebIndiana;
import com.veldatia.mylockscreen.presenter.fragment.FragmentUserCenter;
import com.veldatia.mylockscreen.presenter.fragment.MenuFragment;
import com.veldatia.mylockscreen.presenter.service.LockService;
import com.veldatia.mylockscreen.ui.view.ListItemRelativeLayout;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.veldatia.mylockscreen.TestSupport.await;
import static com.veldatia.mylockscreen.ui.UserSteps.account;
import static com.veldatia.mylockscreen.ui.UserSteps.fromLog;
import static com.veldatia.mylockscreen.ui.UserSteps.logMark;
import static com.veldatia.mylockscreen.ui.UserSteps.login;
import static com.veldatia.mylockscreen.ui.UserSteps.newPhone;
import static com.veldatia.mylockscreen.ui.UserSteps.open;
import static com.veldatia.mylockscreen.ui.UserSteps.tap;
import static com.veldatia.mylockscreen.ui.UserSteps.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainScreenTest {
    /**
     * The phone number of the account main() creates; the user-centre test expects it on the phone
     * row.
     */
    private String phone;

    /** A new user logged in on the log-in screen, and the main screen the app opens for them. */
    private NewMainActivity main() throws Exception {
        // A new phone for every call, so each test's account starts with no earnings, messages or
        // rewards.
        phone = newPhone();
        account(phone, "secret1");
        login(phone, "secret1");
        NewMainActivity main = open(NewMainActivity.class);
        // The ticker row being shown marks that the home page has been laid out.
        await(() -> main.findViewById(R.id.ll_fliptext).isShown());
        return main;
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock, not real time, running the delayed messages due in that
        // span, such as the ticker's flips.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets answers on their way arrive for the given real time, running what they post. */
    private static void settle(long millis) {
        // The end time is fixed before waiting; settle(1500) returns once the real clock passes
        // the start plus 1500 ms.
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }

    /** A screen of the given class the activity opened (latest first; the ones passed over are dropped). */
    private static Intent opened(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            // Non-matching intents are dropped as they are popped, and popping stops at the first
            // match, so later intents stay queued.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Every screen the activity opened since last asked, in order, as "Class extra-URL". */
    private static List<String> openedAll(Activity from) {
        List<String> l = new ArrayList<>();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // getShortClassName gives ".ui.WebActivity" for the app's package, which becomes
            // "WebActivity"; an intent without a URL extra gives "WebActivity null".
            if (i.getComponent() != null) l.add(i.getComponent().getShortClassName().replace(".ui.", "") + " " + i.getStringExtra("URL"));
        }
        // Intents come out newest first, so the list is reversed into the order the screens were
        // opened.
        Collections.reverse(l);
        return l;
    }

    private static Fragment page(NewMainActivity main, Class<?> c) {
        // Pages are looked up by a tag equal to their class name; a page not yet added gives null.
        return main.getSupportFragmentManager().findFragmentByTag(c.getName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by another does not
        // count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachButtonShowsItsPageAndJumpBroadcastOpensEarnAtItsIndex() throws Exception {
        NewMainActivity main = main();
        int[] buttons = {R.id.bt_main_ear, R.id.bt_main_exchange, R.id.bt_main_indiana, R.id.bt_main_user, R.id.bt_main_income};
        Class<?>[] pages = {FragmentMainWebEar.class, FragmentMainWebExchange.class, FragmentMainWebIndiana.class,
                FragmentUserCenter.class, FragmentMainIncome.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(main, buttons[i]);
            // Each page must be visible exactly when its own button was tapped, and hidden or not
            // yet added otherwise.
            for (Class<?> c : pages) assertEquals(c == pages[i], page(main, c) != null && page(main, c).isVisible());
            assertTrue(main.findViewById(buttons[i]).isSelected());
        }
        // The jump broadcast with page "2" must select the earn page and load it at index 2.
        main.sendBroadcast(new Intent(NewMainActivity.ACTION_MAIN_JUMP).putExtra("page", "2"));
        await(() -> page(main, FragmentMainWebEar.class).isVisible());
        assertTrue(main.findViewById(R.id.bt_main_ear).isSelected());
        assertFalse(main.findViewById(R.id.bt_main_income).isSelected());
        WebView earn = (WebView) page(main, FragmentMainWebEar.class).getView().findViewById(R.id.myweb);
        assertTrue(shadowOf(earn).getLastLoadedUrl().endsWith("&index=2"));
    }

    @Test
    public void homeShowsEarningsFromTheServer() throws Exception {
        phone = newPhone();
        account(phone, "secret1");
        login(phone, "secret1");
        // Records an ad reward for app 1003 before the home page opens, which the figures below
        // show as 0.05.
        post("http://api.example/zcsv3.4/home/subadvertreward.php", "uid=" + Constant.USER_UID + "&appid=1003");
        NewMainActivity main = open(NewMainActivity.class);
        await(() -> main.findViewById(R.id.img_fast_withdraw).isShown());
        // Lets delayed view updates run before the figures are read.
        idle(2);
        assertEquals("0.05", text(main, R.id.stv_today_ear));
        assertEquals("0.05", text(main, R.id.stv_accumulated_earnings));
        assertEquals("0.05", text(main, R.id.stv_current_balance));
        assertEquals("0.05", SharedPerferenceUtil.getInstance(main).getString("sumrmb", ""));
        // The visible text joins the top area's texts with " | "; the message label is removed
        // before comparing.
        assertEquals("今日收益(元) | 0.05 | 累计收益(元) | 0.05 | 当前余额(元) | 0.05 |", visibleText(main.findViewById(R.id.rl_main_top)).replace("消息 | ", ""));
        // the floating withdraw button covers no tile
        Rect button = new Rect(), tile = new Rect();
        ((View) main.findViewById(R.id.img_fast_withdraw).getParent()).getGlobalVisibleRect(button);
        for (int id : new int[]{R.id.my_recyclerview1, R.id.my_recyclerview2}) {
            ViewGroup tiles = (ViewGroup) main.findViewById(id);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                // A tile that is not on screen passes; only a visible tile must not meet the
                // button.
                assertFalse(tiles.getChildAt(i).getGlobalVisibleRect(tile) && Rect.intersects(button, tile));
            }
        }
        // a task reward elsewhere refreshes the main data
        post("http://api.example/zcsv3.4/home/subadvertreward.php", "uid=" + Constant.USER_UID + "&appid=1001");
        main.sendBroadcast(new Intent("com.veldatia.mylockscreen.action.UPDATE_MAIN_DATA"));
        await(() -> "0.15".equals(SharedPerferenceUtil.getInstance(main).getString("sumrmb", "")));
        assertTrue(main.findViewById(R.id.iv_mid_money).isShown());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.my_recyclerview2);
        // The sixth tile of the second grid is the new-player task entry.
        assertEquals("新手任务", ((TextView) grid.getChildAt(5).findViewById(R.id.tv_main_title)).getText().toString());
    }

    @Test
    public void homeSendsAUserTheServerDoesNotKnowToLogIn() {
        // This class has no @Before, so the test that needs only the server starts it itself.
        TestSupport.startServer();
        // A uid the server does not know.
        Constant.USER_UID = "999999";
        NewMainActivity main = open(NewMainActivity.class);
        await(main::isFinishing);
        assertNotNull(opened(main, LoginActivity.class));
    }

    @Test
    public void homeClosedBeforeTheServerAnswersLetsTheAnswersGo() throws Exception {
        phone = newPhone();
        account(phone, "secret1");
        login(phone, "secret1");
        for (String uid : new String[]{"999999", Constant.USER_UID}) {
            // Passing the uid as the assertion's message shows which case failed.
            Constant.USER_UID = uid; // one the server does not know, then a new user with a message pushed
            int mark = logMark();
            ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).create().start();
            // The screen is closed at once, before its requests are answered.
            c.stop().destroy();
            // Both log waits prove the earnings and carousel requests were sent, so their replies
            // come after the screen is gone.
            fromLog(mark, "earning\\.php \\{uid=(" + uid + ")\\}");
            fromLog(mark, "(carousel_figure)\\.php");
            // Gives those replies time to arrive and run on a destroyed screen.
            settle(1500);
            assertFalse(uid, ShadowToast.showedToast("啊哦~出了点小问题,我们会尽快解决"));
        }
    }

    @Test
    public void bannerOpensItsLinkAndPaysItsRewardOnce() throws Exception {
        NewMainActivity main = main();
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner_test);
        await(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        // Three dots, one for each banner ad.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.rg_red_point)).getChildCount());
        idle(1);
        View shown = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) shown = banner.getChildAt(i);
        }
        // The pager's page index folded onto the three ads; with width 480 and left 1440, the
        // index is 3 and 3 % 3 gives ad 0.
        int ad = shown.getLeft() / banner.getWidth() % 3;
        String[] links = {"http://api.example/page/ad1001.html", "http://api.example/page/ad1002.html", null};
        String reward = new String[]{"0.10", "0.20", "0.05"}[ad];
        // Drains earlier screens, so only what the click opens is compared.
        openedAll(main);
        shown.performClick();
        awaitToast("恭喜获得 " + reward + " 元奖励");
        // The third ad has no link and opens nothing; the others open their page in WebActivity.
        assertEquals(links[ad] == null ? "[]" : "[WebActivity " + links[ad] + "]", openedAll(main).toString());
        // the home figures take the reward in, without the main screen being made anew
        await(() -> {
            idle(1);
            return reward.equals(text(main, R.id.stv_today_ear)) && reward.equals(text(main, R.id.stv_current_balance));
        });
        // A second click on the same ad is refused, so the reward is paid once.
        shown.performClick();
        awaitToast("该广告奖励已领取");
        // the home page's view made again (as when its fragment is detached and attached) keeps one set of entries
        Fragment income = page(main, FragmentMainIncome.class);
        main.getSupportFragmentManager().beginTransaction().detach(income).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(income).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        settle(1500);
        // Still three dots, not six, after the page's view is made again.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.rg_red_point)).getChildCount());
    }

    @Test
    public void tickerFlipsThroughTheServersMessages() throws Exception {
        NewMainActivity main = main();
        Set<String> seen = new HashSet<>();
        // Fourteen samples three looper seconds apart span 42 seconds, enough for the ticker to
        // show each message.
        for (int i = 0; i < 14; i++) {
            seen.add(((TextView) ((android.widget.TextSwitcher) main.findViewById(R.id.flip_txt)).getCurrentView()).getText().toString());
            idle(3);
        }
        assertTrue(seen.contains("每天解锁屏幕，轻松赚取零花钱"));
        assertTrue(seen.contains("完成新手任务，领取额外奖励"));
    }

    @Test
    public void homeIconsOpenTheirScreens() throws Exception {
        NewMainActivity main = main();
        RecyclerView top = (RecyclerView) main.findViewById(R.id.my_recyclerview1);
        // The second top icon switches to the earn page rather than opening a screen.
        top.getChildAt(1).performClick();
        assertTrue(page(main, FragmentMainWebEar.class).isVisible());
        assertTrue(main.findViewById(R.id.bt_main_ear).isSelected());
        tap(main, R.id.bt_main_income);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.my_recyclerview2);
        // All six grid tiles must be laid out before they are clicked.
        await(() -> grid.getChildCount() == 6);
        Class<?>[] screens = {LotteryActicity.class, ShareFriendActivity.class, PunchActivity.class, WebActivity.class,
                OpenNotifyActivity.class, NewPlayerTaskActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid.getChildAt(i).performClick();
            idle(1);
            Intent intent = opened(main, screens[i]);
            // The fourth tile opens WebActivity on the welfare page URL.
            if (i == 3) assertEquals("http://www.welfare.example/fuli/index.php", intent.getStringExtra("URL"));
        }
        tap(main, R.id.rl_main_top);
        opened(main, RewardDetailActivity.class);
        tap(main, R.id.img_fast_withdraw);
        opened(main, FastWithdrawActivity.class);
        tap(main, R.id.iv_mid_money);
        Intent mid = opened(main, MidautumnActivity.class);
        // The red-packet icon passes the grade the server gave this user.
        assertEquals("3", mid.getStringExtra("grade"));
    }

    @Test
    public void messageDrawerPagesShowsDetailsDeletesAndRingsTheBell() throws Exception {
        // Marked before the login so the drawer's first page requests are in the log that follows.
        int mark = logMark();
        NewMainActivity main = main();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_msg);
        await(() -> list.getExpandableListAdapter() != null);
        // The bell is animated while unread messages wait.
        assertNotNull(main.findViewById(R.id.iv_bell).getAnimation());
        // A pushed message opens NotifyActivity by itself once the home loads.
        assertEquals("欢迎加入锁屏赚钱，每次解锁都有收益。", opened(main, NotifyActivity.class).getStringExtra("notify_content"));
        // The list has already gone on to ask for page 2.
        fromLog(mark, "center_message\\.php \\{page=(2), uid=" + Constant.USER_UID + "\\}");
        // the list made anew goes on from its first page
        int reload = logMark();
        ((MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_right_mume)).updateMessage();
        // The first request for page 2 or above after the reload must be page 2, so the reload did
        // not carry on from the pages counted before.
        assertEquals("2", fromLog(reload, "center_message\\.php \\{page=([2-9]), uid="));

        tap(main, R.id.iv_bell);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // Forty frames 20 ms apart, 800 ms of looper time, each drawn so the drawer's slide moves
        // on.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.fl_right_mume)));
        // Opening the drawer stops the bell animation.
        assertNull(main.findViewById(R.id.iv_bell).getAnimation());
        String shown = visibleText(list);
        assertTrue(shown, shown.contains("系统维护通知 | 欢迎使用锁屏赚钱"));
        openedAll(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only message rows hold tv_msg; group header rows are skipped.
            if (row.findViewById(R.id.tv_msg) != null) list.performItemClick(row, list.getPositionForView(row), 0);
        }
        assertEquals("[WebActivity http://api.example/page/midautumn.html, NotifyActivity null, "
                + "WebActivity http://api.example/page/welcome.html]", openedAll(main).toString());

        tap(main, R.id.iv_clear);
        tap(main, R.id.btn_del);
        // The confirm dialog deletes all three messages, after which the empty image shows and no
        // group is left.
        awaitToast("已删除3条消息");
        assertTrue(main.findViewById(R.id.iv_not_message).isShown());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void userCentreShowsTheAccountUploadsAnAvatarAndLogsOut() throws Exception {
        NewMainActivity main = main();
        tap(main, R.id.bt_main_user);
        ListItemRelativeLayout phoneRow = (ListItemRelativeLayout) main.findViewById(R.id.lirl_phone);
        await(() -> phone.equals(phoneRow.getRightText()));
        assertEquals("未绑定", ((ListItemRelativeLayout) main.findViewById(R.id.lirl_email)).getRightText());

        File picture = new File(main.getCacheDir(), "me.jpg");
        // A 60x60 JPEG written into the app's cache is the picture the gallery hands back.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Images.path = picture.getPath();
        // Registers the provider under the authority that the result URI below names.
        Robolectric.setupContentProvider(Images.class, "s2.images");
        tap(main, R.id.iv_user_icon);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The app resolves the picked URI through the provider's query, which returns the file
        // path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://s2.images/1")));
        awaitToast("头像上传成功");

        tap(main, R.id.bt_main_income);
        // A new main screen checks that the avatar URL survives beyond the screen that uploaded
        // it.
        NewMainActivity again = open(NewMainActivity.class);
        tap(again, R.id.bt_main_user);
        await(() -> Constant.USER_AVATAR != null && Constant.USER_AVATAR.contains("/avatar/" + Constant.USER_UID + ".jpg"));
        // The stored avatar is the same URL the screen holds.
        assertEquals(Constant.USER_AVATAR, SharedPerferenceUtil.getInstance(main).getString("avatar", ""));

        tap(again, R.id.btn_loginout);
        assertTrue(again.isFinishing());
        assertNotNull(opened(again, LoginActivity.class));
        awaitToast("已退出登录");
        // Logging out empties the saved uid; the default "x" tells an empty value apart from a
        // missing one.
        assertEquals("", SharedPerferenceUtil.getInstance(main).getString(Constant.SF_UID, "x"));
    }

    @Test
    public void settingsSwitchTheLockServiceAndOpenTheFaq() throws Exception {
        // Set on first so the first tap turns the lock off and the second turns it back on.
        Constant.isLock = true;
        NewMainActivity main = main();
        tap(main, R.id.bt_main_user);
        tap(main, R.id.tv_set);
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment setting = main.getSupportFragmentManager().findFragmentByTag("setting");
        assertTrue(setting.isVisible());
        View lock = setting.getView().findViewById(R.id.lirl_lock);
        lock.performClick();
        Intent stopped = shadowOf(main.getApplication()).getNextStoppedService();
        assertEquals(LockService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(Constant.isLock);
        assertFalse(SharedPerferenceUtil.getInstance(main).getBoolean("islock", true));
        while (shadowOf(main.getApplication()).getNextStartedService() != null) ;
        lock.performClick();
        assertEquals(LockService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(Constant.isLock);

        GridView faq = (GridView) setting.getView().findViewById(R.id.gv_girdview);
        // The FAQ grid fills from the server with four questions.
        await(() -> faq.getChildCount() == 4);
        assertEquals("如何提现", ((TextView) faq.getChildAt(1)).getText().toString());
        faq.getChildAt(1).performClick();
        // The second question opens its help page.
        assertEquals("http://api.example/help/faq2.html", opened(main, WebActivity.class).getStringExtra("URL"));
    }

    /**
     * Posts an already encoded form body and asserts a 200 reply; the body is closed unread.
     */
    private static void post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** The gallery: one picture, with its file path in the _data column. */
    public static class Images extends ContentProvider {
        /**
         * Set by the test before the pick; query returns it for any URI.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has the columns asked for but one value per row, so a query for more than
            // one column fails in addRow.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The gallery is read-only here: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
