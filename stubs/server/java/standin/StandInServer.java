/*
 * Stand-in backend for the app's tests: a small working replacement of the app's HTTP backend,
 * following the app's backend API as its http/api classes call it, on the JDK's own HTTP server.
 * Answers every /v1/ route from the catalogue file (standin/catalogue.json) and the callers'
 * in-memory state, and serves the HLS media and cover images its answers point at. Binds 127.0.0.1 only.
 *
 * Orders stay pending: nothing pays one but a test's own call of markPaid(order_sn).
 * Run: java -cp <classes>:<gson.jar> standin.StandInServer <port>
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request goes through handle, which sends /v1/ paths to api and all other paths to media.
 * handle answers any uncaught runtime error with a 500 JSON envelope, and it closes the exchange
 * in every case. api looks up the route by its lower-cased name and merges the query parameters
 * with the form or JSON body. It maps the XX-Token header to a user, or identifies the caller by
 * XX-Device-Id when there is none. It then runs the handler while holding a lock on the shared
 * state, so handlers never interleave with markPaid or the log copies. A route that needs a token
 * fails with TOKEN_INVALID before its handler runs if no user is found. A thrown Fail becomes the
 * code and message of a code/msg/data envelope, sent with status 200. start sets the root that
 * baseUrl and every URL in the answers are built on, and it does this before the server starts
 * taking requests.
 */
public final class StandInServer {

    static final int OK = 1;
    static final int FAIL = 0;
    static final int TOKEN_INVALID = 10001;
    static final int HOME_PAGE_SIZE = 3;
    static final long CODE_TTL_MILLIS = 5 * 60 * 1000L;
    static final long HOT_WINDOW_MILLIS = 7 * 24 * 3600 * 1000L;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalogue cat;
    private final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] cover;
    private String root;
    private int orderSeq;

    private interface Handler {
        Object answer(Call c) throws Fail;
    }

    private static final class Route {
        final boolean needsToken;
        final Handler handler;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API call: its parameters and who makes it. */
    private static final class Call {
        final Map<String, String> params;
        final State.User user;
        final String viewer;
        final String ip;
        final long now = System.currentTimeMillis();

        Call(Map<String, String> params, State.User user, String viewer, String ip) {
            this.params = params;
            this.user = user;
            this.viewer = viewer;
            this.ip = ip;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) throws Fail {
            String v = str(key);
            if (v.isEmpty()) return def;
            try {
                return new BigDecimal(v).intValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw new Fail(FAIL, "参数错误：" + key);
            }
        }

        long seconds() {
            return now / 1000;
        }
    }

    private StandInServer(int port) throws IOException {
        cat = Catalogue.load();
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/cover.png")) {
            if (in == null) throw new IOException("standin/cover.png not on the class path");
            cover = readAll(in);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        route("main/getAppAdvertising", false, this::advertising);
        route("shortVideo/home", false, this::home);
        route("shortVideo/recentlyHot", false, this::recentlyHot);
        route("shortVideo/filterCondition", false, this::filterCondition);
        route("shortVideo/seriesList", false, this::seriesList);
        route("shortVideo/episodeList", false, this::episodeList);
        route("shortVideo/downloadList", false, this::downloadList);
        route("shortVideo/episodeInfo", false, this::episodeInfo);
        route("shortVideo/likeStatistics", true, this::like);
        route("shortVideo/collectStatistics", true, this::collect);
        route("shortVideo/viewLog", false, this::viewLog);
        route("shortVideo/add_view_duration_log", false, this::durationLog);
        route("shortVideo/purchaseOption", false, this::purchaseOption);
        route("order/create", true, this::createOrder);
        route("order/info", true, this::orderInfo);
        route("user/vcodeLogin", false, this::login);
        route("VerificationCode/send", false, this::sendCode);
        route("UserInfo/detail", true, this::userDetail);
        route("user/collectList", true, this::collectList);
        route("user/recentlyList", true, this::recentlyList);
        route("user/purchaseSeriesList", true, this::purchaseList);
    }

    private void route(String path, boolean needsToken, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(needsToken, handler));
    }

    // ---- public API for tests ----

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.root = "http://127.0.0.1:" + s.port() + "/";
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return root + "v1/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The billing service's answer: marks a pending order paid and grants what it bought. */
    public boolean markPaid(String orderSn) {
        synchronized (state) {
            State.Order o = state.orders.get(orderSn);
            if (o == null || o.status == State.PAID) return false;
            o.status = State.PAID;
            o.payTime = System.currentTimeMillis() / 1000;
            o.paySn = "PAY" + o.sn.substring(2) + String.format(Locale.ROOT, "%04d", random.nextInt(10000));
            state.grant(o);
            return true;
        }
    }

    public List<Map<String, String>> durationLogs() {
        return copy(state.durationLogs);
    }

    public List<Map<String, String>> viewLogs() {
        return copy(state.viewLogs);
    }

    private List<Map<String, String>> copy(List<Map<String, String>> logs) {
        synchronized (state) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> m : logs) out.add(new LinkedHashMap<>(m));
            return out;
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/v1/")) api(ex, path.substring(4));
            else media(ex, path);
        } catch (RuntimeException e) {
            sendJson(ex, 500, envelope(FAIL, "服务器错误：" + e, null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Route route = routes.get(name.toLowerCase(Locale.ROOT));
        if (route == null) {
            sendJson(ex, 404, envelope(FAIL, "接口不存在", null));
            return;
        }
        Map<String, String> params = params(ex);
        String token = ex.getRequestHeaders().getFirst("XX-Token");
        String device = ex.getRequestHeaders().getFirst("XX-Device-Id");
        String body;
        synchronized (state) {
            State.User user = token == null || token.isEmpty() || token.equals("null") ? null : state.tokens.get(token);
            String viewer = user != null ? "user:" + user.id : "device:" + (device == null ? "" : device);
            Call call = new Call(params, user, viewer, ex.getRemoteAddress().getAddress().getHostAddress());
            try {
                if (route.needsToken && user == null) throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
                body = envelope(OK, "success", route.handler.answer(call));
            } catch (Fail f) {
                body = envelope(f.code, f.getMessage(), null);
            }
        }
        sendJson(ex, 200, body);
    }

    private String envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return gson.toJson(m);
    }

    /** Query string, then a form or JSON body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.startsWith("{") || type != null && type.contains("json") && !body.isEmpty()) {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(body, p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    // ---- media: /storage/short_video/<series>/<number>/<480|720|1080>/(index.m3u8|seg<i>.ts), /storage/cover/<series>.png ----

    private void media(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        if (p.length == 4 && p[1].equals("storage") && p[2].equals("cover") && p[3].endsWith(".png")
                && cat.series(toInt(p[3].substring(0, p[3].length() - 4))) != null) {
            sendBytes(ex, "image/png", cover);
            return;
        }
        if (p.length == 7 && p[1].equals("storage") && p[2].equals("short_video")) {
            Catalogue.Episode e = cat.episode(toInt(p[3]) * 1000 + toInt(p[4]));
            int res = toInt(p[5]);
            if (e != null && e.number == toInt(p[4]) && (res == 480 || res == 720 || res == 1080)) {
                List<Integer> segments = e.segments();
                if (p[6].equals("index.m3u8")) {
                    sendBytes(ex, "application/vnd.apple.mpegurl", playlist(segments).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (p[6].startsWith("seg") && p[6].endsWith(".ts")) {
                    int i = toInt(p[6].substring(3, p[6].length() - 3));
                    if (i >= 0 && i < segments.size()) {
                        sendBytes(ex, "video/mp2t", segment(e.segmentBytes(res, segments.get(i))));
                        return;
                    }
                }
            }
        }
        ex.sendResponseHeaders(404, -1);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String playlist(List<Integer> segments) {
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append(Catalogue.SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < segments.size(); i++) {
            b.append("#EXTINF:").append(segments.get(i)).append(".000,\nseg").append(i).append(".ts\n");
        }
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    /** Placeholder MPEG-TS bytes: null packets (sync 0x47, PID 0x1FFF, stuffing). */
    private static byte[] segment(int length) {
        byte[] b = new byte[length];
        java.util.Arrays.fill(b, (byte) 0xFF);
        for (int i = 0; i < length; i += Catalogue.TS_PACKET) {
            b[i] = 0x47;
            b[i + 1] = 0x1F;
            b[i + 2] = (byte) 0xFF;
            b[i + 3] = 0x10;
        }
        return b;
    }

    /** Sends a whole body, or one byte range of it (206) when asked. */
    private static void sendBytes(HttpExchange ex, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        int len = body.length, from = 0, to = len - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    from = Math.max(0, len - Integer.parseInt(spec.substring(1)));
                } else {
                    from = Integer.parseInt(spec.substring(0, dash));
                    if (dash < spec.length() - 1) to = Math.min(len - 1, Integer.parseInt(spec.substring(dash + 1)));
                }
                if (from > to) {
                    h.set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            } catch (NumberFormatException | StringIndexOutOfBoundsException ignored) {
                from = 0;
                to = len - 1;
            }
        }
        int count = to - from + 1;
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            h.set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        OutputStream out = ex.getResponseBody();
        out.write(body, from, count);
    }

    // ---- JSON shapes (API.md §4) ----

    private String coverPath(Catalogue.Series s) {
        return "storage/cover/" + s.series_id + ".png";
    }

    private Map<String, Object> series(Catalogue.Series s, Call c, boolean withEpisodes) {
        State.View last = state.viewer(c.viewer).history.get(s.series_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cover", coverPath(s));
        m.put("cover_text", root + coverPath(s));
        m.put("description", s.description);
        m.put("performer", s.performer);
        m.put("performer_text", "主演：" + s.performer.replace(",", " / "));
        m.put("series_id", s.series_id);
        m.put("series_name", s.series_name);
        m.put("total_episode", s.total_episode);
        m.put("total_episode_text", "全" + s.total_episode + "集");
        m.put("up_episode", s.up_episode);
        m.put("up_episode_text", s.up_episode == s.total_episode ? "已完结" : "更新至第" + s.up_episode + "集");
        m.put("view_episode_id", last == null ? 0 : last.episodeId);
        m.put("view_episode_number", last == null ? 0 : last.episodeNumber);
        m.put("episode_list", withEpisodes ? episodes(s, c) : new ArrayList<>());
        m.put("last_view_episode_id", last == null ? 0 : last.episodeId);
        return m;
    }

    /** A Series with every key and nothing in it (home's last_view with no history). */
    private static Map<String, Object> emptySeries() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"cover", "cover_text", "description", "performer", "performer_text"}) m.put(k, "");
        m.put("series_id", 0);
        m.put("series_name", "");
        m.put("total_episode", 0);
        m.put("total_episode_text", "");
        m.put("up_episode", 0);
        m.put("up_episode_text", "");
        m.put("view_episode_id", 0);
        m.put("view_episode_number", 0);
        m.put("episode_list", new ArrayList<>());
        m.put("last_view_episode_id", 0);
        return m;
    }

    private List<Map<String, Object>> episodes(Catalogue.Series s, Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalogue.Episode e : s.episodes) out.add(episode(e, c));
        return out;
    }

    private Map<String, Object> episode(Catalogue.Episode e, Call c) {
        State.Viewer v = state.viewer(c.viewer);
        State.View last = v.history.get(e.series.series_id);
        boolean open = State.playable(c.user, e, c.seconds());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("episode_id", e.id());
        m.put("episode_name", "第" + e.number + "集");
        m.put("episode_number", e.number);
        m.put("resource_type", e.free() ? 1 : 2);
        m.put("resource_url", open ? e.path(720) : "");
        m.put("resource_url_480", open ? e.path(480) : "");
        m.put("resource_url_1080", open ? e.path(1080) : "");
        m.put("resource_url_text", open ? root + e.path(720) : "");
        m.put("resource_url_480_text", open ? root + e.path(480) : "");
        m.put("resource_url_1080_text", open ? root + e.path(1080) : "");
        m.put("series_id", e.series.series_id);
        m.put("collect", v.follows.containsKey(e.series.series_id) ? 1 : 0);
        m.put("like", v.likes.contains(e.id()) ? 1 : 0);
        m.put("selected", open && last != null && last.episodeId == e.id() ? 1 : 0);
        m.put("resource_size", (long) e.size());
        m.put("is_purchase", open ? 1 : 0);
        return m;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = 20;
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private Catalogue.Series seriesParam(Call c) throws Fail {
        Catalogue.Series s = cat.series(c.num("series_id", -1));
        if (s == null) throw new Fail(FAIL, "短剧不存在");
        return s;
    }

    private Catalogue.Episode episodeParam(Call c) throws Fail {
        Catalogue.Episode e = cat.episode(c.num("episode_id", -1));
        if (e == null) throw new Fail(FAIL, "剧集不存在");
        return e;
    }

    /** View counts per series over the last week, all viewers. */
    private Map<Integer, Integer> recentViews(long now) {
        Map<Integer, Integer> n = new HashMap<>();
        for (Map<String, String> log : state.viewLogs) {
            if (now - Long.parseLong(log.get("time")) > HOT_WINDOW_MILLIS) continue;
            int id = Integer.parseInt(log.get("series_id"));
            n.put(id, n.containsKey(id) ? n.get(id) + 1 : 1);
        }
        return n;
    }

    private List<Catalogue.Series> hottest(long now) {
        final Map<Integer, Integer> views = recentViews(now);
        List<Catalogue.Series> list = new ArrayList<>(cat.series);
        Collections.sort(list, (a, b) -> Integer.compare(count(views, b), count(views, a)));
        return list;
    }

    private static int count(Map<Integer, Integer> views, Catalogue.Series s) {
        Integer n = views.get(s.series_id);
        return n == null ? 0 : n;
    }

    /** The viewer's history, most recent first. */
    private List<Map.Entry<Integer, State.View>> history(Call c) {
        List<Map.Entry<Integer, State.View>> list = new ArrayList<>(state.viewer(c.viewer).history.entrySet());
        Collections.sort(list, (a, b) -> Long.compare(b.getValue().millis, a.getValue().millis));
        return list;
    }

    // ---- routes (API.md §3) ----

    private Object advertising(Call c) {
        Catalogue.Series s = hottest(c.now).get(0);
        State.View last = state.viewer(c.viewer).history.get(s.series_id);
        Catalogue.Episode first = s.episodes.get(0);
        String day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(c.now));
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("add_time", day);
        ad.put("device_type", "android");
        ad.put("id", s.series_id);
        ad.put("jump_address", String.valueOf(s.series_id));
        ad.put("jump_type", 1);
        ad.put("resource_type", 1);
        ad.put("resource_url", coverPath(s));
        ad.put("resource_url_text", root + coverPath(s));
        ad.put("resource_url_type", 1);
        ad.put("sort", 1);
        ad.put("standing_time", 5);
        ad.put("status", 1);
        ad.put("title", s.series_name);
        ad.put("up_time", day);
        Map<String, Object> viewLog = new LinkedHashMap<>();
        viewLog.put("episode_id", last == null ? first.id() : last.episodeId);
        viewLog.put("episode_number", last == null ? first.number : last.episodeNumber);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cover", coverPath(s));
        info.put("cover_text", root + coverPath(s));
        info.put("series_id", s.series_id);
        info.put("series_name", s.series_name);
        info.put("view_log", viewLog);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("advertising_info", ad);
        m.put("series_info", info);
        m.put("allow_skip_time", 3);
        m.put("play_type", 1);
        return m;
    }

    private Object home(Call c) throws Fail {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalogue.Series s : page(cat.series, c.num("page", 1), HOME_PAGE_SIZE)) list.add(series(s, c, true));
        List<Map.Entry<Integer, State.View>> history = history(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("last_view", history.isEmpty() ? emptySeries() : series(cat.series(history.get(0).getKey()), c, true));
        m.put("series_list", list);
        return m;
    }

    private Object recentlyHot(Call c) {
        Map<Integer, Integer> views = recentViews(c.now);
        List<Map<String, Object>> hot = new ArrayList<>();
        for (Catalogue.Series s : hottest(c.now)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(s.series_id));
            m.put("content", s.series_name);
            m.put("weight", String.valueOf(count(views, s)));
            hot.add(m);
        }
        return wrap("hot_list", hot.subList(0, Math.min(10, hot.size())));
    }

    private Object filterCondition(Call c) {
        List<Map<String, Object>> category = new ArrayList<>();
        for (Catalogue.Category k : cat.categories) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("category_name", k.category_name);
            m.put("category_uid", k.category_uid);
            category.add(m);
        }
        List<Map<String, Object>> sort = new ArrayList<>();
        for (Catalogue.Sort k : cat.sorts) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("value", k.value);
            m.put("name", k.name);
            sort.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("category", category);
        m.put("sort", sort);
        return m;
    }

    private Object seriesList(Call c) throws Fail {
        String keyword = "";
        for (String k : new String[]{"keyword", "series_name", "theater_name", "name", "seriesName", "theaterName"}) {
            if (!c.str(k).isEmpty()) {
                keyword = c.str(k);
                break;
            }
        }
        String category = c.str("category_uid");
        String sort = c.str("sort");
        List<Catalogue.Series> list = sort.equals("3") ? hottest(c.now) : new ArrayList<>(cat.series);
        if (sort.equals("2")) Collections.sort(list, (a, b) -> b.release_date.compareTo(a.release_date));
        List<Catalogue.Series> hits = new ArrayList<>();
        for (Catalogue.Series s : list) {
            boolean inCategory = category.isEmpty() || category.equals("0") || s.categories.contains(category);
            boolean matches = s.series_name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
            if (inCategory && matches) hits.add(s);
        }
        final String exact = keyword;
        Collections.sort(hits, Comparator.comparingInt(s -> s.series_name.equalsIgnoreCase(exact) ? 0 : 1));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalogue.Series s : page(hits, c.num("page", 1), c.num("page_size", 20))) out.add(series(s, c, false));
        return wrap("list", out);
    }

    private Object episodeList(Call c) throws Fail {
        return wrap("episode_list", episodes(seriesParam(c), c));
    }

    private Object downloadList(Call c) throws Fail {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalogue.Episode e : seriesParam(c).episodes) {
            boolean open = State.playable(c.user, e, c.seconds());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("allow_download", open ? 1 : 0);
            m.put("episode_id", String.valueOf(e.id()));
            m.put("episode_number", e.number);
            m.put("resource_size", e.size());
            m.put("resource_url", open ? root + e.path(480) : "");
            m.put("series_id", String.valueOf(e.series.series_id));
            m.put("resource_type", e.free() ? 1 : 2);
            list.add(m);
        }
        return wrap("list", list);
    }

    private Object episodeInfo(Call c) throws Fail {
        Map<String, Object> ep = episode(episodeParam(c), c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("collect", ep.get("collect"));
        m.put("like", ep.get("like"));
        m.put("url", ep.get("resource_url_text"));
        m.put("episode_id", String.valueOf(ep.get("episode_id")));
        return m;
    }

    private Object like(Call c) throws Fail {
        Catalogue.Episode e = episodeParam(c);
        State.Viewer v = state.viewer(c.viewer);
        if (!v.likes.remove(e.id())) v.likes.add(e.id());
        return wrap("like", v.likes.contains(e.id()) ? 1 : 0);
    }

    private Object collect(Call c) throws Fail {
        int series = episodeParam(c).series.series_id;
        State.Viewer v = state.viewer(c.viewer);
        if (v.follows.remove(series) == null) v.follows.put(series, c.now);
        return wrap("collect", v.follows.containsKey(series) ? 1 : 0);
    }

    private Object viewLog(Call c) throws Fail {
        Catalogue.Episode e = episodeParam(c);
        String event = c.str("event_id");
        if (!event.isEmpty() && !state.viewEvents.add(event)) return new LinkedHashMap<>();
        // The event id starts with the client's epoch millis; a late retry keeps its own time.
        long millis = c.now;
        int dash = event.indexOf('-');
        if (dash > 0 && toLong(event.substring(0, dash)) > 1000000000000L) millis = toLong(event.substring(0, dash));
        Map<String, String> log = new LinkedHashMap<>();
        log.put("series_id", String.valueOf(e.series.series_id));
        log.put("episode_id", String.valueOf(e.id()));
        log.put("event_id", event);
        log.put("owner", c.viewer);
        log.put("time", String.valueOf(millis));
        state.viewLogs.add(log);
        Map<Integer, State.View> history = state.viewer(c.viewer).history;
        State.View last = history.get(e.series.series_id);
        if (last == null || last.millis <= millis) {
            State.View v = new State.View();
            v.episodeId = e.id();
            v.episodeNumber = e.number;
            v.millis = millis;
            history.put(e.series.series_id, v);
        }
        return new LinkedHashMap<>();
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Object durationLog(Call c) {
        String event = c.str("event_id");
        if (event.isEmpty() || state.durationEvents.add(event)) {
            Map<String, String> log = new LinkedHashMap<>(c.params);
            log.put("owner", c.viewer);
            state.durationLogs.add(log);
        }
        return new LinkedHashMap<>();
    }

    // ---- purchase options and orders ----

    /** A purchase option and what it buys, worked out for one user now. */
    private static final class Option {
        String uid;
        int type;
        String title;
        BigDecimal price;
        BigDecimal original;
        String discount = "";
        boolean available;
        Catalogue.Series series;
        final List<Catalogue.Episode> episodes = new ArrayList<>();
        boolean wholeSeries;
        Catalogue.VipPlan plan;

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("btn_text", title);
            m.put("current_price", price.toPlainString());
            m.put("discount_text", discount);
            m.put("is_available", available ? 1 : 0);
            m.put("option_uid", uid);
            m.put("original_price", original.toPlainString());
            m.put("symbol", "¥");
            m.put("type", type);
            return m;
        }
    }

    /** Episodes of a series the user does not own (VIP aside), in order. Purchases take them from the front. */
    private static List<Catalogue.Episode> notOwned(State.User u, Catalogue.Series s) {
        List<Catalogue.Episode> out = new ArrayList<>();
        for (Catalogue.Episode e : s.episodes) if (!State.owned(u, e)) out.add(e);
        return out;
    }

    /** "one:<episode_id>": the episodes not owned, from the first of them up to this one. */
    private static Option one(State.User u, Catalogue.Episode e) {
        Option o = new Option();
        o.uid = "one:" + e.id();
        o.type = 1;
        o.series = e.series;
        for (Catalogue.Episode x : notOwned(u, e.series)) if (x.number <= e.number) o.episodes.add(x);
        int n = o.episodes.size();
        o.title = n <= 1 ? "解锁第" + e.number + "集" : "解锁第" + o.episodes.get(0).number + "-" + e.number + "集";
        o.price = Catalogue.money(e.series.episode_price).multiply(BigDecimal.valueOf(Math.max(n, 1)));
        o.original = o.price;
        o.available = n > 0;
        return o;
    }

    /** "ten:<series_id>": the next ten episodes not owned, at 80 %. */
    private static Option ten(State.User u, Catalogue.Series s) {
        Option o = new Option();
        o.uid = "ten:" + s.series_id;
        o.type = 1;
        o.series = s;
        List<Catalogue.Episode> left = notOwned(u, s);
        o.available = left.size() >= 10;
        if (o.available) o.episodes.addAll(left.subList(0, 10));
        o.title = o.available ? "解锁第" + left.get(0).number + "-" + left.get(9).number + "集" : "连续解锁10集";
        o.original = Catalogue.money(s.episode_price).multiply(BigDecimal.TEN);
        o.price = Catalogue.money(o.original.multiply(new BigDecimal("0.8")).toPlainString());
        o.discount = "8折";
        return o;
    }

    /** "all:<series_id>": the whole series, episodes to come included. */
    private static Option all(State.User u, Catalogue.Series s) {
        Option o = new Option();
        o.uid = "all:" + s.series_id;
        o.type = 1;
        o.series = s;
        o.wholeSeries = true;
        o.episodes.addAll(notOwned(u, s));
        o.title = "解锁全集";
        o.price = Catalogue.money(s.series_price);
        o.original = Catalogue.money(s.episode_price).multiply(BigDecimal.valueOf(s.total_episode - s.free_episodes));
        o.discount = "超值";
        o.available = !u.wholeSeries.contains(s.series_id) && (!o.episodes.isEmpty() || s.up_episode < s.total_episode);
        return o;
    }

    /** "vip:<plan>": every paid episode while the plan lasts. */
    private static Option vip(Catalogue.VipPlan p) {
        Option o = new Option();
        o.uid = "vip:" + p.uid;
        o.type = 2;
        o.plan = p;
        o.title = p.name;
        o.price = Catalogue.money(p.price);
        o.original = Catalogue.money(p.original_price);
        o.discount = p.discount_text;
        o.available = true;
        return o;
    }

    private Option resolve(State.User u, String uid) {
        int colon = uid.indexOf(':');
        if (colon < 0) return null;
        String kind = uid.substring(0, colon), arg = uid.substring(colon + 1);
        if (kind.equals("vip")) {
            Catalogue.VipPlan p = cat.plan(arg);
            return p == null ? null : vip(p);
        }
        if (kind.equals("one")) {
            Catalogue.Episode e = cat.episode(toInt(arg));
            return e == null ? null : one(u, e);
        }
        Catalogue.Series s = cat.series(toInt(arg));
        if (s == null) return null;
        return kind.equals("ten") ? ten(u, s) : kind.equals("all") ? all(u, s) : null;
    }

    private Object purchaseOption(Call c) throws Fail {
        State.User u = c.user != null ? c.user : new State.User();
        List<Map<String, Object>> out = new ArrayList<>();
        if (!c.str("episode_id").isEmpty()) {
            Catalogue.Episode e = episodeParam(c);
            out.add(one(u, e).json());
            out.add(ten(u, e.series).json());
            out.add(all(u, e.series).json());
        }
        for (Catalogue.VipPlan p : cat.vipPlans) out.add(vip(p).json());
        return out;
    }

    private Object createOrder(Call c) throws Fail {
        int payType = c.num("pay_type", 0);
        if (payType != 102 && payType != 103 && payType != 104 && payType != 204 && payType != 205 && payType != 301) {
            throw new Fail(FAIL, "不支持的支付方式");
        }
        Option o = resolve(c.user, c.str("option_uid"));
        if (o == null) throw new Fail(FAIL, "购买选项不存在");
        int seriesId = c.num("series_id", 0);
        if (o.series != null && o.series.series_id != seriesId) throw new Fail(FAIL, "购买选项与短剧不符");
        if (!o.available) throw new Fail(FAIL, "该选项当前不可购买");
        BigDecimal price;
        try {
            price = new BigDecimal(c.str("price"));
        } catch (NumberFormatException e) {
            throw new Fail(FAIL, "价格不正确");
        }
        if (price.compareTo(o.price) != 0) throw new Fail(FAIL, "价格已变动，请刷新后重试");

        State.Order order = new State.Order();
        order.sn = "SI" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(c.now))
                + String.format(Locale.ROOT, "%04d", ++orderSeq);
        order.userId = c.user.id;
        order.payType = payType;
        order.seriesId = o.series == null ? 0 : o.series.series_id;
        order.optionUid = o.uid;
        order.title = o.title;
        order.price = o.price.toPlainString();
        for (Catalogue.Episode e : o.episodes) order.episodes.add(e.id());
        order.wholeSeries = o.wholeSeries;
        order.plan = o.plan;
        order.addTime = c.seconds();
        state.orders.put(order.sn, order);

        String ref = "order_sn=" + order.sn + "&amount=" + order.price;
        Map<String, Object> alipay = new LinkedHashMap<>();
        alipay.put("order_str", "standin-alipay-app?" + ref + "&subject=" + order.title);
        alipay.put("unified_pay_url", "standin-alipay-qr?" + ref);
        Map<String, Object> wechat = new LinkedHashMap<>();
        wechat.put("order_str", "standin-wechat-app?" + ref);
        wechat.put("code_url", "standin-wechat-qr?" + ref);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alipay", alipay);
        m.put("order_sn", order.sn);
        m.put("wechatpay", wechat);
        return m;
    }

    private Object orderInfo(Call c) throws Fail {
        State.Order o = state.orders.get(c.str("order_sn"));
        if (o == null || o.userId != c.user.id) throw new Fail(FAIL, "订单不存在");
        StringBuilder numbers = new StringBuilder();
        for (int id : o.episodes) numbers.append(numbers.length() == 0 ? "" : ",").append(cat.episode(id).number);
        boolean paid = o.status == State.PAID;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("add_time", o.addTime);
        info.put("episode_number", o.wholeSeries ? "全集" : numbers.toString());
        info.put("order_status", o.status);
        info.put("pay_money", paid ? o.price : "0.00");
        info.put("pay_sn", o.paySn);
        info.put("pay_time", o.payTime);
        info.put("pay_type", o.payType);
        info.put("price", o.price);
        info.put("sn", o.sn);
        return wrap("info", info);
    }

    // ---- users ----

    private static String phone(Call c) throws Fail {
        String phone = c.str("username");
        if (!phone.matches("^1[3-9]\\d{9}$")) throw new Fail(FAIL, "请输入正确的手机号");
        return phone;
    }

    private Object sendCode(Call c) throws Fail {
        State.Code code = new State.Code();
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.expiresMillis = c.now + CODE_TTL_MILLIS;
        state.codes.put(phone(c), code);
        return wrap("code", code.code);
    }

    private Object login(Call c) throws Fail {
        String phone = phone(c);
        State.Code code = state.codes.get(phone);
        if (code == null || !code.code.equals(c.str("verification_code"))) throw new Fail(FAIL, "验证码错误");
        if (code.expiresMillis < c.now) throw new Fail(FAIL, "验证码已过期，请重新获取");
        state.codes.remove(phone);
        State.User u = state.usersByPhone.get(phone);
        if (u == null) {
            u = new State.User();
            u.id = state.usersById.size() + 1;
            u.phone = phone;
            u.nickname = "用户" + phone.substring(7);
            u.invitationCode = Integer.toString(100000 + u.id, 36).toUpperCase(Locale.ROOT);
            u.registTime = c.seconds();
            state.usersByPhone.put(phone, u);
            state.usersById.put(u.id, u);
        }
        u.lastLoginTime = c.seconds();
        u.lastLoginIp = c.ip;
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        state.tokens.put(token.toString(), u);

        Map<String, Object> user = new LinkedHashMap<>();
        user.put("avatar", "");
        user.put("avatar_text", "");
        user.put("country_code", "86");
        user.put("id", u.id);
        user.put("invitation_code", u.invitationCode);
        user.put("last_login_ip", u.lastLoginIp);
        user.put("last_login_time", u.lastLoginTime);
        user.put("phone", u.phone);
        user.put("regist_time", u.registTime);
        user.put("regist_time_text", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(u.registTime * 1000)));
        user.put("signature", "");
        user.put("uid", (long) u.id);
        user.put("user_email", "");
        user.put("user_nickname", u.nickname);
        user.put("user_status", 1);
        user.put("wx_open_id", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token.toString());
        m.put("user", user);
        return m;
    }

    private Object userDetail(Call c) {
        boolean vip = State.vip(c.user, c.seconds());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.user.id);
        m.put("mobile", c.user.phone);
        m.put("vip_dead_line", c.user.vipDeadLine);
        m.put("purchase_option", vip ? c.user.vipOption : "");
        m.put("purchase_option_name", vip ? c.user.vipOptionName : "");
        return m;
    }

    private Object seriesPage(Call c, String key, List<Integer> ids) throws Fail {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : page(ids, c.num("page", 1), c.num("page_size", 20))) out.add(series(cat.series(id), c, false));
        return wrap(key, out);
    }

    private Object collectList(Call c) throws Fail {
        List<Integer> ids = new ArrayList<>(state.viewer(c.viewer).follows.keySet());
        Collections.reverse(ids);
        return seriesPage(c, "collect_list", ids);
    }

    private Object recentlyList(Call c) throws Fail {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, State.View> e : history(c)) ids.add(e.getKey());
        return seriesPage(c, "recently_list", ids);
    }

    private Object purchaseList(Call c) throws Fail {
        List<Integer> ids = new ArrayList<>(c.user.purchased.keySet());
        Collections.reverse(ids);
        return seriesPage(c, "purchase_list", ids);
    }
}
