// Stands for the app's server, a small working replacement: money. Each user's ledger of rewards (banner ads once per
// ad, tasks once per task, invites, lucky-wheel draws, one punch a day), from which earning.php, rewarddetail.php and invite_friend.php are worked out;
// plus the download/install statistics it records. Amounts are kept in fen (0.01 yuan). In memory only.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Money {
    static final class Entry {
        final long time = System.currentTimeMillis();
        final String name, kind;
        final long fen;

        Entry(String name, long fen, String kind) {
            this.name = name;
            this.fen = fen;
            this.kind = kind;
        }
    }

    /** Latest credits of all users, newest first, for the ticker. */
    static final LinkedList<String> events = new LinkedList<String>();
    private static final List<Map<String, Object>> statistics = new ArrayList<Map<String, Object>>();
    private static final int PAGE = 15;
    private static final Random rnd = new Random();

    private Money() {
    }

    static void init() {
        LockServer.route("/zcsv3.4/earning.php", Money::earning);
        LockServer.route("/zcsv3.4/home/rewarddetail.php", Money::rewarddetail);
        LockServer.route("/zcsv3.4/invite_friend.php", Money::invite);
        LockServer.route("/zcsv3.4/home/subadvertreward.php", Money::adReward);
        LockServer.route("/zcsv3.4/getchecked.php", Money::getchecked);
        LockServer.route("/zcsv3.4/success.php", Money::success);
        LockServer.route("/v3.4/statistics.php", Money::statistics);
        LockServer.route("/zcsv3.4/lottery.php", Money::lottery);
        LockServer.route("/zcsv3.4/punch.php", Money::punch);
    }

    static long fen(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static void credit(Accounts.User u, String name, long fen, String kind) {
        u.ledger.add(new Entry(name, fen, kind));
        events.addFirst("恭喜用户" + Accounts.mask(u.phone) + "获得" + name.split(" ")[0] + " " + yuan(fen) + "元");
        while (events.size() > 10) events.removeLast();
        LockServer.log("credit uid=" + u.uid + " " + yuan(fen) + " (" + name + ")");
    }

    private static long sum(Accounts.User u, String kind, boolean today) {
        long s = 0;
        String d = day(System.currentTimeMillis());
        for (Entry e : u.ledger)
            if ((kind == null || kind.equals(e.kind)) && (!today || d.equals(day(e.time)))) s += e.fen;
        return s;
    }

    private static List<Accounts.User> invitees(Accounts.User u) {
        List<Accounts.User> l = new ArrayList<Accounts.User>();
        for (Accounts.User x : Accounts.users.values()) if (u.uid.equals(x.inviter)) l.add(x);
        return l;
    }

    private static LockServer.Resp earning(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        Map<?, ?> zq = (Map<?, ?>) Content.settings.get("midautumn");
        long total = sum(u, null, false);
        return LockServer.json(Json.obj("status", "1", "message", "ok",
                "data", Json.obj("todrmb", yuan(sum(u, null, true)), "sumrmb", yuan(total), "surrmb", yuan(total),
                        "status_cash", Content.settings.get("status_cash"), "regVersion", Content.setting("regVersion")),
                "zq", Json.obj("actStatus", zq.get("actStatus"), "zq_task", zq.get("zq_task"), "acttime", zq.get("acttime"),
                        "grade", zq.get("grade"), "zq_inviter_sum", invitees(u).size())));
    }

    private static LockServer.Resp rewarddetail(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        List<Object> items = null;
        String last = null;
        int n = u.ledger.size();
        for (int i = n - 1 - (page - 1) * PAGE; i >= 0 && i > n - 1 - page * PAGE; i--) {
            Entry e = u.ledger.get(i);
            String d = day(e.time);
            if (!d.equals(last)) {
                items = new ArrayList<Object>();
                groups.add(Json.obj("date", d, "data", items));
                last = d;
            }
            items.add(Json.obj("name", e.name, "value", "+" + yuan(e.fen)));
        }
        if (groups.isEmpty()) return LockServer.status(false, "没有更多记录了");
        return LockServer.json(Json.obj("status", "1", "message", "ok", "data", groups));
    }

    private static LockServer.Resp invite(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        int all = 0, today = 0;
        String d = day(System.currentTimeMillis());
        for (Accounts.User x : invitees(u)) {
            all++;
            if (d.equals(day(x.regTime))) today++;
        }
        return LockServer.json(Json.obj("status", "1", "message", "ok", "data", Json.obj(
                "summoney", yuan(sum(u, "invite", false)), "suminvite", String.valueOf(all),
                "todaymoney", yuan(sum(u, "invite", true)), "todayinvite", String.valueOf(today),
                "content", Content.setting("shareContent").replace("{uid}", u.uid),
                "url", Content.setting("shareUrl").replace("{uid}", u.uid))));
    }

    /** A banner tap: the ad's own reward (new_eggall, in fen) from the banner list, once per user and ad. */
    private static LockServer.Resp adReward(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        Map<?, ?> ad = Content.banner(r.p("appid"));
        if (ad == null) return LockServer.status(false, "广告不存在");
        if (!u.rewarded.add("ad:" + ad.get("ident"))) return LockServer.status(false, "该广告奖励已领取");
        long f = ((Number) ad.get("new_eggall")).longValue();
        credit(u, "广告奖励 " + ad.get("title"), f, "ad");
        return LockServer.status(true, "恭喜获得 " + yuan(f) + " 元奖励");
    }

    /** Sign-in task of an installed app: the set sign reward, once per app task. */
    private static LockServer.Resp getchecked(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        if (r.p("appid").isEmpty()) return LockServer.status(false, "参数错误");
        if (!u.rewarded.add("sign:" + r.p("appid") + ":" + r.p("app_task_id") + ":" + r.p("task_type")))
            return LockServer.status(false, "该任务奖励已领取");
        long f = fen(Content.setting("signReward"));
        credit(u, "签到任务 " + r.p("appid"), f, "task");
        return LockServer.json(Json.obj("status", "1", "message", "签到成功", "egg", yuan(f)));
    }

    /** An install task done: the task's cash, once per task (did). */
    private static LockServer.Resp success(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        long f;
        try {
            f = fen(r.p("cash"));
        } catch (NumberFormatException e) {
            f = -1;
        }
        if (r.p("did").isEmpty() || f <= 0) return LockServer.status(false, "参数错误");
        if (!u.rewarded.add("task:" + r.p("did"))) return LockServer.status(false, "该任务奖励已领取");
        credit(u, "安装任务 " + r.p("did"), f, "task");
        return LockServer.json(Json.obj("status", "1", "message", "任务完成", "egg", yuan(f)));
    }

    /** The lucky wheel: do=1 draws a sector and credits its prize to the user; otherwise the sectors' labels. */
    private static LockServer.Resp lottery(LockServer.Req r) {
        List<?> prizes = (List<?>) Content.settings.get("lottery");
        if (!"1".equals(r.p("do"))) {
            List<Object> labels = new ArrayList<Object>();
            for (Object p : prizes) labels.add(p + "元");
            return LockServer.json(Json.obj("status", "1", "message", "ok", "data", labels));
        }
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        int i = rnd.nextInt(prizes.size());
        long f = fen(String.valueOf(prizes.get(i)));
        credit(u, "幸运抽奖 第" + (i + 1) + "格", f, "lottery");
        return LockServer.json(Json.obj("status", "1", "message", "恭喜抽中 " + yuan(f) + " 元", "index", i, "money", yuan(f)));
    }

    /** The daily punch: do=1 punches today, once a day, and credits the punch reward; both answer the days punched. */
    private static LockServer.Resp punch(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        String today = "punch:" + day(System.currentTimeMillis()), message = "ok";
        if ("1".equals(r.p("do"))) {
            if (!u.rewarded.add(today)) return LockServer.status(false, "今天已经打过卡了，明天再来吧");
            long f = fen(Content.setting("punchReward"));
            credit(u, "每日打卡", f, "punch");
            message = "打卡成功，获得 " + yuan(f) + " 元";
        }
        int days = 0;
        for (String k : u.rewarded) if (k.startsWith("punch:")) days++;
        return LockServer.json(Json.obj("status", "1", "message", message, "days", days, "today", u.rewarded.contains(today) ? 1 : 0));
    }

    private static LockServer.Resp statistics(LockServer.Req r) {
        statistics.add(Json.obj("time", System.currentTimeMillis(), "uid", r.p("uid"), "ximei", r.p("ximei"),
                "appid", r.p("appid"), "statistics", r.p("statistics"), "apptype", r.p("apptype"), "did", r.p("did")));
        return LockServer.json(Json.obj("status", "1", "message", "ok", "count", statistics.size()));
    }
}
