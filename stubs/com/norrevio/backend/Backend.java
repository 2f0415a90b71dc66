/*
 * Replacement backend (the app's real server can't be had): a small HTTP server on 127.0.0.1 that answers every API
 * the app posts to, in the envelope HttpData reads ({"code": 10000, "message": ..., "result": ...}), from its catalogue
 * (catalogue.json beside this file: channels, blocks, titles with episodes, categories, switches, configuration) and
 * from what earlier calls stored (accounts and tokens, collections, feedback, uploads, invite codes, play and search
 * counts). It also serves the media its play URLs point at (GET /media/<name> from media/ beside this file), plain
 * placeholder pictures (GET /pic/<name>.png), uploads, the cloud host/tip texts and the two agreement pages.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=com.norrevio.backend.Backend [-Dbackend.port=8765]
 * (port also from the environment variable BACKEND_PORT; backup hosts for sys_conf.host_main_backup from
 * -Dbackend.backup=<comma list>). State lives in memory for the life of the process.
 */
package com.norrevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class Backend {

    public static final int DEFAULT_PORT = 8765;
    static final int SUCCESS = 10000;
    static final int FAIL = 10001;
    static final int NOT_FOUND = 10002;
    static final int TOKEN_INVALID = 10004;
    private static final String DIR = "stubs/com/norrevio/backend/";
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9._-]+");

    private final HttpServer server;
    private final JsonObject catalogue;
    private final Map<Integer, JsonObject> titles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> blocks = new LinkedHashMap<>();

    private final Map<String, User> usersByAccount = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, User> usersByCode = new HashMap<>();
    private final Map<Integer, LinkedHashSet<Integer>> collections = new HashMap<>();
    private final Map<Integer, List<JsonObject>> feedback = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<Integer, Integer> plays = new HashMap<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, Integer> stats = new HashMap<>();
    private int nextUserId = 1000;

    private static final class User {
        int id;
        String account = "";
        String password = "";
        String token;
        String nickname;
        String code;
        int loginType;
        int inviteNum;
        long freeTime;
        boolean invited;
    }

    private Backend(int port) throws IOException {
        catalogue = loadCatalogue();
        for (JsonElement e : catalogue.getAsJsonArray("titles")) {
            titles.put(e.getAsJsonObject().get("vod_id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : catalogue.getAsJsonArray("blocks")) {
            blocks.put(e.getAsJsonObject().get("block_id").getAsInt(), e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a backend on 127.0.0.1; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String env = System.getenv("BACKEND_PORT");
        int port = Integer.getInteger("backend.port", env != null && !env.isEmpty() ? Integer.parseInt(env) : DEFAULT_PORT);
        Backend backend = start(port);
        System.out.println("backend listening on http://127.0.0.1:" + backend.getPort());
    }

    private static JsonObject loadCatalogue() throws IOException {
        try (InputStream in = open("catalogue.json")) {
            if (in == null) {
                throw new IOException("catalogue.json not found on the class path or in " + DIR);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A file beside this class: from the class path, else from the source folder. */
    private static InputStream open(String name) throws IOException {
        InputStream in = Backend.class.getResourceAsStream(name);
        if (in != null) {
            return in;
        }
        File file = new File(System.getProperty("backend.dir", DIR), name);
        return file.isFile() ? Files.newInputStream(file.toPath()) : null;
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                Map<String, Object> form = readForm(ex);
                JsonObject reply;
                synchronized (this) {
                    reply = api(path, form, ex.getRequestHeaders().getFirst("token"),
                            ex.getRequestHeaders().getFirst("Device-Id"), ex.getRequestHeaders().getFirst("Version-Code"), host);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", "no such api".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, host);
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, Map<String, Object> form, String token, String device, String versionCode, String host) {
        switch (path) {
            case "/api/user/init":
                return init(str(form, "account"), str(form, "password"), token, device, host);
            case "/api/user/login":
                return login(str(form, "account"), str(form, "password"));
            case "/api/user/register":
                return register(usersByToken.get(token), str(form, "account"), str(form, "password"));
            case "/api/conf/switch":
                return ok(catalogue.get("switches"), "");
            case "/api/ads/get_conf":
                return ok(catalogue.get("ads"), "");
            case "/api/conf/index":
                return ok(sysConf(host), "");
            case "/api/conf/upgrade":
                return upgrade(versionCode, host);
            case "/api/nav/list":
                return navList();
            case "/api/nav/index":
                return navIndex(num(form, "nav_id"), host);
            case "/api/block/list":
                return ok(page(blockVods(num(form, "block_id")), num(form, "page"), num(form, "length"), host), "");
            case "/api/block/rank":
                return rank();
            case "/api/block/category_type":
                return categoryType();
            case "/api/block/category":
                return category(form, host);
            case "/api/search/result":
                return search(str(form, "kw"), num(form, "type_pid"), num(form, "pn"), host);
            case "/api/search/suggest":
                return suggest(str(form, "kw"));
            case "/api/search/recommend":
                return recommend();
            case "/api/vod/info":
                return detail(num(form, "vod_id"), host);
            case "/api/vod/play_url":
                return playUrl(num(form, "vod_id"), num(form, "vod_map_id"), num(form, "collection"), num(form, "xz"), host);
            default:
                return userApi(path, form, usersByToken.get(token), host);
        }
    }

    /** The calls that act for the user the token names. */
    private JsonObject userApi(String path, Map<String, Object> form, User user, String host) {
        if (path.startsWith("/api/stats/") || path.equals("/api/baidu/ocpc")) {
            stats.merge(path, 1, Integer::sum);
            if (path.equals("/api/stats/play")) {
                plays.merge(num(form, "vod_id"), 1, Integer::sum);
            }
            JsonObject count = new JsonObject();
            count.addProperty("count", stats.get(path));
            return ok(count, "ok");
        }
        switch (path) {
            case "/api/user/info":
            case "/api/user/restart":
            case "/api/user/invite":
            case "/api/user/invite_code":
            case "/api/invite/add_code":
            case "/api/vod/history":
            case "/api/vod/add_history":
            case "/api/vod/del_history":
            case "/api/feedback/add":
            case "/api/feedback/list":
            case "/api/upload/image":
                if (user == null) {
                    return fail(TOKEN_INVALID, "登录已失效，请重新登录");
                }
                break;
            default:
                return null;
        }
        switch (path) {
            case "/api/user/info":
                if (form.get("nickname") != null) {
                    user.nickname = str(form, "nickname");
                }
                return ok(userInfo(user), "");
            case "/api/user/restart": {
                JsonObject result = new JsonObject();
                result.addProperty("is_restart", catalogue.getAsJsonArray("restart_user_ids").contains(new JsonPrimitive(user.id)) ? 1 : 0);
                return ok(result, "");
            }
            case "/api/user/invite":
                return invite(user, host);
            case "/api/user/invite_code": {
                JsonObject result = new JsonObject();
                result.addProperty("code", user.code);
                return ok(result, "");
            }
            case "/api/invite/add_code":
                return addCode(user, str(form, "code"));
            case "/api/vod/history":
                return collectList(user, host);
            case "/api/vod/add_history":
                return collectAdd(user, num(form, "vod_id"));
            case "/api/vod/del_history":
                return collectDelete(user, str(form, "vod_id"));
            case "/api/feedback/add":
                return feedbackAdd(user, form);
            case "/api/feedback/list":
                return feedbackList(user, form.containsKey("page") ? num(form, "page") : num(form, "page_index"),
                        form.containsKey("limit") ? num(form, "limit") : 10);
            default:
                return upload(form, host);
        }
    }

    // ------------------------------------------------------------------ accounts

    private User newUser(String account, String password, int loginType) {
        User user = new User();
        user.id = ++nextUserId;
        user.account = account;
        user.password = password;
        user.loginType = loginType;
        user.nickname = account.isEmpty() ? "游客" + user.id : account;
        user.code = Integer.toString(user.id * 7919 % 1000000 + 100000, 36).toUpperCase(Locale.ROOT);
        usersByCode.put(user.code, user);
        newToken(user);
        if (!account.isEmpty()) {
            usersByAccount.put(account, user);
        }
        return user;
    }

    private void newToken(User user) {
        usersByToken.remove(user.token);
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
    }

    /** A registered account by its password, else the token's user, else the device's guest (a new one once it registered). */
    private JsonObject init(String account, String password, String token, String device, String host) {
        User user = usersByAccount.get(account);
        if (user != null && !user.password.equals(password)) {
            user = null;
        }
        if (user == null) {
            user = usersByToken.get(token);
        }
        User guest = usersByDevice.get(device);
        if (user == null && guest != null && guest.account.isEmpty()) {
            user = guest;
        }
        if (user == null) {
            user = newUser("", "", 0);
        }
        if (device != null) {
            usersByDevice.put(device, user);
        }
        JsonObject result = new JsonObject();
        result.add("user_info", userInfo(user));
        result.add("sys_conf", sysConf(host));
        return ok(result, "");
    }

    private JsonObject login(String account, String password) {
        User user = usersByAccount.get(account);
        if (account.isEmpty() || user == null || !user.password.equals(password)) {
            return fail(FAIL, "账号或密码错误");
        }
        user.loginType = 1;
        newToken(user);
        return ok(userInfo(user), "登录成功");
    }

    /** Binds the calling guest to the account, keeping its user id, invites and collections. */
    private JsonObject register(User guest, String account, String password) {
        if (account.isEmpty() || password.isEmpty()) {
            return fail(FAIL, "请输入账号和密码");
        }
        if (usersByAccount.containsKey(account)) {
            return fail(FAIL, "账号已存在");
        }
        if (guest == null || !guest.account.isEmpty()) {
            return ok(userInfo(newUser(account, password, 1)), "注册成功");
        }
        guest.account = account;
        guest.password = password;
        guest.loginType = 1;
        guest.nickname = guest.nickname.equals("游客" + guest.id) ? account : guest.nickname;
        usersByAccount.put(account, guest);
        return ok(userInfo(guest), "注册成功");
    }

    private JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.id);
        info.addProperty("token", user.token);
        info.addProperty("account", user.account);
        info.addProperty("nickname", user.nickname);
        info.addProperty("login_type", user.loginType);
        info.addProperty("is_show", 1);
        info.addProperty("invite_num", user.inviteNum);
        info.addProperty("free_time", user.freeTime);
        return info;
    }

    private JsonObject invite(User user, String host) {
        JsonObject invite = catalogue.getAsJsonObject("invite");
        JsonObject result = new JsonObject();
        result.addProperty("url", host + "/invite/" + user.code);
        result.addProperty("code", user.code);
        result.addProperty("img_base64", Base64.getEncoder().encodeToString(png(user.code, 156, 156)));
        result.addProperty("invite_num", user.inviteNum);
        result.addProperty("get_vip_day", vipDays(user.inviteNum));
        result.add("rule", invite.get("rule"));
        return ok(result, "");
    }

    private JsonObject addCode(User user, String code) {
        User inviter = usersByCode.get(code.trim().toUpperCase(Locale.ROOT));
        if (inviter == null) {
            return fail(FAIL, "邀请码不存在");
        }
        if (inviter == user) {
            return fail(FAIL, "不能填写自己的邀请码");
        }
        if (user.invited) {
            return fail(FAIL, "已填写过邀请码");
        }
        user.invited = true;
        inviter.inviteNum++;
        int total = vipDays(inviter.inviteNum);
        long days = total < 0 ? catalogue.getAsJsonObject("invite").get("vip_days_per_invite").getAsLong()
                : total - vipDays(inviter.inviteNum - 1);
        inviter.freeTime = Math.max(System.currentTimeMillis() / 1000, inviter.freeTime) + days * 86400;
        return ok(new JsonObject(), "填写成功");
    }

    /** VIP days for a number of invites by the app's rule (XgloMineFg): days a person plus each bonus reached; -1 (永久) from forever_from on. */
    private int vipDays(int count) {
        JsonObject invite = catalogue.getAsJsonObject("invite");
        int days = count * invite.get("vip_days_per_invite").getAsInt();
        for (Map.Entry<String, JsonElement> bonus : invite.getAsJsonObject("bonus_days").entrySet()) {
            days += count >= Integer.parseInt(bonus.getKey()) ? bonus.getValue().getAsInt() : 0;
        }
        return count >= invite.get("forever_from").getAsInt() ? -1 : days;
    }

    // ------------------------------------------------------------------ configuration

    private JsonObject sysConf(String host) {
        JsonObject conf = catalogue.getAsJsonObject("sys_conf").deepCopy();
        conf.addProperty("host_main", host);
        conf.addProperty("host_static", host);
        conf.addProperty("host_ads", host);
        conf.addProperty("host_main_backup", System.getProperty("backend.backup", ""));
        conf.addProperty("share_pic", host + conf.get("share_pic").getAsString());
        return conf;
    }

    private JsonObject upgrade(String versionCode, String host) {
        JsonObject upgrade = catalogue.getAsJsonObject("upgrade").deepCopy();
        upgrade.addProperty("url", host + upgrade.get("url").getAsString());
        upgrade.addProperty("is_same", upgrade.get("version_code").getAsString().equals(versionCode) ? 1 : 0);
        return ok(upgrade, "");
    }

    // ------------------------------------------------------------------ catalogue

    private JsonObject video(JsonObject title, String host, boolean episodes) {
        JsonObject v = title.deepCopy();
        int id = v.get("vod_id").getAsInt();
        int total = v.get("total").getAsInt();
        boolean movie = v.get("type_pid").getAsInt() == 1;
        v.addProperty("id", id);
        v.addProperty("pic", host + "/pic/" + id + ".png");
        v.addProperty("pic_slide", host + "/pic/s" + id + ".png");
        v.addProperty("serial", String.valueOf(total));
        v.addProperty("mark", v.get("tags").getAsString());
        v.addProperty("collection_new_title", movie ? "" : "第" + total + "集");
        if (episodes) {
            JsonArray list = new JsonArray();
            for (int n = 1; n <= total; n++) {
                list.add(episode(id, n, movie));
            }
            v.add("map_list", list);
        }
        return v;
    }

    private static JsonObject episode(int vodId, int n, boolean movie) {
        JsonObject e = new JsonObject();
        e.addProperty("id", vodId * 100 + n);
        e.addProperty("collection", n);
        e.addProperty("title", movie ? "正片" : "第" + n + "集");
        return e;
    }

    private List<JsonObject> blockVods(int blockId) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject block = blocks.get(blockId);
        if (block != null) {
            for (JsonElement id : block.getAsJsonArray("vods")) {
                list.add(titles.get(id.getAsInt()));
            }
        }
        return list;
    }

    /** Page (from 1) of the titles as videos; a page past the end is empty. */
    private JsonArray page(List<JsonObject> list, int page, int length, String host) {
        JsonArray out = new JsonArray();
        int size = length > 0 ? length : 10;
        for (int i = Math.max(page - 1, 0) * size; i < list.size() && out.size() < size; i++) {
            out.add(video(list.get(i), host, false));
        }
        return out;
    }

    private JsonObject navList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("navs")) {
            JsonObject nav = new JsonObject();
            nav.add("nav_id", e.getAsJsonObject().get("nav_id"));
            nav.add("nav_name", e.getAsJsonObject().get("nav_name"));
            out.add(nav);
        }
        return ok(out, "");
    }

    private JsonObject navIndex(int navId, String host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("navs")) {
            if (e.getAsJsonObject().get("nav_id").getAsInt() != navId) {
                continue;
            }
            int weight = 0;
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("sections")) {
                JsonObject section = s.getAsJsonObject();
                int tpl = section.get("tpl_id").getAsInt();
                // the first page of a block, as long as the screen's load-more pages for this template (9: its ten ranked rows)
                int length = tpl == 5 ? 12 : tpl == 8 ? 6 : tpl == 9 || tpl == 10 ? 10 : 6;
                JsonObject bean = new JsonObject();
                bean.add("tpl_name", section.get("tpl_name"));
                bean.addProperty("tpl_id", tpl);
                bean.addProperty("right_name", section.has("right_name") ? section.get("right_name").getAsString() : "");
                bean.addProperty("weight", ++weight);
                bean.addProperty("background", "");
                JsonArray blockList = new JsonArray();
                for (JsonElement id : section.getAsJsonArray("blocks")) {
                    blockList.add(block(id.getAsInt(), length, host));
                }
                bean.add("block_list", blockList);
                out.add(bean);
            }
        }
        return ok(out, "");
    }

    private JsonObject block(int blockId, int length, String host) {
        JsonObject block = blocks.get(blockId);
        JsonObject out = new JsonObject();
        out.addProperty("block_id", blockId);
        out.add("block_name", block.get("block_name"));
        out.addProperty("block_pic", block.has("block_pic") ? host + block.get("block_pic").getAsString() : "");
        out.addProperty("desc", block.has("desc") ? block.get("desc").getAsString() : "");
        out.add("jump_id", block.get("jump_id"));
        out.addProperty("jump_url", block.has("jump_url") ? block.get("jump_url").getAsString() : "");
        out.add("vod_list", page(blockVods(blockId), 1, length, host));
        return out;
    }

    private JsonObject rank() {
        JsonArray out = new JsonArray();
        for (JsonObject block : blocks.values()) {
            if (block.has("rank") && block.get("rank").getAsBoolean()) {
                JsonObject tab = new JsonObject();
                tab.add("block_id", block.get("block_id"));
                tab.add("block_name", block.get("block_name"));
                out.add(tab);
            }
        }
        return ok(out, "");
    }

    private JsonObject categoryType() {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("types")) {
            int type = e.getAsJsonObject().get("type_pid").getAsInt();
            Set<String> cates = new LinkedHashSet<>();
            Set<String> areas = new LinkedHashSet<>();
            Set<String> years = new TreeSet<>(Comparator.reverseOrder());
            for (JsonObject t : titles.values()) {
                if (t.get("type_pid").getAsInt() == type) {
                    cates.add(t.get("tags").getAsString());
                    areas.add(t.get("area").getAsString());
                    years.add(t.get("year").getAsString());
                }
            }
            JsonObject filter = e.getAsJsonObject().deepCopy();
            filter.addProperty("cate", "全部," + String.join(",", cates));
            filter.addProperty("area", "全部," + String.join(",", areas));
            filter.addProperty("year", "全部," + String.join(",", years));
            filter.add("order", catalogue.get("orders"));
            out.add(filter);
        }
        return ok(out, "");
    }

    private JsonObject category(Map<String, Object> form, String host) {
        int type = num(form, "type_pid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : titles.values()) {
            if (t.get("type_pid").getAsInt() == type && matches(t, "tags", str(form, "cate"))
                    && matches(t, "area", str(form, "area")) && matches(t, "year", str(form, "year"))) {
                list.add(t);
            }
        }
        String order = str(form, "order");
        if (order.equals("最热")) {
            list.sort(Comparator.comparingInt((JsonObject t) -> plays.getOrDefault(t.get("vod_id").getAsInt(), 0)).reversed());
        } else if (order.equals("评分")) {
            list.sort(Comparator.comparingDouble((JsonObject t) -> t.get("score").getAsDouble()).reversed());
        } else {
            list.sort(Comparator.comparing((JsonObject t) -> t.get("year").getAsString())
                    .thenComparingInt(t -> t.get("vod_id").getAsInt()).reversed());
        }
        return ok(page(list, num(form, "page"), num(form, "length"), host), "");
    }

    /** An empty filter or the list's first entry ("全部") means no filter. */
    private static boolean matches(JsonObject title, String key, String value) {
        return value.isEmpty() || value.equals("全部") || title.get(key).getAsString().equals(value);
    }

    private List<JsonObject> find(String kw, int type) {
        List<JsonObject> list = new ArrayList<>();
        String key = kw.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return list;
        }
        for (JsonObject t : titles.values()) {
            String text = (t.get("title").getAsString() + " " + t.get("actor").getAsString() + " "
                    + t.get("director").getAsString()).toLowerCase(Locale.ROOT);
            if ((type == 0 || t.get("type_pid").getAsInt() == type) && text.contains(key)) {
                list.add(t);
            }
        }
        return list;
    }

    private JsonObject search(String kw, int type, int page, String host) {
        if (page <= 1) {
            searches.merge(kw.trim(), 1, Integer::sum);
        }
        return ok(page(find(kw, type), page, 10, host), "");
    }

    private JsonObject suggest(String kw) {
        JsonArray out = new JsonArray();
        for (JsonObject t : find(kw, 0)) {
            JsonObject s = new JsonObject();
            s.add("vod_id", t.get("vod_id"));
            s.add("title", t.get("title"));
            out.add(s);
        }
        return ok(out, "");
    }

    /** Hot words: titles by how often they were played and searched. */
    private JsonObject recommend() {
        List<JsonObject> list = new ArrayList<>(titles.values());
        list.sort(Comparator.comparingInt((JsonObject t) -> plays.getOrDefault(t.get("vod_id").getAsInt(), 0)
                + searches.getOrDefault(t.get("title").getAsString(), 0)).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject t : list.subList(0, Math.min(8, list.size()))) {
            JsonObject word = new JsonObject();
            word.add("title", t.get("title"));
            word.add("word", t.get("title"));
            word.add("vod_id", t.get("vod_id"));
            word.addProperty("mark", out.size() < 3 ? "热" : "");
            out.add(word);
        }
        return ok(out, "");
    }

    private JsonObject detail(int vodId, String host) {
        JsonObject title = titles.get(vodId);
        return title == null ? fail(NOT_FOUND, "影片不存在") : ok(video(title, host, true), "");
    }

    /** The episode's address on this server's media, valid for an hour. */
    private JsonObject playUrl(int vodId, int mapId, int collection, int xz, String host) {
        JsonObject title = titles.get(vodId);
        int n = mapId > vodId * 100 ? mapId - vodId * 100 : collection;
        if (title == null || n < 1 || n > title.get("total").getAsInt()) {
            return fail(NOT_FOUND, "剧集不存在");
        }
        JsonObject bean = episode(vodId, n, title.get("type_pid").getAsInt() == 1);
        bean.addProperty("vod_url", host + "/media/" + catalogue.get("play_media").getAsString() + "?vod_id=" + vodId + "&collection=" + n + (xz == 1 ? "&xz=1" : ""));
        bean.addProperty("ck", "");
        bean.addProperty("check_url", "");
        bean.addProperty("expire_time", System.currentTimeMillis() / 1000 + 3600);
        bean.addProperty("sek", "");
        bean.addProperty("updateck", false);
        return ok(bean, "");
    }

    // ------------------------------------------------------------------ per user

    private JsonObject collectList(User user, String host) {
        List<Integer> ids = new ArrayList<>(collections.getOrDefault(user.id, new LinkedHashSet<>()));
        JsonArray out = new JsonArray();
        for (int i = ids.size() - 1; i >= 0; i--) {
            out.add(video(titles.get(ids.get(i)), host, false));
        }
        return ok(out, "");
    }

    private JsonObject collectAdd(User user, int vodId) {
        if (!titles.containsKey(vodId)) {
            return fail(NOT_FOUND, "影片不存在");
        }
        collections.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(vodId);
        return ok(new JsonObject(), "收藏成功");
    }

    private JsonObject collectDelete(User user, String ids) {
        LinkedHashSet<Integer> set = collections.getOrDefault(user.id, new LinkedHashSet<>());
        int removed = 0;
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty() && set.remove(Integer.parseInt(id.trim()))) {
                removed++;
            }
        }
        return removed > 0 ? ok(new JsonObject(), "已取消收藏") : fail(FAIL, "没有这条收藏");
    }

    private JsonObject feedbackAdd(User user, Map<String, Object> form) {
        String content = str(form, "content").trim();
        if (content.isEmpty()) {
            return fail(FAIL, "请填写反馈内容");
        }
        JsonObject item = new JsonObject();
        item.addProperty("content", content);
        item.addProperty("img", str(form, "img_url"));
        item.addProperty("reply", "");
        item.addProperty("create_time", System.currentTimeMillis() / 1000);
        item.addProperty("reply_at", 0);
        item.addProperty("vod_id", num(form, "vod_id"));
        feedback.computeIfAbsent(user.id, k -> new ArrayList<>()).add(item);
        return ok(new JsonObject(), "提交成功");
    }

    /** Page 1 is the newest block; each page runs oldest to newest. */
    private JsonObject feedbackList(User user, int page, int limit) {
        List<JsonObject> list = feedback.getOrDefault(user.id, new ArrayList<>());
        JsonArray out = new JsonArray();
        int size = limit > 0 ? limit : 10;
        int end = list.size() - Math.max(page - 1, 0) * size;
        for (int i = Math.max(end - size, 0); i < end; i++) {
            out.add(list.get(i));
        }
        return ok(out, "");
    }

    private JsonObject upload(Map<String, Object> form, String host) {
        Object file = form.get("file");
        if (!(file instanceof byte[]) || ((byte[]) file).length == 0) {
            return fail(FAIL, "没有收到图片");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        uploads.put(name, (byte[]) file);
        JsonObject result = new JsonObject();
        result.addProperty("url", host + "/upload/" + name);
        return ok(result, "上传成功");
    }

    // ------------------------------------------------------------------ GET routes

    private void get(HttpExchange ex, String path, String host) throws IOException {
        String[] parts = path.split("/");
        String name = parts.length > 0 ? parts[parts.length - 1] : "";
        byte[] data = null;
        String type = "text/plain; charset=utf-8";
        if (path.startsWith("/media/") && parts.length == 3 && SAFE_NAME.matcher(name).matches()) {
            try (InputStream in = open("media/" + name)) {
                data = in == null ? null : in.readAllBytes();
            }
            type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".ts") ? "video/mp2t"
                    : "application/octet-stream";
        } else if (path.startsWith("/pic/") && name.endsWith(".png")) {
            Matcher size = Pattern.compile("w=(\\d+)&h=(\\d+)").matcher(String.valueOf(ex.getRequestURI().getQuery()));
            data = size.find() ? png(name, Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2))) : png(name, 160, 220);
            type = "image/png";
        } else if (path.startsWith("/upload/")) {
            synchronized (this) {
                data = uploads.get(name);
            }
            type = "image/jpeg";
        } else if (path.equals("/conf/cloud_host")) {
            data = host.getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/conf/cloud_tip")) {
            data = catalogue.get("cloud_tip").getAsString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/agree/") && (name.equals("loginProtocol.html") || name.equals("private.html"))) {
            String title = name.equals("private.html") ? "隐私政策" : "用户协议";
            data = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>Norrevio</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, type, data);
        }
    }

    /** A plain one-colour placeholder picture, its colour taken from the name. */
    private static byte[] png(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ plumbing

    private static JsonObject ok(JsonElement result, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", SUCCESS);
        reply.addProperty("message", message);
        reply.add("result", result);
        return reply;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("result", new JsonObject());
        return reply;
    }

    private static String str(Map<String, Object> form, String key) {
        Object value = form.get(key);
        return value instanceof String ? (String) value : "";
    }

    private static int num(Map<String, Object> form, String key) {
        try {
            return Integer.parseInt(str(form, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A url-encoded form, or a multipart one whose file parts come as byte[]. */
    private static Map<String, Object> readForm(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> form = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find()) {
                    continue;
                }
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                boolean isFile = part.substring(0, split).contains("filename=");
                form.put(name.group(1), isFile ? value.getBytes(StandardCharsets.ISO_8859_1)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }
}
