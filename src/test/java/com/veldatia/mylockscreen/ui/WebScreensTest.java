/*
 * Robolectric tests of the web screens. They cover the three main-screen tabs, WebActivity and
 * DuiBaActivity against the test server started by TestSupport. setUp writes a signed-in state
 * into shared preferences and the static Constant fields, and several helpers read it back. Most
 * tests call a WebViewClient's shouldOverrideUrlLoading by hand and then read the application's
 * started-activity queue. This queue is shared, so the helpers first drain it until it is empty.
 * pressBridgeButton copies what a page button does by finding the first "dyk" call in the served
 * HTML and invoking it by reflection on the view's registered bridge object. The last test checks
 * that NotificationService starts LockService on screen-off only while Constant.isLock is set.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.TestSupport;
import com.veldatia.mylockscreen.model.bean.AdDownBean;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebEar;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebExchange;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebIndiana;
import com.veldatia.mylockscreen.presenter.service.LockService;
import com.veldatia.mylockscreen.presenter.service.NotificationService;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.DeviceInfoUtil;
import com.veldatia.mylockscreen.util.tool.MD5Util;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages: the three main tabs, WebActivity (dialogs, the "dyk" bridge and its task download), DuiBa. */
@RunWith(AppTestRunner.class)
public class WebScreensTest {
    /**
     * The earn tab's base address; the loaded URL is this plus "?", the hf() query and "&index=0".
     */
    private static final String EARN = "http://app.example/zcsv3.4/earn.php";
    /**
     * The exchange tab's base address; unlike the earn tab, no index parameter is appended after
     * the hf() query.
     */
    private static final String EXCHANGE = "http://app.example/zcsv3.4/exchange.php";
    private Application app;

    @Before
    public void setUp() {
        // The server must be running before any page or bridge call fetches from it.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // a signed-in user with a device token, as SplashActivity leaves them
        app.getSharedPreferences("spname", Context.MODE_PRIVATE).edit().putString("sharedonlyma", "tok-s3").commit();
        SharedPerferenceUtil.getInstance(app).putString(Constant.SF_UID, "10001");
        Constant.USER_UID = "10001";
        Constant.USER_PHONE = "13800000001";
        shadowOf(Looper.getMainLooper()).idle(); // LockApplication's DownService binding
    }

    /**
     * The device query string the app appends to its page addresses; it is recomputed on each
     * call, so it reflects the preferences set in setUp.
     */
    private String hf() {
        return DeviceInfoUtil.getInstance(app).getHFParam();
    }

    private static String get(String url) throws Exception {
        // With the "\A" delimiter the Scanner returns the whole response as one token; an empty
        // body has no token, so get returns "".
        Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /** The tab's page on the main screen, after tapping the tab's button. */
    private static WebView tab(NewMainActivity main, int button, Class<?> page) {
        UserSteps.tap(main, button);
        // Fragments are looked up by a tag equal to the page class's name; a missing fragment
        // fails here with a NullPointerException instead of an assertion message.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(page.getName());
        assertTrue(f.isVisible());
        return (WebView) f.getView().findViewById(R.id.myweb);
    }

    /** A new account, logged in, on the main screen. */
    private static NewMainActivity loggedInMain(String phone) throws Exception {
        // Makes the account on the server first, because login types its credentials into the real
        // log-in screen and waits for the main screen to be started.
        UserSteps.account(phone, "secret1");
        UserSteps.login(phone, "secret1");
        // UserSteps.login only records the intent for the main screen, so a main activity is built
        // here explicitly.
        return UserSteps.open(NewMainActivity.class);
    }

    /**
     * Builds a WebActivity whose only extra is the "URL" address, set up through resume.
     */
    private WebActivity web(String url) {
        return Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("URL", url))
                .setup().get();
    }

    @Test
    public void tabsLoadTheirSignedPagesFromTheServer() throws Exception {
        String phone = UserSteps.newPhone();
        NewMainActivity main = loggedInMain(phone);
        WebView earn = tab(main, R.id.bt_main_ear, FragmentMainWebEar.class);
        // The page is expected to name the user by the first three digits of the phone, for
        // example "139" for 13912345678.
        String user = "当前用户 " + phone.substring(0, 3);
        assertEquals(EARN + "?" + hf() + "&index=0", shadowOf(earn).getLastLoadedUrl());
        // The version code must sit between two "&" separators, so it is neither the first nor the
        // last parameter.
        assertTrue(hf().contains("&xversioncode=" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + "&"));
        assertTrue(shadowOf(earn).getJavascriptInterface("dyk") instanceof JSinterface);
        assertTrue(get(shadowOf(earn).getLastLoadedUrl()).matches("(?s).*赚钱.*" + user + ".*"));

        WebView exchange = tab(main, R.id.bt_main_exchange, FragmentMainWebExchange.class);
        assertEquals(EXCHANGE + "?" + hf(), shadowOf(exchange).getLastLoadedUrl());
        assertTrue(get(shadowOf(exchange).getLastLoadedUrl()).contains("兑换"));
        String link = "http://app.example/duiba/duiba_entry.php?item=1";
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // True means the client consumed the link instead of letting the WebView load it.
        assertTrue(shadowOf(exchange).getWebViewClient().shouldOverrideUrlLoading(exchange, link));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DuiBaActivity.class.getName(), next.getComponent().getClassName());
        DuiBaActivity duiba = Robolectric.buildActivity(DuiBaActivity.class, next).setup().get();
        assertEquals(link, shadowOf((WebView) duiba.findViewById(R.id.wv_duiba)).getLastLoadedUrl());

        WebView mall = tab(main, R.id.bt_main_indiana, FragmentMainWebIndiana.class);
        String uid = Constant.USER_UID;
        // lockmd5 is the MD5 of phone + uid + a fixed salt, for example MD5("13912345678" +
        // "10001" + salt).
        String lockmd5 = MD5Util.getMD5(phone + uid + "LOCK_SALT_PLACEHOLDER");
        // The signature hashes the parameters in alphabetical order (lockmd5, uid, xphone),
        // followed by the MD5 of a fixed key. The URL itself lists them in the order uid, xphone,
        // lockmd5, sign.
        String sign = MD5Util.getMD5("lockmd5=" + lockmd5 + "&uid=" + uid + "&xphone=" + phone + "&"
                + MD5Util.getMD5("SIGN_KEY_PLACEHOLDER"));
        assertEquals("https://mall.example/?/callback/callback/lockscreen/&uid=" + uid + "&xphone=" + phone + "&lockmd5="
                + lockmd5 + "&sign=" + sign, shadowOf(mall).getLastLoadedUrl());
        assertTrue(get(shadowOf(mall).getLastLoadedUrl()).contains("商城"));
    }

    /** A link the view hands to the system: true, an ACTION_VIEW of it, and the view loads nothing else. */
    private void opensOutside(WebView view, String link) {
        // The address recorded before the click must still be the last one loaded afterwards.
        String shown = shadowOf(view).getLastLoadedUrl();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(link, next.getDataString());
        assertEquals(shown, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void pagesWithTheBridgeOpenOtherSitesOutsideTheApp() throws Exception {
        NewMainActivity main = loggedInMain(UserSteps.newPhone());
        String other = "http://news.other.example/today.html";
        opensOutside(tab(main, R.id.bt_main_ear, FragmentMainWebEar.class), other);
        WebView mall = tab(main, R.id.bt_main_indiana, FragmentMainWebIndiana.class);
        opensOutside(mall, other);
        opensOutside((WebView) web(EARN).findViewById(R.id.myweb), other);
        // A WebActivity opened on an outside address is expected to finish at once, pass the
        // address to an ACTION_VIEW start and leave its own view empty.
        WebActivity opened = web(other);
        assertTrue(opened.isFinishing());
        assertEquals(other, shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf((WebView) opened.findViewById(R.id.myweb)).getLastLoadedUrl());

        // a link through another site that names a duiba page opens in DuiBaActivity, not in the exchange tab
        WebView exchange = tab(main, R.id.bt_main_exchange, FragmentMainWebExchange.class);
        String shown = shadowOf(exchange).getLastLoadedUrl();
        // The outside address carries the DuiBa target in its query, and the client is expected to
        // pick that target out of it.
        shadowOf(exchange).getWebViewClient().shouldOverrideUrlLoading(exchange,
                "http://go.other.example/r?to=http://www.duiba.com.cn/chome/index");
        assertEquals(shown, shadowOf(exchange).getLastLoadedUrl());
        assertEquals(DuiBaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a scheme no installed app handles
        shadowOf(app).checkActivities(true);
        // With checkActivities on, nothing resolves this scheme, yet the client must still return
        // true and not throw.
        assertTrue(shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, "weixin://dl/chat"));
    }

    @Test
    public void webTabsAndPageWithoutAddressOnlyShowTheToast() {
        // Opened without logging in; these checks only need the fragments, not a user.
        NewMainActivity main = UserSteps.open(NewMainActivity.class);
        for (Fragment f : new Fragment[]{new FragmentMainWebEar(), new FragmentMainWebExchange()}) {
            // An empty Bundle gives the fragment no address argument.
            f.setArguments(new Bundle());
            main.getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, f).commit();
            // Running the pending transaction now creates the fragment's view, so its toast exists
            // before the assertion.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals("网址不能为空", ShadowToast.getTextOfLatestToast());
        }
        // Clears the earlier toasts so the next assertion sees only the one from WebActivity.
        ShadowToast.reset();
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("TITLE", "帮助")).setup().get();
        assertEquals("网址不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // back before a page has been shown
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The title's left icon is tapped on an activity that is already finishing; the test only
        // requires that this does not throw.
        a.onClick(a.findViewById(R.id.iv_left_icon));

        // a load error that arrives after the page was closed
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("URL", EARN)).setup();
        WebView page = (WebView) c.get().findViewById(R.id.myweb);
        // The activity is destroyed before the error callback arrives, so the client must cope
        // with a view whose screen is gone.
        c.pause().stop().destroy();
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_CONNECTION_RESET", EARN);
    }

    @Test
    public void webPageShowsRewardDialogsOnBroadcasts() {
        WebActivity a = web(EARN);
        WebView page = (WebView) a.findViewById(R.id.myweb);
        assertEquals(EARN + "?" + hf(), shadowOf(page).getLastLoadedUrl());

        app.sendBroadcast(new Intent("com.veldatia.mylockscreen.ui.WebActivity.DIALOG").putExtra("message", "成功获取 0.50 元!"));
        // Registered receivers get the broadcast only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("成功获取 0.50 元!", ((TextView) reward.findViewById(R.id.message)).getText().toString());
        // Besides the dialog, the reward broadcast makes the page reload exactly once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // OK on the reward dialog closes only the dialog, while OK on the fast-withdraw dialog
        // below also finishes the activity.
        reward.findViewById(R.id.tv_ok).performClick();
        assertFalse(reward.isShowing());
        assertFalse(a.isFinishing());

        app.sendBroadcast(new Intent("com.veldatia.mylockscreen.ui.WebActivity.FAST.WITHDRAW.DIALOG").putExtra("message", "可以提现了"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fast = ShadowDialog.getLatestDialog();
        assertEquals("可以提现了", ((TextView) fast.findViewById(R.id.message)).getText().toString());
        fast.findViewById(R.id.tv_ok).performClick();
        assertTrue(a.isFinishing());
    }

    /** Does what the page's button does: the first "dyk" call in the page the view loaded, on the view's own bridge. */
    private static void pressBridgeButton(WebView view) throws Exception {
        // Takes the first "dyk.name(args)" in the served page; the arguments stop at the first
        // ")".
        Matcher call = Pattern.compile("dyk\\.(\\w+)\\(([^)]*)\\)").matcher(get(shadowOf(view).getLastLoadedUrl()));
        assertTrue(call.find());
        List<String> args = new ArrayList<String>();
        // Only single-quoted arguments count, so "dyk.share('a','b')" gives method share with
        // arguments ["a", "b"].
        for (Matcher m = Pattern.compile("'([^']*)'").matcher(call.group(2)); m.find(); ) args.add(m.group(1));
        Object dyk = shadowOf(view).getJavascriptInterface("dyk");
        // Every public method with that name and argument count is invoked, each with only String
        // arguments.
        for (Method m : dyk.getClass().getMethods()) {
            if (m.getName().equals(call.group(1)) && m.getParameterCount() == args.size()) m.invoke(dyk, args.toArray());
        }
    }

    @Test
    public void serverPagesCallTheBridgeToDownloadATaskShareAndBindAlipay() throws Exception {
        NewMainActivity main = loggedInMain(UserSteps.newPhone());
        WebView earn = tab(main, R.id.bt_main_ear, FragmentMainWebEar.class);
        // Finds the task link by the anchor text that directly follows its href.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">天气助手").matcher(get(shadowOf(earn).getLastLoadedUrl()));
        assertTrue(link.find());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        shadowOf(earn).getWebViewClient().shouldOverrideUrlLoading(earn, link.group(1));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(link.group(1), detail.getStringExtra("URL"));
        WebActivity task = Robolectric.buildActivity(WebActivity.class, detail).setup().get();

        final List<Intent> over = new ArrayList<Intent>();
        // Registered before the press so that the download-finished broadcast cannot be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                over.add(intent);
            }
        }, new IntentFilter("com.veldatia.mylockscreen.ui.WebActivity.ACTION_APP_DOWN_OVER"));
        String apk = "http://apk.market.example/task/weather.apk";
        // The expected checksum comes from the md5 service's JSON, under data.md5, for the same
        // apk address.
        String md5 = new JSONObject(get("http://md5.service.example/md5.php?url=" + apk)).getJSONObject("data").getString("md5");
        // Deletes any earlier copy, so the checksum below can only match a fresh download.
        new File(Constant.DOWNLOADPATH + "com.example.weather.apk").delete();
        pressBridgeButton((WebView) task.findViewById(R.id.myweb));
        // Right after the press, both maps are expected to hold the identical object under the
        // package name.
        assertSame(Constant.SOFT_LOCK_DOWN.get("com.example.weather"), Constant.SOFT_CANT_GET_SCORE.get("com.example.weather"));
        // The download runs asynchronously; waits until the finished broadcast has been received.
        TestSupport.await(() -> !over.isEmpty());
        AdDownBean bean = over.get(0).getParcelableExtra("bean");
        assertEquals("5001", bean.getDid());
        assertEquals("0.50", bean.getCash());
        assertEquals(md5, MD5Util.GetFileMD5(new File(Constant.DOWNLOADPATH + "com.example.weather.apk")));
        // After the download, the app starts an ACTION_VIEW on the saved apk so that it can be
        // installed.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith("com.example.weather.apk"));

        // The exchange page's first bridge call opens the Alipay binding screen and passes it a
        // cash page address.
        pressBridgeButton(tab(main, R.id.bt_main_exchange, FragmentMainWebExchange.class));
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(BindAliPayAccountActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(get(bind.getStringExtra("cashurl")).contains("提现"));

        pressBridgeButton((WebView) web("http://www.welfare.example/fuli/index.php").findViewById(R.id.myweb));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share link ends with the current uid, which setUp and the log-in leave in
        // Constant.USER_UID.
        assertEquals("http://dl.example/lockscreen/s1089/?uid=" + Constant.USER_UID, share.getStringExtra("url"));
    }

    @Test
    public void notificationServiceStartsLockOnScreenOffOnlyWhileLockIsOn() {
        // Creating the service is expected to post notification id 1.
        Robolectric.buildService(NotificationService.class).create();
        assertNotNull(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1));
        // Clears earlier starts so that only a service started by the screen-off broadcast is
        // seen.
        shadowOf(app).clearStartedServices();
        // Constant.isLock gates the screen-off handling: false starts nothing, and true starts
        // LockService.
        Constant.isLock = false;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        Constant.isLock = true;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
