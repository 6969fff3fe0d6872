// Stands for the app's server, a small working replacement: content and files. Banners, ticker, message centre (with
// per-user delete and push messages delivered once), FAQ, lock-screen ads, the plain HTML pages, the task apps (the
// earn page's list, each task's page with its download button, the fast-withdrawal rows), placeholder images it draws
// itself, the download library's IP list and md5.php, and APK files made from their path (Range/HEAD aware).
// Seeds: settings.json, banners.json, scroll.json, messages.json, faq.json, lockads.json, pages.json, tasks.json.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class Content {
    static Map<?, ?> settings, pages;
    private static List<?> banners, scroll, messages, push, faq, lockads, tasks;
    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private static final int MSG_PAGE = 10;

    private Content() {
    }

    static void init() throws Exception {
        settings = (Map<?, ?>) LockServer.seed("settings.json");
        banners = (List<?>) LockServer.seed("banners.json");
        scroll = (List<?>) LockServer.seed("scroll.json");
        Map<?, ?> m = (Map<?, ?>) LockServer.seed("messages.json");
        messages = (List<?>) m.get("messages");
        push = (List<?>) m.get("push");
        faq = (List<?>) LockServer.seed("faq.json");
        lockads = (List<?>) LockServer.seed("lockads.json");
        pages = (Map<?, ?>) LockServer.seed("pages.json");
        tasks = (List<?>) LockServer.seed("tasks.json");
        LockServer.route("/zcsv3.4/home/carousel_figure.php", Content::carousel);
        LockServer.route("/zcsv3.4/scroll_message.php", Content::scroll);
        LockServer.route("/zcsv3.4/center_message.php", Content::centerMessage);
        LockServer.route("/zcsv3.4/del_message.php", Content::delMessage);
        LockServer.route("/v3.4/common_problem.php", Content::faq);
        LockServer.route("/v3.4/home/lockadlist.php", Content::lockads);
        LockServer.route("/v18/iplist_for_hijacking.txt", r -> LockServer.json(Json.obj("iplist", settings.get("iplist"))));
        LockServer.route("/md5.php", Content::md5);
        LockServer.route("/zcsv3.4/fastwithdraw.php", Content::fastWithdraw);
        LockServer.route("/zcsv3.4/task/detail.php", Content::taskPage);
    }

    static String setting(String k) {
        return String.valueOf(settings.get(k));
    }

    static Map<?, ?> banner(String ident) {
        for (Object o : banners) if (ident.equals(((Map<?, ?>) o).get("ident"))) return (Map<?, ?>) o;
        return null;
    }

    private static LockServer.Resp carousel(LockServer.Req r) {
        List<Object> l = new ArrayList<Object>();
        for (Object o : banners) {
            Map<?, ?> b = (Map<?, ?>) o;
            l.add(Json.obj("adtype", b.get("adtype"), "ident", b.get("ident"), "rurl", b.get("rurl"), "image", b.get("image"),
                    "new_eggall", b.get("new_eggall")));
        }
        return LockServer.json(Json.obj("status", "1", "message", "ok", "data", l));
    }

    private static LockServer.Resp scroll(LockServer.Req r) {
        List<Object> l = new ArrayList<Object>(Money.events);
        l.addAll(scroll);
        return LockServer.json(Json.obj("status", "1", "message", "ok", "data", l));
    }

    /** Message centre: the seeded messages, newest first, less those the user deleted, grouped by date. */
    private static LockServer.Resp centerMessage(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<?, ?>> mine = new ArrayList<Map<?, ?>>();
        for (Object o : messages) {
            Map<?, ?> msg = (Map<?, ?>) o;
            if (u == null || !u.deletedMsgs.contains(((Number) msg.get("id")).longValue())) mine.add(msg);
        }
        mine.sort((a, b) -> Long.compare(((Number) b.get("id")).longValue(), ((Number) a.get("id")).longValue()));
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        List<Object> items = null;
        Object last = null;
        for (int i = (page - 1) * MSG_PAGE; i < mine.size() && i < page * MSG_PAGE; i++) {
            Map<?, ?> msg = mine.get(i);
            if (!msg.get("date").equals(last)) {
                items = new ArrayList<Object>();
                groups.add(Json.obj("date", msg.get("date"), "data", items));
                last = msg.get("date");
            }
            items.add(Json.obj("id", msg.get("id"), "title", msg.get("title"), "logo", msg.get("logo"), "url", msg.get("url"),
                    "sys_body", msg.get("sys_body"), "sys_title", msg.get("sys_title")));
        }
        List<Object> pushed = new ArrayList<Object>();
        if (u != null && page == 1) {
            for (Object o : push) {
                Map<?, ?> p = (Map<?, ?>) o;
                if (u.pushed.add(((Number) p.get("id")).longValue())) pushed.add(Json.obj("name", p.get("name"), "body", p.get("body")));
            }
        }
        Map<String, Object> pushmsg = Json.obj("status", pushed.isEmpty() ? 0 : 1, "data", pushed);
        if (groups.isEmpty()) return LockServer.json(Json.obj("status", "0", "message", "没有更多消息了", "data", groups, "pushmsg", pushmsg));
        return LockServer.json(Json.obj("status", "1", "message", "ok", "data", groups, "pushmsg", pushmsg));
    }

    private static LockServer.Resp delMessage(LockServer.Req r) {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        int n = 0;
        for (String id : r.p("idlist").split(",")) {
            for (Object o : messages) {
                long mid = ((Number) ((Map<?, ?>) o).get("id")).longValue();
                if (id.trim().equals(String.valueOf(mid)) && u.deletedMsgs.add(mid)) n++;
            }
        }
        return n == 0 ? LockServer.status(false, "没有可删除的消息") : LockServer.status(true, "已删除" + n + "条消息");
    }

    private static LockServer.Resp faq(LockServer.Req r) {
        return LockServer.json(Json.obj("status", "1", "message", "ok", "data", faq));
    }

    private static LockServer.Resp lockads(LockServer.Req r) {
        return LockServer.json(Json.obj("status", "1", "message", "ok", "reward", setting("lockReward"), "data", lockads));
    }

    private static LockServer.Resp md5(LockServer.Req r) throws Exception {
        String path;
        try {
            path = new URL(r.p("url")).getPath().replaceAll("/{2,}", "/");
        } catch (Exception e) {
            return LockServer.json(Json.obj("status", 0, "message", "地址错误"));
        }
        if (!path.endsWith(".apk") && !path.endsWith(".mpk")) return LockServer.json(Json.obj("status", 0, "message", "不是下载文件"));
        return LockServer.json(Json.obj("status", 1, "message", "ok", "data", Json.obj("md5", hex(md5(apk(path))))));
    }

    /** Everything not routed: downloads, short links, images, avatars, pages. */
    static LockServer.Resp other(LockServer.Req r, String p) throws Exception {
        if (p.endsWith(".apk") || p.endsWith(".mpk"))
            return LockServer.bytes(apk(p), "application/vnd.android.package-archive");
        if (r.host.equals("down.market.example") && p.length() > 1) return LockServer.redirect("http://apk.market.example" + p + ".apk");
        if (p.startsWith("/img/")) {
            byte[] b = image(p);
            if (b != null) return LockServer.bytes(b, p.endsWith(".png") ? "image/png" : "image/jpeg");
        }
        if (p.startsWith("/zcsv3.4/avatar/") && p.endsWith(".jpg")) {
            LockServer.Resp a = Accounts.avatarFile(p.substring(16, p.length() - 4));
            if (a != null) return a;
        }
        Map<?, ?> page = (Map<?, ?>) pages.get(r.host + p);
        if (page == null) return notFound();
        StringBuilder body = new StringBuilder();
        for (Object line : (List<?>) page.get("body")) {
            if ("{tasks}".equals(line)) {
                for (Object t : tasks) body.append("<p><a href=\"").append(taskUrl((Map<?, ?>) t)).append("\">")
                        .append(((Map<?, ?>) t).get("name")).append(" 奖励 ").append(((Map<?, ?>) t).get("cash")).append(" 元</a></p>");
            } else {
                body.append("<p>").append(String.valueOf(line).replace("{uid}", r.p("uid"))).append("</p>");
            }
        }
        Accounts.User u = Accounts.users.get(r.p("uid"));
        if (u != null) body.append("<p>当前用户 ").append(Accounts.mask(u.phone)).append("</p>");
        return LockServer.html(String.valueOf(page.get("title")), body.toString());
    }

    private static String taskUrl(Map<?, ?> t) {
        return "http://app.example/zcsv3.4/task/detail.php?did=" + t.get("did");
    }

    /** The size of a task's apk as the market shows it, e.g. "2.4M". */
    private static String softsize(Map<?, ?> t) throws Exception {
        return String.format("%.1fM", apk(new URL(String.valueOf(t.get("apk"))).getPath()).length / 1048576.0);
    }

    /** The task apps as fast-withdrawal rows; a task the user has been paid for is done (status 1, its button off). */
    private static LockServer.Resp fastWithdraw(LockServer.Req r) throws Exception {
        Accounts.User u = Accounts.user(r);
        if (u == null) return LockServer.status(false, "请先登录");
        List<Object> rows = new ArrayList<Object>();
        for (Object o : tasks) {
            Map<?, ?> t = (Map<?, ?>) o;
            boolean done = u.rewarded.contains("task:" + t.get("did"));
            rows.add(Json.obj("id", t.get("did"), "name", t.get("name"), "softsize", softsize(t), "egg", t.get("cash"),
                    "logo", "http://api.example/img/96x96/" + t.get("color") + "/" + t.get("package") + ".png",
                    "tasktitle", done ? "已完成" : t.get("tasktitle"), "status", done ? 1 : 0, "href", taskUrl(t)));
        }
        return LockServer.json(Json.obj("status", "1", "message", "ok", "data", rows));
    }

    /** A task's page: what it pays and a button that starts its download through the app's "dyk" bridge. */
    private static LockServer.Resp taskPage(LockServer.Req r) throws Exception {
        for (Object o : tasks) {
            Map<?, ?> t = (Map<?, ?>) o;
            if (!t.get("did").equals(r.p("did"))) continue;
            String apk = String.valueOf(t.get("apk"));
            String[] args = {String.valueOf(t.get("appid")), "1", "1", String.valueOf(t.get("name")), String.valueOf(t.get("package")),
                    apk, hex(md5(apk(new URL(apk).getPath()))), "0", String.valueOf(t.get("prompt")), String.valueOf(t.get("runTime")),
                    "0", String.valueOf(t.get("did")), "1", "1", String.valueOf(t.get("cash"))};
            return LockServer.html(String.valueOf(t.get("name")), "<p>" + t.get("prompt") + "</p><p>大小 " + softsize(t) + "</p>"
                    + "<button onclick=\"dyk.downApp('" + String.join("', '", args) + "')\">下载试玩</button>");
        }
        return notFound();
    }

    private static LockServer.Resp notFound() {
        LockServer.Resp nf = LockServer.html("404 Not Found", "");
        nf.code = 404;
        return nf;
    }

    /** /img/<w>x<h>/<rrggbb>/<name>.png|jpg: a solid-colour picture. */
    private static byte[] image(String p) throws Exception {
        byte[] b = files.get(p);
        if (b != null) return b;
        String[] s = p.split("/");
        if (s.length != 5 || !s[2].matches("\\d{1,4}x\\d{1,4}") || !s[3].matches("[0-9a-fA-F]{6}")) return null;
        String ext = s[4].endsWith(".png") ? "png" : s[4].endsWith(".jpg") ? "jpg" : null;
        if (ext == null) return null;
        String[] wh = s[2].split("x");
        BufferedImage img = new BufferedImage(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(s[3], 16)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, ext, o);
        files.put(p, b = o.toByteArray());
        return b;
    }

    /** The file at a download path: 2 to 3 MiB of bytes from MD5(path + block number), the same on every mirror. */
    static byte[] apk(String path) throws Exception {
        byte[] b = files.get(path);
        if (b != null) return b;
        byte[] h = md5(path.getBytes(StandardCharsets.UTF_8));
        b = new byte[2 * 1024 * 1024 + ((h[0] & 0xff) << 12 | (h[1] & 0xff) << 4)];
        MessageDigest d = MessageDigest.getInstance("MD5");
        for (int i = 0; i < b.length; i += 16) {
            byte[] block = d.digest((path + "#" + i / 16).getBytes(StandardCharsets.UTF_8));
            System.arraycopy(block, 0, b, i, Math.min(16, b.length - i));
        }
        files.put(path, b);
        return b;
    }

    static byte[] md5(byte[] b) throws Exception {
        return MessageDigest.getInstance("MD5").digest(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
