// Stand-in for the Aliyun player SDK (com.aliyun.player): a small working replacement holding only
// the members this app calls. It draws no picture.
package com.aliyun.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The player AliPlayerFactory hands out. prepare() reads the HLS playlist at the source URI on a
 * background thread and takes the duration from its #EXTINF lines; playing then moves a position
 * on the main looper (elapsed time x speed), reported every 500 ms as InfoCode.CurrentPosition.
 * Units: ms for positions and duration, microseconds for getPlayedDuration() (see IPlayer).
 */
final class PlaylistPlayer implements AliPlayer {
    private static final long TICK_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;

    private UrlSource source;
    private int state = idle;
    private boolean preparing;
    // Bumped by prepare/stop/release so a playlist read that is no longer wanted is dropped.
    private int generation;
    // Last start (1) or pause (-1) asked for while preparing; 0 leaves it to auto-play.
    private int request;
    private boolean autoPlay;
    private boolean released;
    private long duration;
    private double position;
    private long playedUs;
    private long lastTick;
    private float speed = 1f;
    private float volume = 1f;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private Surface surface;
    private int videoBackgroundColor;

    private OnStateChangedListener stateListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnLoadingStatusListener loadingListener;

    @Override
    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    @Override
    public void prepare() {
        if (released) return;
        main.removeCallbacks(tick);
        final int gen = ++generation;
        preparing = true;
        request = 0;
        duration = 0;
        position = 0;
        playedUs = 0;
        final String uri = source == null ? null : source.getUri();
        if (loadingListener != null) loadingListener.onLoadingBegin();
        // Only the playlist text is read, to get its length. Unlike the SDK player, no segment is
        // fetched or decoded, so playback is only a clock.
        new Thread(() -> {
            long ms = 0;
            ErrorInfo err = null;
            if (uri == null || uri.isEmpty()) {
                err = new ErrorInfo(ErrorCode.ERROR_DATASOURCE_EMPTY, "播放地址为空");
            } else {
                try {
                    ms = readDuration(uri);
                    if (ms < 0) err = new ErrorInfo(ErrorCode.ERROR_NO_SEGMENTS, "播放列表没有分片: " + uri);
                } catch (IOException | NumberFormatException e) {
                    err = new ErrorInfo(ErrorCode.ERROR_LOADING_FAILED, "无法读取播放列表: " + e);
                }
            }
            final long result = ms;
            final ErrorInfo error = err;
            main.post(() -> onLoaded(gen, result, error));
        }, "PlaylistPlayer").start();
    }

    /** Sum of the #EXTINF lengths in ms, or -1 when the playlist has none. */
    private static long readDuration(String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " " + uri);
            in = conn.getInputStream();
        } else if (uri.startsWith("file://")) {
            in = new FileInputStream(Uri.parse(uri).getPath());
        } else {
            in = new FileInputStream(uri);
        }
        long total = 0;
        boolean any = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Only #EXTINF lines count, so a master playlist that lists variant streams has
                // none and gives -1. The SDK player would follow such a playlist to one of its
                // variants.
                if (!line.startsWith("#EXTINF:")) continue;
                int comma = line.indexOf(',');
                String seconds = comma < 0 ? line.substring(8) : line.substring(8, comma);
                total += Math.round(Double.parseDouble(seconds.trim()) * 1000);
                any = true;
            }
        }
        return any ? total : -1;
    }

    private void onLoaded(int gen, long ms, ErrorInfo err) {
        if (gen != generation) return;
        preparing = false;
        if (loadingListener != null) loadingListener.onLoadingEnd();
        if (err != null) {
            setState(error);
            if (errorListener != null) errorListener.onError(err);
            return;
        }
        duration = ms;
        // A seek made while preparing is kept, within the new length.
        position = Math.min(position, duration);
        setState(prepared);
        if (preparedListener != null) preparedListener.onPrepared();
        if (state == prepared && (request == 1 || (request == 0 && autoPlay))) start();
    }

    @Override
    public void start() {
        if (released) return;
        if (preparing) {
            request = 1;
            return;
        }
        if (state == completion) {
            if (position >= duration) position = 0;
        } else if (state != prepared && state != paused) {
            // Already playing, or nothing prepared (idle, stopped, error): prepare() comes first.
            return;
        }
        lastTick = SystemClock.uptimeMillis();
        setState(started);
        // Reported on the next turn of the main looper, as a player reports once it plays, so a
        // seekTo right after start() still counts.
        main.post(this::reportPosition);
        scheduleTick();
    }

    @Override
    public void pause() {
        if (released) return;
        if (preparing) {
            request = -1;
            return;
        }
        if (state != started) return;
        advance();
        main.removeCallbacks(tick);
        setState(paused);
    }

    @Override
    public void stop() {
        if (released) return;
        main.removeCallbacks(tick);
        if (preparing) {
            generation++;
            preparing = false;
        }
        if (state == started) advance();
        setState(stopped);
    }

    @Override
    public void release() {
        main.removeCallbacks(tick);
        generation++;
        preparing = false;
        released = true;
        surface = null;
        stateListener = null;
        errorListener = null;
        preparedListener = null;
        completionListener = null;
        infoListener = null;
        loadingListener = null;
    }

    @Override
    public void seekTo(long position) {
        if (released) return;
        // Time played up to the seek still counts as played.
        if (state == started) advance();
        this.position = preparing ? Math.max(0, position) : Math.max(0, Math.min(position, duration));
        if (!preparing && state != idle && state != stopped && state != error) reportPosition();
    }

    private void onTick() {
        if (state != started) return;
        advance();
        reportPosition();
        if (position >= duration) {
            setState(completion);
            if (completionListener != null) completionListener.onCompletion();
        } else {
            scheduleTick();
        }
    }

    private void scheduleTick() {
        main.removeCallbacks(tick);
        // The last tick lands on the end, so completion is not reported late.
        long toEnd = (long) Math.ceil((duration - position) / speed);
        main.postDelayed(tick, Math.max(1, Math.min(TICK_MS, toEnd)));
    }

    /** Moves the position by the time since the last call, at the current speed. */
    private void advance() {
        long now = SystemClock.uptimeMillis();
        // The position follows the uptime clock times the speed, with no buffering. The SDK
        // player's position follows the decoded media.
        double step = Math.min((now - lastTick) * (double) speed, duration - position);
        lastTick = now;
        position += step;
        playedUs += (long) (step * 1000);
    }

    private void reportPosition() {
        if (infoListener != null) infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, (long) position, null));
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (stateListener != null) stateListener.onStateChanged(newState);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getPlayedDuration() {
        return playedUs;
    }

    @Override
    public void setSpeed(float speed) {
        // The time played so far counts at the old speed.
        if (state == started) advance();
        this.speed = speed;
        if (state == started) scheduleTick();
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setVolume(float volume) {
        // The volume is only stored, since no sound is made. The SDK player applies it to its
        // audio.
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        // The mode is only stored, since nothing is drawn. The SDK player uses it to fit the video
        // to the surface.
        this.scaleMode = scaleMode;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is kept but never drawn to, whereas the SDK player renders frames onto it.
        this.surface = surface;
    }

    @Override
    public void surfaceChanged() {
        // Nothing is drawn, so a new surface size needs no work.
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        // The colour is only stored. The SDK player fills the area around the video with it.
        videoBackgroundColor = color;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingListener = listener;
    }
}
