/*
 * Robolectric tests that walk the account screens as a user would, through UserSteps: typing into
 * fields, tapping buttons and following the next started activity. Outcomes are checked in toasts,
 * finishing screens, Constant's user fields and saved preferences, and in the server's log.
 * logMark notes a position in that log, and fromLog reads what was logged after it, such as the
 * address a call went to or a code sent out.
 */
package com.veldatia.mylockscreen.ui;

import android.widget.TextView;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.TestSupport;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.veldatia.mylockscreen.TestSupport.await;
import static com.veldatia.mylockscreen.ui.UserSteps.account;
import static com.veldatia.mylockscreen.ui.UserSteps.fromLog;
import static com.veldatia.mylockscreen.ui.UserSteps.login;
import static com.veldatia.mylockscreen.ui.UserSteps.logMark;
import static com.veldatia.mylockscreen.ui.UserSteps.newPhone;
import static com.veldatia.mylockscreen.ui.UserSteps.next;
import static com.veldatia.mylockscreen.ui.UserSteps.open;
import static com.veldatia.mylockscreen.ui.UserSteps.tap;
import static com.veldatia.mylockscreen.ui.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AccountScreensTest {
    /**
     * Idles the main looper and polls until the latest toast has exactly this text; fails after 20
     * s.
     */
    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code the SDK sent to the phone (the stand-in logs the text message). */
    private static String sms(String phone) {
        // The phone number goes into the regex as is, which works because it is all digits. \D*
        // skips the text before the code, and group 1 takes the run of digits after it.
        Pattern p = Pattern.compile(phone + ": \\D*(\\d+)");
        // A one-element array lets the lambda hand the code out, since it can only capture
        // effectively final locals.
        String[] code = new String[1];
        await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                Matcher m = p.matcher(item.msg);
                // Every matching log line is scanned, so the last code sent to this phone wins,
                // e.g. after a resend.
                if (m.find()) code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Where the app sent the call whose parameters start so, as the server's log after the mark shows it. */
    private static String sentTo(int mark, String params) {
        // The pattern captures the URL between POST and a parameter map that begins with params,
        // from log lines after the mark.
        return fromLog(mark, "POST (\\S+) \\{" + params);
    }

    /**
     * A wrong password gives the refusal toast and keeps the login screen open. The right one sets
     * USER_PHONE and a numeric USER_UID equal to the saved SF_UID.
     */
    @Test
    public void logInKeepsTheUserAndAWrongPasswordIsRefused() throws Exception {
        String phone = newPhone();
        account(phone, "secret1");
        // The mark is taken before the screen opens, so sentTo only sees this test's login call.
        int mark = logMark();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "wrong99");
        tap(login, R.id.btn_login);
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // The pattern stops after xpassword=, so the value sent for the password doesn't affect
        // the match.
        assertEquals("https://api.example/zcsv3.4/login.php", sentTo(mark, "xphone=" + phone + ", xpassword="));

        login(phone, "secret1");
        assertEquals(phone, Constant.USER_PHONE);
        assertEquals(Constant.USER_UID, SharedPerferenceUtil.getInstance(login).getString(Constant.SF_UID, ""));
        assertTrue(Constant.USER_UID.matches("\\d+"));
    }

    /**
     * Registration makes three calls to register.php with xverify 1, 2 and 3: send the code, check
     * it, then set the password. Each step brings up its fields on the same screen.
     */
    @Test
    public void registerInThreeStepsWithTheSmsCode() throws Exception {
        TestSupport.startServer();
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        String phone = newPhone();
        int mark = logMark();
        type(reg, R.id.register_userphone, phone);
        tap(reg, R.id.submit_register);
        // The SMS code is read from the server log line for this phone after the mark.
        String code = fromLog(mark, "SMS to " + phone + ": \\D*(\\d+)");
        // The code field appears once step 1 is answered, so the test waits for it before typing.
        await(() -> reg.findViewById(R.id.checkcode) != null);
        assertEquals("https://api.example/public/register.php", sentTo(mark, "xphone=" + phone + ", xverify=1"));
        assertTrue(((TextView) reg.findViewById(R.id.phone)).getText().toString().endsWith(phone));

        type(reg, R.id.checkcode, code);
        tap(reg, R.id.submit_checkcode);
        await(() -> reg.findViewById(R.id.inputpassword) != null);
        assertEquals("https://lockscreen.app.example/public/register.php", sentTo(mark, "xphone=" + phone + ", xverify=2"));

        // a refused step (an inviter that doesn't exist) keeps the screen and what was typed, to mend and send again
        type(reg, R.id.inputpassword, "secret1");
        type(reg, R.id.repeatpassword, "secret1");
        type(reg, R.id.invitationcode, "99999");
        tap(reg, R.id.over_register);
        awaitToast("邀请人不存在");
        assertFalse(reg.isFinishing());
        assertEquals("secret1", ((TextView) reg.findViewById(R.id.inputpassword)).getText().toString());
        // With the invitation code cleared, the third step succeeds: the screen finishes, opens
        // NewMainActivity and saves the phone and uid to preferences.
        type(reg, R.id.invitationcode, "");
        tap(reg, R.id.over_register);
        await(reg::isFinishing);
        assertEquals("https://lockscreen.app.example/public/register.php", sentTo(mark, "xphone=" + phone + ", xverify=3"));
        assertEquals(NewMainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, SharedPerferenceUtil.getInstance(reg).getString(Constant.SF_PHONE, ""));
        assertEquals(Constant.USER_UID, SharedPerferenceUtil.getInstance(reg).getString(Constant.SF_UID, ""));
        // Logging in again with the chosen password shows that the account was created.
        login(phone, "secret1");
    }

    /**
     * A wrong old password is refused with a toast. With the right one, the screen finishes into
     * LoginActivity and the new password logs in.
     */
    @Test
    public void changePasswordAfterAWrongOldOne() throws Exception {
        String phone = newPhone();
        account(phone, "secret1");
        login(phone, "secret1");
        int mark = logMark();
        UpdatePasswordActivity a = open(UpdatePasswordActivity.class);
        type(a, R.id.et_password_old, "secret9");
        type(a, R.id.et_password, "newpass2");
        type(a, R.id.et_password_confim, "newpass2");
        tap(a, R.id.btn_ok);
        awaitToast("原密码错误");
        // The wrong old password is the first parameter of the call, as typed.
        assertEquals("https://lockscreen.example/zcsv3.4/updatepw.php", sentTo(mark, "xpassword=secret9"));
        type(a, R.id.et_password_old, "secret1");
        tap(a, R.id.btn_ok);
        await(a::isFinishing);
        next(a, LoginActivity.class);
        login(phone, "newpass2");
    }

    /**
     * Changing the phone takes two screens, each needing a picture code and an SMS code: first for
     * the current number, then for the new one. Afterwards the app moves to LoginActivity, and the
     * new number logs in with the old password.
     */
    @Test
    public void changePhoneWithThePictureAndSmsCodes() throws Exception {
        String phone = newPhone(), newPhone = newPhone();
        account(phone, "secret1");
        login(phone, "secret1");
        // The picture code is read from the server log line for this uid. A new mark before each
        // screen keeps the second step from picking up the first code.
        String pictureCode = "picture code for " + Constant.USER_UID + ": (\\d+)";

        int mark = logMark();
        UpdatePhone1Activity one = open(UpdatePhone1Activity.class);
        type(one, R.id.update_phone_editcode, fromLog(mark, pictureCode));
        tap(one, R.id.tv_send_code);
        type(one, R.id.et_code, sms(phone));
        tap(one, R.id.btn_ok);
        await(one::isFinishing);

        mark = logMark();
        UpdatePhone2Activity two = next(one, UpdatePhone2Activity.class);
        type(two, R.id.et_phone, newPhone);
        type(two, R.id.update_phone_editcode, fromLog(mark, pictureCode));
        tap(two, R.id.tv_send_code);
        type(two, R.id.et_code, sms(newPhone));
        tap(two, R.id.btn_updatePhone);
        await(two::isFinishing);
        next(two, LoginActivity.class);
        login(newPhone, "secret1");
    }

    /**
     * An address whose domain has no dot is refused with a toast, checked with no wait. A valid
     * address finishes the screen and sets USER_EMAIL to the pending text.
     */
    @Test
    public void bindAndUnbindEmailRefusingAMalformedAddress() throws Exception {
        String phone = newPhone();
        account(phone, "secret1");
        login(phone, "secret1");
        BindEmailActivity bind = open(BindEmailActivity.class);
        type(bind, R.id.et_email, "someone@mail");
        tap(bind, R.id.tv_ok);
        assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        type(bind, R.id.et_email, "someone@mail.example");
        tap(bind, R.id.tv_ok);
        await(bind::isFinishing);
        assertEquals("验证中", Constant.USER_EMAIL);

        int mark = logMark();
        UnBindEmailActivity unbind = open(UnBindEmailActivity.class);
        tap(unbind, R.id.btn_unbind);
        await(unbind::isFinishing);
        awaitToast("邮箱解绑成功");
        assertEquals("https://api.example/zcsv3.4/removeemail.php", sentTo(mark, "xremoveemail="));
    }

    /**
     * The version label is read from the screen, and the update check gives its toast with no
     * wait.
     */
    @Test
    public void aboutShowsTheVersionAndNoUpdate() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals("招财锁 v3.4", ((TextView) about.findViewById(R.id.tv_verson)).getText().toString());
        tap(about, R.id.tv_check_update);
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
    }
}
