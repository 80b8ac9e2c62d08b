/*
 * Stand-in backend for the app's tests: the in-memory state of the stand-in server (users, codes,
 * tokens, per-viewer likes/follows/history, orders, logs and entitlements). A restart loses it.
 * Callers hold the lock on this object.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    static final int PAID = 301;
    static final int PENDING = 0;

    static final class User {
        int id;
        String phone;
        String nickname;
        String invitationCode;
        String lastLoginIp = "";
        long registTime;
        long lastLoginTime;
        /** Bought episodes (episode ids) and whole series bought with "all". */
        final Set<Integer> episodes = new HashSet<>();
        final Set<Integer> wholeSeries = new HashSet<>();
        /** series id -> time of its latest paid series order, oldest first. */
        final LinkedHashMap<Integer, Long> purchased = new LinkedHashMap<>();
        long vipDeadLine;
        String vipOption = "";
        String vipOptionName = "";
    }

    /** A last view of one series. */
    static final class View {
        int episodeId;
        int episodeNumber;
        long millis;
    }

    /** Likes, follows and play history of one viewer: a user, or a device when logged out. */
    static final class Viewer {
        final Set<Integer> likes = new HashSet<>();
        /** series id -> time followed, oldest first. */
        final LinkedHashMap<Integer, Long> follows = new LinkedHashMap<>();
        final Map<Integer, View> history = new HashMap<>();
    }

    static final class Order {
        String sn;
        int userId;
        int payType;
        int seriesId;
        String optionUid;
        String title;
        String price;
        final List<Integer> episodes = new ArrayList<>();
        boolean wholeSeries;
        Catalogue.VipPlan plan;
        long addTime;
        int status = PENDING;
        long payTime;
        String paySn = "";
    }

    static final class Code {
        String code;
        long expiresMillis;
    }

    final Map<String, Code> codes = new HashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<Integer, User> usersById = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Viewer> viewers = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Set<String> viewEvents = new HashSet<>();
    final Set<String> durationEvents = new HashSet<>();
    final List<Map<String, String>> viewLogs = new ArrayList<>();
    final List<Map<String, String>> durationLogs = new ArrayList<>();

    Viewer viewer(String key) {
        Viewer v = viewers.get(key);
        if (v == null) {
            v = new Viewer();
            viewers.put(key, v);
        }
        return v;
    }

    /** Owned for good: free, or bought (VIP aside). */
    static boolean owned(User u, Catalogue.Episode e) {
        return e.free() || u != null && (u.episodes.contains(e.id()) || u.wholeSeries.contains(e.series.series_id));
    }

    static boolean vip(User u, long nowSeconds) {
        return u != null && u.vipDeadLine > nowSeconds;
    }

    static boolean playable(User u, Catalogue.Episode e, long nowSeconds) {
        return owned(u, e) || vip(u, nowSeconds);
    }

    /** Grants what a paid order bought. */
    void grant(Order o) {
        User u = usersById.get(o.userId);
        if (o.plan != null) {
            u.vipDeadLine = Math.max(o.payTime, u.vipDeadLine) + o.plan.days * 86400L;
            u.vipOption = o.plan.uid;
            u.vipOptionName = o.plan.name;
            return;
        }
        u.episodes.addAll(o.episodes);
        if (o.wholeSeries) u.wholeSeries.add(o.seriesId);
        u.purchased.remove(o.seriesId);
        u.purchased.put(o.seriesId, o.payTime);
    }
}
