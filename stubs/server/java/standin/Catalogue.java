/*
 * Stand-in backend for the app's tests: the catalogue of series, episodes, filters and VIP plans,
 * read from the data file standin/catalogue.json on the class path, plus the sizes of the
 * placeholder media the server serves for each episode.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    /** One TS packet: 188 bytes. */
    static final int TS_PACKET = 188;
    /** Longest segment, in seconds. */
    static final int SEGMENT_SECONDS = 4;

    static final class Category {
        String category_uid;
        String category_name;
    }

    static final class Sort {
        String value;
        String name;
    }

    static final class VipPlan {
        String uid;
        String name;
        int days;
        String price;
        String original_price;
        String discount_text;
    }

    static final class Series {
        int series_id;
        String series_name;
        String performer;
        String description;
        List<String> categories;
        String release_date;
        int total_episode;
        int up_episode;
        int free_episodes;
        int episode_seconds;
        String episode_price;
        String series_price;
        transient List<Episode> episodes;
        transient int order;
    }

    static final class Episode {
        final Series series;
        final int number;

        Episode(Series series, int number) {
            this.series = series;
            this.number = number;
        }

        int id() {
            return series.series_id * 1000 + number;
        }

        boolean free() {
            return number <= series.free_episodes;
        }

        /** Raw (relative) playlist path of one resolution. */
        String path(int resolution) {
            return "storage/short_video/" + series.series_id + "/" + number + "/" + resolution + "/index.m3u8";
        }

        /** Segment durations in seconds, each at most SEGMENT_SECONDS. */
        List<Integer> segments() {
            List<Integer> out = new ArrayList<>();
            for (int left = series.episode_seconds; left > 0; left -= SEGMENT_SECONDS) {
                out.add(Math.min(left, SEGMENT_SECONDS));
            }
            return out;
        }

        /** Placeholder bitrate: TS packets per second of video. */
        static int packetsPerSecond(int resolution) {
            return resolution / 24;
        }

        int segmentBytes(int resolution, int seconds) {
            return seconds * packetsPerSecond(resolution) * TS_PACKET;
        }

        /** Bytes of all segments at 480p, the resolution that gets downloaded. */
        int size() {
            int sum = 0;
            for (int s : segments()) sum += segmentBytes(480, s);
            return sum;
        }
    }

    private static final class Data {
        List<Category> categories;
        List<Sort> sorts;
        List<VipPlan> vip_plans;
        List<Series> series;
    }

    final List<Category> categories;
    final List<Sort> sorts;
    final List<VipPlan> vipPlans;
    final List<Series> series;
    private final Map<Integer, Series> seriesById = new LinkedHashMap<>();
    private final Map<Integer, Episode> episodeById = new LinkedHashMap<>();

    private Catalogue(Data data) {
        categories = data.categories;
        sorts = data.sorts;
        vipPlans = data.vip_plans;
        series = data.series;
        for (int i = 0; i < series.size(); i++) {
            Series s = series.get(i);
            s.order = i;
            s.episodes = new ArrayList<>();
            for (int n = 1; n <= s.up_episode; n++) {
                Episode e = new Episode(s, n);
                s.episodes.add(e);
                episodeById.put(e.id(), e);
            }
            seriesById.put(s.series_id, s);
        }
    }

    static Catalogue load() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/catalogue.json")) {
            if (in == null) throw new IOException("standin/catalogue.json not on the class path");
            return new Catalogue(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class));
        }
    }

    Series series(int id) {
        return seriesById.get(id);
    }

    Episode episode(int id) {
        return episodeById.get(id);
    }

    VipPlan plan(String uid) {
        for (VipPlan p : vipPlans) if (p.uid.equals(uid)) return p;
        return null;
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }
}
