// Stand-in for the Aliyun player SDK (com.aliyun.player): a small working replacement holding only
// the members this app calls. It draws no picture.
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/**
 * Units: positions, seekTo and getDuration() are in milliseconds; getPlayedDuration() is in
 * microseconds (the fragments divide it by 1_000_000 for seconds and the duration by 1000).
 * Every listener is called on the main looper.
 */
public interface IPlayer {
    // States passed to OnStateChangedListener.
    int idle = 0;
    /**
     * There is no state 1 here. The SDK's IPlayer also has one, for a player whose source is set
     * but not yet prepared.
     */
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    /**
     * The SDK's ScaleMode also has SCALE_TO_FILL, which this stub lacks.
     */
    enum ScaleMode {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    /** @param position ms */
    void seekTo(long position);

    /** Length of the source in ms (sum of its #EXTINF lines); 0 until prepared. */
    long getDuration();

    /** Media time played since the last prepare(), in microseconds. */
    long getPlayedDuration();

    void setSpeed(float speed);

    float getSpeed();

    void setVolume(float volume);

    float getVolume();

    void setScaleMode(ScaleMode scaleMode);

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    void setSurface(Surface surface);

    void surfaceChanged();

    void setVideoBackgroundColor(int color);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);
}
