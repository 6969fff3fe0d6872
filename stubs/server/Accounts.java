// Stands for the app's server, a small working replacement: accounts and devices. Register in three steps (the SMS
// code goes to the server log), login, logout, user centre, avatar upload, password, phone change with a picture
// code, email (the verification mail goes to the log), Alipay, device token and install activation. In memory only.
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

final class Accounts {
    static final class User {
        final String uid;
        final long regTime = System.currentTimeMillis();
        String phone, password, inviter = "", email = "", emailStatus = "0", emailCode, alipay, alipayName, avatarType;
        byte[] avatar;
        int avatarVer;
        boolean online = true;
        final List<Money.Entry> ledger = new ArrayList<Money.Entry>();
        final Set<String> rewarded = new HashSet<String>();  // ads and tasks already credited
        final Set<Long> deletedMsgs = new HashSet<Long>();
        final Set<Long> pushed = new HashSet<Long>();

        User(String uid) {
            this.uid = uid;
        }
    }

    static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Set<String> smsChecked = new HashSet<String>();
    private static final Map<String, String> captchas = new HashMap<String, String>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, Long> activations = new HashMap<String, Long>();
    private static final Random rnd = new Random();
    private static int nextUid = 10001;

    private Accounts() {
    }

    static void init() {
        LockServer.route("/zcsv3.4/token.php", Accounts::token);
        LockServer.route("/zcsv3.4/install_activates.php", Accounts::install);
        LockServer.route("/public/register.php", Accounts::register);
        LockServer.route("/zcsv3.4/login.php", Accounts::login);
        LockServer.route("/zcsv3.4/xlogout.php", Accounts::logout);
        LockServer.route("/zcsv3.4/ucenter.php", Accounts::ucenter);
        LockServer.route("/zcsv3.4/avatar.php", Accounts::avatar);
        LockServer.route("/zcsv3.4/verifycode.php", Accounts::verifycode);
        LockServer.route("/zcsv3.4/resetphone.php", Accounts::resetphone);
        LockServer.route("/zcsv3.4/updatepw.php", Accounts::updatepw);
        LockServer.route("/zcsv3.4/updateemail.php", Accounts::updateemail);
        LockServer.route("/zcsv3.4/verifyemail.php", Accounts::verifyemail);
        LockServer.route("/zcsv3.4/removeemail.php", Accounts::removeemail);
        LockServer.route("/zcsv3.4/novicetask/bindalipay.php", Accounts::bindalipay);
    }

    /** The user whose uid the request carries, if that user is logged in. */
    static User user(LockServer.Req r) {
        User u = users.get(r.p("uid"));
        return u != null && u.online ? u : null;
    }

    static User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static String avatarUrl(User u) {
        return u.avatar == null ? "" : "http://app.example/zcsv3.4/avatar/" + u.uid + ".jpg?v=" + u.avatarVer;
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    private static String device(LockServer.Req r) {
        return r.p("ximei") + "|" + r.p("xwifimac") + "|" + r.p("xphonemodel");
    }

    /** For readers that take status with getInt. */
    private static LockServer.Resp intStatus(int status, String message) {
        return LockServer.json(Json.obj("status", status, "message", message));
    }

    private static LockServer.Resp token(LockServer.Req r) {
        String d = device(r), t = tokens.get(d);
        if (t == null) {
            t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
            tokens.put(d, t);
        }
        return LockServer.json(Json.obj("status", 1, "token", t));
    }

    private static LockServer.Resp install(LockServer.Req r) {
        String d = device(r);
        if (activations.containsKey(d)) return intStatus(1, "已激活");
        activations.put(d, System.currentTimeMillis());
        LockServer.log("install activated: " + d + " channel=" + r.p("xchannel") + " version=" + r.p("xversionname"));
        return intStatus(1, "激活成功");
    }

    private static LockServer.Resp register(LockServer.Req r) {
        String phone = r.p("xphone").trim(), step = r.p("xverify");
        if (!phone.matches("1\\d{10}")) return intStatus(0, "请输入正确的手机号");
        if (byPhone(phone) != null) return intStatus(0, "该手机号已注册");
        if ("1".equals(step)) {
            String code = digits(6);
            smsCodes.put(phone, code);
            smsChecked.remove(phone);
            LockServer.log("SMS to " + phone + ": 您的注册验证码是 " + code + "，请勿告诉他人。");
            return intStatus(1, "验证码已发送");
        }
        if ("2".equals(step)) {
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(r.p("xrandnum").trim())) return intStatus(0, "验证码错误");
            smsChecked.add(phone);
            return intStatus(1, "验证成功");
        }
        if (!"3".equals(step)) return intStatus(0, "参数错误");
        if (!smsChecked.contains(phone)) return intStatus(0, "请先验证手机号");
        String pw = r.p("xpassword");
        if (pw.isEmpty()) return intStatus(0, "密码不能为空");
        if (!pw.equals(r.p("xpasswordok"))) return intStatus(0, "两次输入的密码不一致");
        String inviter = r.p("xinvitationuid").trim();
        User inv = inviter.isEmpty() ? null : users.get(inviter);
        if (!inviter.isEmpty() && inv == null) return intStatus(0, "邀请人不存在");
        User u = new User(String.valueOf(nextUid++));
        u.phone = phone;
        u.password = pw;
        u.inviter = inviter;
        users.put(u.uid, u);
        smsCodes.remove(phone);
        smsChecked.remove(phone);
        if (inv != null) Money.credit(inv, "邀请好友 " + mask(phone), Money.fen(Content.setting("inviteReward")), "invite");
        return LockServer.json(Json.obj("status", 1, "message", "注册成功", "uid", u.uid));
    }

    private static LockServer.Resp login(LockServer.Req r) {
        User u = byPhone(r.p("xphone").trim());
        if (u == null || !u.password.equals(r.p("xpassword"))) return intStatus(0, "手机号或密码错误");
        u.online = true;
        return LockServer.json(Json.obj("status", 1, "message", "登录成功", "uid", u.uid));
    }

    private static LockServer.Resp logout(LockServer.Req r) {
        User u = user(r);
        if (u == null) return LockServer.status(false, "未登录");
        u.online = false;
        return LockServer.status(true, "已退出登录");
    }

    private static LockServer.Resp ucenter(LockServer.Req r) {
        User u = user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        return LockServer.json(Json.obj("status", "1", "message", "ok", "data", Json.obj("phone", u.phone, "email", u.email,
                "email_status", u.emailStatus, "avatar", avatarUrl(u))));
    }

    private static LockServer.Resp avatar(LockServer.Req r) {
        User u = user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        LockServer.Part p = r.files.get("upfile");
        if (p == null || p.data.length == 0) return LockServer.status(false, "请选择图片");
        u.avatar = p.data;
        u.avatarType = p.type == null || p.type.contains("pjpeg") ? "image/jpeg" : p.type;
        u.avatarVer++;
        return LockServer.json(Json.obj("status", "1", "message", "头像上传成功", "avatar", avatarUrl(u)));
    }

    /** GET /zcsv3.4/avatar/<uid>.jpg: the uploaded picture. */
    static LockServer.Resp avatarFile(String uid) {
        User u = users.get(uid);
        return u == null || u.avatar == null ? null : LockServer.bytes(u.avatar, u.avatarType);
    }

    private static String captchaKey(LockServer.Req r) {
        return r.p("uid").isEmpty() ? "device:" + r.p("ximei") : r.p("uid");
    }

    private static LockServer.Resp verifycode(LockServer.Req r) throws Exception {
        String code = digits(4), key = captchaKey(r);
        captchas.put(key, code);
        LockServer.log("picture code for " + key + ": " + code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 240, 235));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1.2f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + rnd.nextInt(80), 150 + rnd.nextInt(80), 150 + rnd.nextInt(80)));
            g.drawLine(rnd.nextInt(100), rnd.nextInt(40), rnd.nextInt(100), rnd.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), rnd.nextInt(120)));
            double a = (rnd.nextDouble() - 0.5) * 0.5;
            int x = 10 + i * 22, y = 30;
            g.rotate(a, x + 8, y - 10);
            g.drawString(code.substring(i, i + 1), x, y);
            g.rotate(-a, x + 8, y - 10);
        }
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        LockServer.Resp resp = LockServer.bytes(o.toByteArray(), "image/png");
        resp.headers.put("Cache-Control", "no-cache");
        return resp;
    }

    private static LockServer.Resp resetphone(LockServer.Req r) {
        User u = user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        String code = captchas.get(captchaKey(r)), verify = r.p("verify");
        if (code == null || !code.equals(r.p("xrandnum").trim())) return LockServer.status(false, "图形验证码错误");
        if (!u.phone.equals(r.p("xphone").trim())) return LockServer.status(false, "手机号与账号不符");
        if ("1".equals(verify)) return LockServer.status(true, "验证通过");
        if (!"2".equals(verify) && !"3".equals(verify)) return LockServer.status(false, "参数错误");
        String np = r.p("xnewphone").trim();
        if (!np.matches("1\\d{10}")) return LockServer.status(false, "请输入正确的新手机号");
        if (np.equals(u.phone)) return LockServer.status(false, "新手机号与原手机号相同");
        if (byPhone(np) != null) return LockServer.status(false, "该手机号已注册");
        if ("2".equals(verify)) return LockServer.status(true, "验证通过，请输入新手机收到的短信验证码");
        u.phone = np;
        captchas.remove(captchaKey(r));
        return LockServer.status(true, "修改手机号成功");
    }

    private static LockServer.Resp updatepw(LockServer.Req r) {
        User u = user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        if (!u.password.equals(r.p("xpassword"))) return LockServer.status(false, "原密码错误");
        String pw = r.p("xnewpassword");
        if (pw.isEmpty()) return LockServer.status(false, "新密码不能为空");
        if (!pw.equals(r.p("xnewpassword2"))) return LockServer.status(false, "两次输入的新密码不一致");
        u.password = pw;
        return LockServer.status(true, "密码修改成功，请重新登录");
    }

    private static LockServer.Resp updateemail(LockServer.Req r) {
        User u = user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        String email = r.p("xnewemail").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return LockServer.status(false, "邮箱格式不正确");
        u.email = email;
        u.emailStatus = "-1";
        u.emailCode = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
        LockServer.log("MAIL to " + email + ": 请打开链接完成邮箱绑定 http://app.example/zcsv3.4/verifyemail.php?uid=" + u.uid
                + "&code=" + u.emailCode);
        return LockServer.status(true, "验证邮件已发送，请登录邮箱完成验证");
    }

    /** The link of the verification mail (opened from the mail, not by the app). */
    private static LockServer.Resp verifyemail(LockServer.Req r) {
        User u = users.get(r.p("uid"));
        if (u == null || u.emailCode == null || !u.emailCode.equals(r.p("code"))) return LockServer.html("链接已失效", "");
        u.emailStatus = "1";
        u.emailCode = null;
        return LockServer.html("邮箱绑定成功", "<p>" + u.email + "</p>");
    }

    private static LockServer.Resp removeemail(LockServer.Req r) {
        User u = user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        if (u.email.isEmpty()) return LockServer.status(false, "未绑定邮箱");
        u.email = "";
        u.emailStatus = "0";
        u.emailCode = null;
        return LockServer.status(true, "邮箱解绑成功");
    }

    private static LockServer.Resp bindalipay(LockServer.Req r) {
        User u = user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        if (r.p("xalipay").trim().isEmpty() || r.p("xalipay_name").trim().isEmpty())
            return LockServer.status(false, "请填写支付宝账号和真实姓名");
        u.alipay = r.p("xalipay");
        u.alipayName = r.p("xalipay_name");
        return LockServer.status(true, "支付宝绑定成功");
    }
}
