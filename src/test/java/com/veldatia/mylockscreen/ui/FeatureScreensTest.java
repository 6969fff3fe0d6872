/*
 * Robolectric tests that drive the app's feature screens against the test server started before
 * each test, checking what each screen shows and what the server recorded. The http helper sends
 * GET or form POST requests straight to that server, and signIn uses it to register a user in
 * three steps, reading the texted code back from the log. Constant.USER_UID is shared static
 * state: signIn writes it and the screens read it as the signed-in user. Tests take a log mark
 * before an action so fromLog only matches server lines written after it, and use await to wait
 * for replies that arrive on other threads.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.TestSupport;
import com.veldatia.mylockscreen.model.bean.UpVersonBean;
import com.veldatia.mylockscreen.presenter.service.MIdauService;
import com.veldatia.mylockscreen.ui.view.IconText;
import com.veldatia.mylockscreen.ui.view.LuckyPanView;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.download.DownManager;
import com.veldatia.mylockscreen.util.tool.MD5Util;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import com.zalvabex.down.service.DownService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.veldatia.mylockscreen.TestSupport.await;
import static com.veldatia.mylockscreen.ui.UserSteps.fromLog;
import static com.veldatia.mylockscreen.ui.UserSteps.logMark;
import static com.veldatia.mylockscreen.ui.UserSteps.next;
import static com.veldatia.mylockscreen.ui.UserSteps.open;
import static com.veldatia.mylockscreen.ui.UserSteps.tap;
import static com.veldatia.mylockscreen.ui.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FeatureScreensTest {
    /**
     * The Robolectric application, fetched anew in setUp; its shadow keeps the activities started
     * from it, which started() and several tests pop in turn.
     */
    private Application app;

    @Before
    public void setUp() {
        // Each test starts the test server itself, so no test depends on a server left running by
        // an earlier one.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // LockApplication's DownService binding
    }

    /**
     * Sends url with the given key/value pairs; with none it is a plain GET, with some the pairs
     * go as a form body, which makes HttpURLConnection use POST. The pairs must come in an even
     * count, since the loop reads kv[i + 1] for every key. The whole reply body is returned as
     * UTF-8 text, or "" when it is empty.
     */
    private static String http(String url, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (kv.length > 0) {
            StringBuilder b = new StringBuilder();
            // Only values are URL-encoded and keys go as given; for example ("uid", "7", "appid",
            // "app0") gives "uid=7&appid=app0".
            for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(b.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes the Scanner return the whole stream as one token; an empty stream
        // has no token, which is why hasNext is checked.
        Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /** Registers a user (invited by inviter, "" for none) on the server and signs the app in as that user. */
    private static String signIn(String inviter) throws Exception {
        String reg = "http://lockscreen.app.example/public/register.php", phone = UserSteps.newPhone();
        // Marked before step 1 so the log search below only sees the code texted for this phone,
        // not one from an earlier registration.
        int mark = logMark();
        http(reg, "xphone", phone, "xverify", "1");
        // Step 2 sends back the digits that follow "SMS to <phone>:" in the log; the regex's one
        // group is what fromLog returns.
        http(reg, "xphone", phone, "xverify", "2", "xrandnum", fromLog(mark, "SMS to " + phone + ": \\D*(\\d+)"));
        // Step 3 sets the password and inviter; the uid from the reply becomes the signed-in user
        // and is also returned, so a test can keep it after a later signIn overwrites
        // Constant.USER_UID.
        Constant.USER_UID = new JSONObject(http(reg, "xphone", phone, "xverify", "3", "xpassword", "pw1234",
                "xpasswordok", "pw1234", "xinvitationuid", inviter)).getString("uid");
        return Constant.USER_UID;
    }

    /** The next screen the app opens as the given one, once it does (others opened before it are passed over). */
    private Intent started(Class<?> screen) {
        // A one-slot array lets the lambda store the intent it popped. Every poll takes an intent
        // off the queue, so intents for other screens are used up and lost.
        Intent[] in = new Intent[1];
        await(() -> (in[0] = shadowOf(app).getNextStartedActivity()) != null && in[0].getComponent() != null
                && screen.getName().equals(in[0].getComponent().getClassName()));
        return in[0];
    }

    /** The row views of a list as laid out on the screen. */
    private static View row(ListView list, int position) {
        // getChildAt counts from the first visible row, so the list position is shifted; with row
        // 2 first on screen, position 3 is child 1. An off-screen position gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void rewardDetailLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        String uid = signIn("");
        // One check-in for each of app0 to app16; app16 is the record that only the second page
        // can bring.
        for (int i = 0; i < 17; i++) http("http://server.example/zcsv3.4/getchecked.php", "uid", uid, "appid", "app" + i);
        RewardDetailActivity a = open(RewardDetailActivity.class);
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_detail);
        // page 1 holds 15 entries of today; the last row is on screen, so page 2 brings the other 2
        await(() -> list.getChildCount() == 3 && ((GridView) list.getChildAt(2)).getCount() == 17);
        // The empty-list image stays hidden once records are shown.
        assertEquals(View.GONE, a.findViewById(R.id.iv_not_message).getVisibility());
        assertTrue(UserSteps.visibleText(list).contains("签到任务 app16"));
    }

    @Test
    public void inviteStatisticsAndTheShareLink() throws Exception {
        String uid = signIn("");
        // Registers a second user with the first as inviter, which sets both counts checked below
        // to 1.
        signIn(uid);
        // signIn left the invitee signed in, so the inviter is put back before the screen reads
        // its statistics.
        Constant.USER_UID = uid;
        ShareFriendActivity a = open(ShareFriendActivity.class);
        await(() -> "1".equals(((TextView) a.findViewById(R.id.totalfriends)).getText().toString()));
        assertEquals("1", ((TextView) a.findViewById(R.id.dayfriends)).getText().toString());
        assertEquals("1.00", ((TextView) a.findViewById(R.id.totalrevenue)).getText().toString());
        // The share link is held in a private field of the activity, so it is read by reflection.
        String link = ReflectionHelpers.getField(a, "downurl");
        assertEquals("http://dl.example/lockscreen/s1089/?uid=" + uid, link);
        // Fetching the link checks that the server serves a download page at it.
        assertTrue(http(link).contains("锁屏赚钱"));
        tap(a, R.id.shred_switch);
        // The share button starts a chooser; the real send intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(((TextView) a.findViewById(R.id.et_content)).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(uid));
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void shareScreenSharesThroughTheStandInAndCopiesTheLink() {
        Intent in = new Intent(app, ShareActivity.class).putExtra("ShareString", "来赚钱").putExtra("title", "招财锁")
                .putExtra("url", "http://dl.example/lockscreen/s1089/").putExtra("imgurl", "http://api.example/img/96x96/e0483e/logo.png");
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, in).setup().get();
        // Index 1 of getCompoundDrawables is the top drawable, where the screen puts the picture
        // built from the intent's data.
        assertNotNull(((IconText) a.findViewById(R.id.it_qrimag)).getCompoundDrawables()[1]);
        assertEquals("http://dl.example/lockscreen/s1089/", ((TextView) a.findViewById(R.id.tv_share_url)).getText().toString());
        tap(a, R.id.it_share_wechat);
        tap(a, R.id.it_share_qqz);
        // Each share tap writes one line under the ShareAction tag, so entries 0 and 1 follow the
        // two taps in order.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("WEIXIN"));
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(1).msg.contains("QZONE"));
        tap(a, R.id.bt_share_copy);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://dl.example/lockscreen/s1089/", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying confirms with a toast as well as filling the clipboard.
        assertEquals("成功复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayBindingRefusesAnEmptyFieldThenBindsAndOpensTheCashPage() throws Exception {
        signIn("");
        Intent in = new Intent(app, BindAliPayAccountActivity.class).putExtra("cashurl", "http://app.example/zcsv3.4/cash.php");
        BindAliPayAccountActivity a = Robolectric.buildActivity(BindAliPayAccountActivity.class, in).setup().get();
        // Only the account is typed; the name field stays empty for the first try.
        type(a, R.id.edt_alipay_account_fast_withdraw, "user@example.com");
        tap(a, R.id.bt_alipay_fast_withdraw);
        // The bind button first shows a confirm dialog that echoes the typed account.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("user@example.com", ((TextView) d.findViewById(R.id.tv_alipay_account)).getText().toString());
        int mark = logMark();
        d.findViewById(R.id.bt_sure).performClick();
        // Waits until the server logs the bind request with an empty name and a 200 reply, so the
        // loop below runs after the answer is on its way.
        fromLog(mark, "(bindalipay.php \\{xalipay=user@example.com, xalipay_name=, uid=\\d+\\} -> 200)");
        for (int i = 0; i < 10; i++) { // the refusal's reply is handled without a word on the screen
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The refused answer must not close the screen.
        assertFalse(a.isFinishing());

        type(a, R.id.edt_alipay_name_fast_withdraw, "张三");
        tap(a, R.id.bt_alipay_fast_withdraw);
        d.findViewById(R.id.bt_sure).performClick();
        // Only an accepted bind finishes the screen; the cash URL passed in at start then goes on
        // to WebActivity under the "URL" extra.
        await(a::isFinishing);
        assertEquals("支付宝绑定成功", ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/zcsv3.4/cash.php", web.getStringExtra("URL"));
    }

    @Test
    public void fastWithdrawRowsComeFromTheServerAndADoneTaskIsOff() throws Exception {
        String uid = signIn("");
        // Marks task 5002 as done with a 0.80 payout for this user, so its row must show as
        // finished.
        http("http://server.example/zcsv3.4/success.php", "uid", uid, "did", "5002", "cash", "0.80");
        FastWithdrawActivity a = open(FastWithdrawActivity.class);
        ListView list = (ListView) a.findViewById(R.id.lv_fast_withdraw);
        // Waits for all three rows both in the adapter and laid out, since row() reads laid-out
        // children.
        await(() -> list.getCount() == 3 && list.getChildCount() == 3);
        View first = row(list, 0), done = row(list, 1);
        assertEquals("天气助手", ((TextView) first.findViewById(R.id.tv_app_name_fast_withdraw_item)).getText().toString());
        // The size reads as one digit, a point, one digit and M, such as "2.5M".
        assertTrue(((TextView) first.findViewById(R.id.tv_app_softsize_fast_withdraw_item)).getText().toString().matches("\\d\\.\\dM"));
        // The icon is loaded after the row is drawn, so its drawable is awaited.
        await(() -> ((ImageView) first.findViewById(R.id.img_fast_withdraw_item)).getDrawable() != null);
        assertEquals("已完成", ((TextView) done.findViewById(R.id.bt_app_jump_fast_withdraw_item)).getText().toString());
        assertFalse(done.findViewById(R.id.bt_app_jump_fast_withdraw_item).isEnabled());
        first.findViewById(R.id.bt_app_jump_fast_withdraw_item).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The first row's task id is 5001, and its button opens that task's detail page.
        assertEquals("http://app.example/zcsv3.4/task/detail.php?did=5001", web.getStringExtra("URL"));
        // the done row scrolled away and used again for a task still to do takes taps again
        View reused = list.getAdapter().getView(2, done, list);
        assertTrue(reused.findViewById(R.id.bt_app_jump_fast_withdraw_item).isEnabled());
    }

    @Test
    public void newPlayerTasksOpenTheirScreens() {
        NewPlayerTaskActivity a = open(NewPlayerTaskActivity.class);
        ListView list = (ListView) a.findViewById(R.id.lv_new_player_task);
        Class<?>[] screens = {LotteryActicity.class, ShareFriendActivity.class, PunchActivity.class, FastWithdrawActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Rows 3 to 6 are matched in order with the four screens in the array.
            row(list, 3 + i).findViewById(R.id.bt_newplayertask_item).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 1 starts no screen: it closes this one and asks the main screen, by broadcast, to
        // switch page.
        row(list, 1).findViewById(R.id.bt_newplayertask_item).performClick();
        assertTrue(a.isFinishing());
        // The jump is the most recent broadcast sent.
        Intent jump = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.veldatia.mylockscreen.ui.NewMainActivity.ACTION_MAIN_JUMP", jump.getAction());
        assertEquals("0", jump.getStringExtra("page"));
    }

    @Test
    public void eachLotteryDrawIsTheServersAndTheWheelStopsThere() throws Exception {
        String uid = signIn("");
        LotteryActicity a = open(LotteryActicity.class);
        LuckyPanView pan = (LuckyPanView) a.findViewById(R.id.lpv_lottery);
        // The wheel's slot labels come from the server; waiting for slot 6 to be filled shows the
        // prize list has arrived.
        await(() -> "1.00元".equals(((String[]) ReflectionHelpers.getField(pan, "labels"))[6]));
        // a surface that gives the drawing thread a canvas, as a device's does
        Bitmap frame = Bitmap.createBitmap(pan.getWidth(), pan.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is the view's laid-out size; each lockCanvas gives a canvas over it.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(frame);
            }
        };
        // The view draws through its private holder field, so the holder is put there before
        // surfaceCreated starts drawing.
        ReflectionHelpers.setField(pan, "holder", holder);
        pan.surfaceCreated(holder);
        TextView result = (TextView) a.findViewById(R.id.tv_lottery_result);
        long total = 0;
        try {
            for (int draw = 0; draw < 2; draw++) {
                int mark = logMark();
                tap(a, R.id.bt_lottery_start);
                // The start button stays off while the wheel spins, so a draw cannot be asked for
                // twice at once.
                assertFalse(a.findViewById(R.id.bt_lottery_start).isEnabled());
                // Captures the server's credit, e.g. "0.50 (幸运抽奖 第3格"; the money is the part
                // before the first space and the slot is the part from 第 on, so the expected text
                // is "抽中第3格：0.50元".
                String credit = fromLog(mark, "credit uid=" + uid + " (\\d+\\.\\d\\d \\(幸运抽奖 第\\d格)\\)");
                String money = credit.split(" ")[0];
                await(() -> result.getText().toString().startsWith("抽中"));
                assertEquals("抽中" + credit.substring(credit.indexOf('第')) + "：" + money + "元", result.getText().toString());
                assertTrue(a.findViewById(R.id.bt_lottery_start).isEnabled());
                // Counting in cents avoids double error: 0.29 * 100 is 28.999999999999996, and
                // Math.round makes it 29.
                total += Math.round(Double.parseDouble(money) * 100);
            }
        } finally {
            // Stopping the surface in finally ends the drawing thread even when an assertion
            // fails.
            pan.surfaceDestroyed(holder);
        }
        JSONObject earning = new JSONObject(http("http://api.lockscreen.example/zcsv3.4/earning.php", "uid", uid));
        // The server's total must equal the two draws the screen showed, so no draw was paid twice
        // or left unpaid.
        assertEquals(total, Math.round(earning.getJSONObject("data").getDouble("sumrmb") * 100));
    }

    @Test
    public void punchIsPaidOnceADayAndTheSecondIsRefused() throws Exception {
        String uid = signIn("");
        PunchActivity a = open(PunchActivity.class);
        TextView days = (TextView) a.findViewById(R.id.tv_punch);
        await(() -> "今天还没打卡，累计打卡0天".equals(days.getText().toString()));
        tap(a, R.id.bt_punch);
        await(() -> "今天已打卡，累计打卡1天".equals(days.getText().toString()));
        // The first punch pays 0.20 and raises the count from 0 to 1.
        assertEquals("打卡成功，获得 0.20 元", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.bt_punch);
        // The second punch is refused by the server, and only a toast says so.
        await(() -> "今天已经打过卡了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        PunchActivity again = open(PunchActivity.class);
        // A new screen reads the count back from the server, not from the first screen's state.
        await(() -> "今天已打卡，累计打卡1天".equals(((TextView) again.findViewById(R.id.tv_punch)).getText().toString()));
        JSONObject earning = new JSONObject(http("http://api.lockscreen.example/zcsv3.4/earning.php", "uid", uid));
        // The total equals a single payment, so the refused punch credited nothing.
        assertEquals("0.20", earning.getJSONObject("data").getString("sumrmb"));
    }

    @Test
    public void openNotifyLeadsToTheNotificationAccessSetting() {
        OpenNotifyActivity a = open(OpenNotifyActivity.class);
        assertEquals("未开启", ((TextView) a.findViewById(R.id.tv_open_notify_state)).getText().toString());
        tap(a, R.id.bt_open_notify);
        // The button opens the system's notification-listener settings page.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void updateDownloadsTheApkAndInstallsItOnAnMd5Match() throws Exception {
        String apk = "http://apk.market.example/update/lockscreen-2.0.apk";
        // The expected hash is asked from the MD5 service for the same APK URL.
        String md5 = new JSONObject(http("http://md5.service.example/md5.php?url=" + apk)).getJSONObject("data").getString("md5");
        UpVersonBean bean = new UpVersonBean();
        bean.setTitle("发现新版本");
        bean.setSecond_title("2.0");
        bean.setContent("修复问题");
        bean.setForcibly("0");
        bean.setUrl(apk);
        bean.setMd5(md5);
        File file = new File(Constant.DOWNLOADPATH + "com.veldatia.mylockscreen.apk");
        // Removing the file first means the hash checked below is of this download, not an earlier
        // one.
        file.delete();
        UpdataActivity a = Robolectric.buildActivity(UpdataActivity.class, new Intent(app, UpdataActivity.class).putExtra("downBean", bean)).setup().get();
        assertEquals("发现新版本", ((TextView) a.findViewById(R.id.tv_notify_title)).getText().toString());
        tap(a, R.id.bt_update_down);
        Intent[] install = new Intent[1];
        // Any started activity counts; the install request is the first one the screen starts.
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent points at the file the download wrote.
        assertEquals(file.getPath(), install[0].getData().getPath());
        // The install went ahead with the downloaded file matching the hash in the bean.
        assertEquals(md5, MD5Util.GetFileMD5(file));
        assertEquals(View.GONE, a.findViewById(R.id.pbar).getVisibility());
    }

    /**
     * Counts live threads whose class is nested in MIdauService, i.e. its class name plus "$".
     * Tests compare against a count taken first, so threads from elsewhere do not matter.
     */
    private static long midAutumnPollers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(MIdauService.class.getName() + "$")).count();
    }

    @Test
    public void midAutumnServicePollsOnceAcrossStartsAndASystemRestartAndStopsWhenDestroyed() {
        long before = midAutumnPollers();
        ServiceController<MIdauService> s = Robolectric.buildService(MIdauService.class,
                new Intent().putExtra("acttime", "0024").putExtra("grade", "3")).create().startCommand(0, 1).startCommand(0, 2);
        s.get().onStartCommand(null, Service.START_FLAG_RETRY, 3); // the system restarting the sticky service
        // However often it is started, the service runs one polling thread.
        assertEquals(before + 1, midAutumnPollers());
        s.destroy();
        // The thread ends after destroy rather than at once, so the count is awaited.
        await(() -> midAutumnPollers() == before);
    }

    @Test
    public void updateWaitsForTheDownloadServiceAndGivesTheButtonsBackWhenTheDownloadFails() throws Exception {
        UpVersonBean bean = new UpVersonBean();
        bean.setForcibly("0");
        bean.setUrl("http://apk.market.example/update/missing");
        bean.setMd5("");
        // the download service not bound yet: the tap starts nothing and the screen stays
        DownService service = DownManager.getInstance().getmDownService();
        // DownManager is a singleton, so its bound service is saved here and put back before the
        // second tap.
        DownManager.getInstance().setmDownService(null);
        UpdataActivity a = Robolectric.buildActivity(UpdataActivity.class, new Intent(app, UpdataActivity.class).putExtra("downBean", bean)).setup().get();
        tap(a, R.id.bt_update_down);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_update_down).getVisibility());
        // bound, the tap downloads; the download fails and the user can leave
        DownManager.getInstance().setmDownService(service);
        int mark = logMark();
        tap(a, R.id.bt_update_down);
        // Waits until the server logs the GET for the APK, whatever its status, so the failure is
        // on its way.
        fromLog(mark, "GET http://apk\\.market\\.example/update/missing -> (\\d+)");
        await(() -> a.findViewById(R.id.bt_update_cancel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.pbar).getVisibility());
        tap(a, R.id.bt_update_cancel);
        // After the failure the cancel button closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void midAutumnRedPacketComesFromTheServiceAndIsShared() throws Exception {
        String uid = signIn("");
        // The uid is kept in shared preferences under Constant.SF_UID as well as in
        // Constant.USER_UID.
        SharedPerferenceUtil.getInstance(app).putString(Constant.SF_UID, uid);
        // The main screen is opened first so its red-packet icon can be checked after the packet
        // is cut.
        NewMainActivity main = open(NewMainActivity.class);
        Robolectric.buildService(MIdauService.class, new Intent().putExtra("acttime", "0024").putExtra("grade", "3"))
                .create().startCommand(0, 1);
        // The service starts the red-packet screen on its own; it is built with the intent the
        // service sent.
        MidComeRedActivity red = Robolectric.buildActivity(MidComeRedActivity.class, started(MidComeRedActivity.class)).setup().get();
        // The amount in the text is the grade the service was started with.
        assertEquals("您收到一个3元中秋红包", ((TextView) red.findViewById(R.id.tv_mid_come_red)).getText().toString());
        tap(red, R.id.bt_mid_come_red_open);
        MidautumnActivity mid = next(red, MidautumnActivity.class);
        // The cut button appears only after the page content arrives, so it is awaited.
        await(() -> mid.findViewById(R.id.mid_autumn_cutbt) != null);
        tap(mid, R.id.mid_autumn_cutbt);
        await(() -> mid.findViewById(R.id.mid_autumn_money) != null);
        assertEquals("3.00", ((TextView) mid.findViewById(R.id.mid_autumn_money)).getText().toString());
        tap(mid, R.id.mid_autumn_friendbt);
        // The copy-link entry of the share popup puts the invite link on the clipboard.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_share_lianjie).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "https://app.example/zcsv3.4/task/zqWeishare1.php?uid=" + uid;
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(http(link).contains("中秋红包"));

        // the red packet cut, the main screen's red-packet icon shows how many friends are invited so far
        await(() -> main.findViewById(R.id.iv_mid_money).getVisibility() == View.VISIBLE);
        tap(main, R.id.iv_mid_money);
        MidautumnActivity progress = Robolectric.buildActivity(MidautumnActivity.class, started(MidautumnActivity.class)).setup().get();
        await(() -> progress.findViewById(R.id.zq_sum_num) != null);
        // No friend has joined yet, so the count shows "+0".
        assertEquals("+0", ((TextView) progress.findViewById(R.id.zq_sum_num)).getText().toString());
        assertEquals("满3个就能提现哦，加油吧！", ((TextView) progress.findViewById(R.id.mid_au_man)).getText().toString());
        tap(progress, R.id.mid_autumn_bt);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_share_wechat).performClick();
        // Any ShareAction log line for the share target counts, since earlier tests may have
        // logged lines too.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").stream().anyMatch(l -> l.msg.contains("share to WEIXIN:")));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_share_lianjie).performClick();
        assertEquals("https://invite.example/zcsv3.4/task/zqWeishare1.php?uid=" + uid, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Closes the main screen opened for this test.
        main.finish();
    }
}
