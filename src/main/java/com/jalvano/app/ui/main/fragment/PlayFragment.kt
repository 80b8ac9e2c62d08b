/*
 * Plays one Series or Episode on a paged screen with its own AliPlayer drawn into a TextureView.
 * initSmartFragmentData stores the item, initView builds the player, its listeners and the surface
 * handling and then registers for PlayChangeEvent, and initData resolves a URL (preferring a
 * finished local download) and prepares. The player callbacks keep playState and lastPosition,
 * which the touch handler, onPause and the event handler read to start, pause, seek or reload. On
 * pause and at completion the page sends watch reports to the activity's MainViewModel, and
 * onDestroyView releases the player and surface and unregisters.
 */
package com.jalvano.app.ui.main.fragment

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.jalvano.app.application.AppApplication
import com.jalvano.app.application.AppFragment
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.FragmentPlayViewItemBinding
import com.jalvano.app.entity.Episode
import com.jalvano.app.entity.Series
import com.jalvano.app.event.PlayChangeEvent
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.main.MainViewModel
import com.jalvano.app.ui.main.PlayerConst
import com.jalvano.app.utils.DeviceUtil
import com.jalvano.app.utils.UserInfoUtils
import com.jalvano.app.utils.XKeyValue
import com.smart.adapter.interf.SmartFragmentImpl

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * videoInfo and aliPlayer are lateinit, so initSmartFragmentData must run before initView
 * registers for sticky events, because playChange reads videoInfo. Both must run before initData,
 * the reports or any event.
 */
class PlayFragment : AppFragment<MainPlayActivity, FragmentPlayViewItemBinding, BaseViewModel>(), SmartFragmentImpl<VideoInfo> {
    lateinit var aliPlayer: AliPlayer
    /**
     * Index into a Series' episode_list. getPlayUrl sets it from the selected episode, and the
     * three report methods read it, so reports name the episode last resolved for playback.
     */
    private var episodeIndex = 0
    /**
     * Last state from the state-changed listener. It is compared with IPlayer.started to choose
     * between pause and start, and with IPlayer.stopped to re-prepare.
     */
    var playState = 0
    /**
     * Updated from CurrentPosition info only while playing; a reload seeks back to it once the
     * player is prepared.
     */
    private var lastPosition = 0L
    /**
     * True from onFragmentResume until onPause; onPlayerPrepared starts playback only while it is
     * set.
     */
    private var isResumed = false
    /**
     * Set by reloadSource and cleared on the next prepare, so only that one prepare seeks to
     * lastPosition and closes the activity's dialog.
     */
    private var seekPending = false
    /**
     * Only a weak handle to the Surface wrapping the texture, kept so the Surface can be released
     * when the texture or view goes away.
     */
    private var surfaceRef: WeakReference<Surface>? = null

    private lateinit var videoInfo: VideoInfo
    /**
     * Taken from the activity's ViewModelProvider, so all pages of the same activity share it.
     */
    private lateinit var mainViewModel: MainViewModel


    private fun onPlayerStateChanged(state: Int) {
        playState = state
    }

    private fun onPlayerError(info: ErrorInfo) {
        aliPlayer.stop()
    }

    /**
     * Each prepare clears the paused indicator, whether or not playback started; a pending seek
     * after a reload happens here.
     */
    private fun onPlayerPrepared() {
        // Only the resumed (current) page starts; an offscreen page waits for its play event.
        if (isResumed) aliPlayer.start()
        //等待中。。。
        if (seekPending) {
            getAttachActivity()?.dismissDialog()
            aliPlayer.seekTo(lastPosition)
            seekPending = false
        }
        getAttachActivity()?.showPaused(false)
    }

    /**
     * Both reports run before the rewind and the activity's playNext, so they read the player's
     * values for the playback that just ended.
     */
    private fun onPlayerCompletion() {
        reportPlayLog()
        reportDuration()
        aliPlayer.seekTo(0)
        getAttachActivity()?.playNext()
    }

    /**
     * Info in any state other than started is ignored, so lastPosition keeps the last position
     * seen while playing; extraValue carries the position.
     */
    private fun onPlayerInfo(bean: InfoBean) {
        if (playState == IPlayer.started) {
            if (bean.code == InfoCode.CurrentPosition) {
                bean.let {
                    getAttachActivity()?.playSeek(videoInfo, it, aliPlayer.duration)
                    lastPosition = it.extraValue
                }
            }
        }
    }


    /**
     * A press toggles by playState: started pauses and shows the paused indicator, any other state
     * starts. Returning false leaves the touch unconsumed.
     */
    private fun onTextureTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (playState == IPlayer.started) {
                aliPlayer.pause()
                getAttachActivity()?.showPaused(true)
            } else {
                getAttachActivity()?.showPaused(false)
                aliPlayer.start()
            }
        }
        return false
    }


    /**
     * Needs the player from initView. With autoplay off, prepare only loads the source, and
     * onPlayerPrepared decides whether to start.
     */
    override fun initData() {
        val urlSource = UrlSource()
        urlSource.uri = getPlayUrl(videoInfo)
        aliPlayer.setDataSource(urlSource)
        aliPlayer.prepare()
    }

    /**
     * Resolves ids like reportPlayProgress, then sends the whole duration divided by 1000 as
     * watchDuration with isSuccess fixed at 1. A Series whose episodeIndex is past its list sends
     * nothing.
     */
    fun reportDuration() {
        val seriesId: Int
        val episodeId: Int
        val episodeNumber: Int

        when (videoInfo) {
            is Series -> {
                val series = videoInfo as Series
                seriesId = series.seriesId
                val currentEpisode = series.episode_list.getOrNull(episodeIndex) ?: return
                episodeId = currentEpisode.episode_id
                episodeNumber = currentEpisode.episode_number
            }

            is Episode -> {
                val episode = videoInfo as Episode
                seriesId = episode.series_id
                episodeId = episode.episode_id
                episodeNumber = episode.episode_number
            }

            else -> return
        }
        val totalDuration = (aliPlayer.duration / 1000).toInt()

        val deviceModel = DeviceUtil.getDeviceModel()
        val deviceCpu = DeviceUtil.getCpuInfo()
        val deviceRam = DeviceUtil.getMemoryInfo(AppApplication.instance.applicationContext)
        val osVersion = DeviceUtil.getAndroidVersion()
        mainViewModel.reportDurationLog(
            seriesId = seriesId,
            episodeId = episodeId,
            episodeNumber = episodeNumber,
            watchDuration = totalDuration,
            isSuccess = 1,
            deviceModel = deviceModel,
            deviceCpu = deviceCpu,
            deviceRam = deviceRam,
            osVersion = osVersion
        )
    }

    /**
     * Sends the played amount and whether at least 85 percent was watched. Nothing is sent when
     * the duration or the played amount divides down to zero.
     */
    fun reportPlayProgress() {
        val seriesId: Int
        val episodeId: Int
        val episodeNumber: Int

        when (videoInfo) {
            is Series -> {
                val series = videoInfo as Series
                seriesId = series.seriesId
                val currentEpisode = series.episode_list.getOrNull(episodeIndex) ?: return
                episodeId = currentEpisode.episode_id
                episodeNumber = currentEpisode.episode_number
            }

            is Episode -> {
                val episode = videoInfo as Episode
                seriesId = episode.series_id
                episodeId = episode.episode_id
                episodeNumber = episode.episode_number
            }

            else -> return
        }

        val totalDuration = aliPlayer.duration / 1000

        val watchDuration = aliPlayer.playedDuration / 1000000
        // Example: duration 120000 and playedDuration 105000000 give totalDuration 120,
        // watchDuration 105 and progress 87.5, so isSuccess is 1. A playedDuration of 90000000
        // gives 75 and isSuccess 0.
        val progress = if (totalDuration > 0) {
            watchDuration.toDouble() / totalDuration * 100
        } else {
            0.0  // 防止除零
        }

        // These checks come after progress is computed, so a zero duration returns without ever
        // reporting the guarded 0.0.
        if (totalDuration.toInt() == 0) return
        if (watchDuration.toInt() == 0) return

        // 判断是否看完
        val isSuccess = if (progress >= 85) 1 else 0


        // Same division as watchDuration, narrowed to Int for the view model.
        val watchTime = (aliPlayer.playedDuration / 1000000).toInt()

        val deviceModel = DeviceUtil.getDeviceModel()
        val deviceCpu = DeviceUtil.getCpuInfo()
        val deviceRam = DeviceUtil.getMemoryInfo(AppApplication.instance.applicationContext)
        val osVersion = DeviceUtil.getAndroidVersion()
        mainViewModel.reportDurationLog(
            seriesId = seriesId,
            episodeId = episodeId,
            episodeNumber = episodeNumber,
            watchDuration = watchTime,
            isSuccess = isSuccess,
            deviceModel = deviceModel,
            deviceCpu = deviceCpu,
            deviceRam = deviceRam,
            osVersion = osVersion
        )
    }


    /**
     * Stop, release and Surface release share one try, so an exception skips the rest of that
     * block but still lets unregistration and the super call run.
     */
    override fun onDestroyView() {
        try {
            aliPlayer.stop()
            aliPlayer.release()
            surfaceRef?.get()?.release()
            surfaceRef = null
        } catch (e: Exception) {

        }
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun initView() {
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        aliPlayer = AliPlayerFactory.createAliPlayer(context)
        aliPlayer.setOnStateChangedListener { onPlayerStateChanged(it) }
        aliPlayer.setOnErrorListener { onPlayerError(it) }
        aliPlayer.setOnPreparedListener { onPlayerPrepared() }
        aliPlayer.setOnCompletionListener { onPlayerCompletion() }
        aliPlayer.setOnInfoListener { onPlayerInfo(it) }
        aliPlayer.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {}

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {}

            override fun onLoadingEnd() {}


        })

        // Autoplay stays off: onPlayerPrepared starts the prepare of initData on the current page.
        aliPlayer.setAutoPlay(false)
        // The texture view is non-opaque and the video background transparent, so whatever lies
        // behind the TextureView shows where no video is drawn.
        aliPlayer.setVideoBackgroundColor(Color.TRANSPARENT)
        getMViewBinding()?.wallpaperImage?.alpha = 0.8f
        getMViewBinding()?.wallpaperImage?.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_OVER)

        getMViewBinding()?.textureView?.isOpaque = false
        getMViewBinding()?.wallpaperImage?.setBackgroundColor(Color.BLACK)

        getMViewBinding()?.textureView?.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                // A new Surface is made whenever the texture becomes available; the player draws
                // into it and only a weak reference is kept.
                override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
                    val surface = Surface(st)
                    surfaceRef = WeakReference(surface)
                    aliPlayer.setSurface(surface)
                }

                // Tells the player the texture size changed so it can lay out the video again.
                override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {
                    aliPlayer.surfaceChanged()
                }

                override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                    // The player is detached before the Surface is released, so it no longer
                    // renders into it; true lets the TextureView release the SurfaceTexture.
                    aliPlayer.setSurface(null)
                    surfaceRef?.get()?.release()
                    surfaceRef = null
                    return true
                }

                override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
            }
        getMViewBinding()?.textureView?.setOnTouchListener { v, event -> onTextureTouch(v, event) }
        // Registered last: a sticky event is delivered here, and it needs the player.
        EventBus.getDefault().register(this)
    }

    /**
     * The only place videoInfo is assigned.
     */
    override fun initSmartFragmentData(bean: VideoInfo) {
        this.videoInfo = bean
    }

    /**
     * A stopped player, e.g. after onPlayerError, is prepared again here. The first resume relies
     * on onPlayerPrepared or the page's play event, and later ones start explicitly.
     */
    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        isResumed = true
        //准备播放
        if (playState == IPlayer.stopped) {
            // Re-prepares a stopped player. Because isResumed is already true, onPlayerPrepared
            // starts it.
            aliPlayer.prepare()
        }
        //播放
        if (!first) {
            aliPlayer.start()
        }
        val activity = getAttachActivity()
        // Speed and volume are re-read from the activity on each resume, so a page picks up
        // changes made while it was away; without an activity both are 1.
        aliPlayer.speed = activity?.speed ?: 1f
        aliPlayer.volume = activity?.volume ?: 1f
        // A missing PLAYER_SCALE entry defaults to aspect fit; any stored value other than
        // SCALE_ASPECT_FIT gives aspect fill.
        if (XKeyValue.getString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FIT) == PlayerConst.SCALE_ASPECT_FIT) {
            applyScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
        } else {
            applyScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
        }
    }

    /**
     * isResumed is cleared first, so a prepare that finishes while paused does not start playback.
     * Both reports are sent before pausing.
     */
    override fun onPause() {
        super.onPause()
        isResumed = false
        reportPlayLog()
        reportPlayProgress()
        //暂停
        if (playState == IPlayer.started) {
            aliPlayer.pause()
        }

    }

    /**
     * Sticky delivery hands the last posted event to the page on registration, and handling runs
     * on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playChange(event: PlayChangeEvent) {
        // tempPosition identifies this page. An event for another trackId matters only when its
        // state is 0, and then this page pauses whatever the value is. Example: trackId 3, state
        // 0, value true pauses the page with tempPosition 2 while page 3 starts.
        val trackId = (videoInfo as? Episode)?.tempPosition ?: (videoInfo as? Series)?.tempPosition
        if (event.trackId != trackId) {
            if (event.state == 0) {
                aliPlayer.pause()
            }
            return
        }
        // The value's type depends on state: Long for -1, Boolean for 0, IPlayer.ScaleMode for 1,
        // Float for 2 and 3. A mismatched type throws ClassCastException, and unlisted states are
        // ignored.
        when (event.state) {
            -1 -> {
                aliPlayer.seekTo(event.value as Long)
            }

            0 -> {
                // Any value other than true, including null, pauses.
                if (event.value == true) {
                    aliPlayer.start()
                } else {
                    aliPlayer.pause()
                }
            }

            1 -> {
                val scaleMode = event.value as IPlayer.ScaleMode
                applyScaleMode(scaleMode)
            }

            2 -> {
                aliPlayer.speed = event.value as Float
            }

            3 -> {
                aliPlayer.volume = event.value as Float
            }

            14 -> {
                reloadSource()
            }
        }
    }

    private fun applyScaleMode(scaleMode: IPlayer.ScaleMode) {
        aliPlayer.setScaleMode(scaleMode)
    }

    /**
     * Resolves the URL again, so a changed mSolutionType or a download finished since initData
     * takes effect. seekPending makes onPlayerPrepared return to lastPosition.
     */
    private fun reloadSource() {
        seekPending = true
        val urlSource = UrlSource()
        urlSource.uri = getPlayUrl(videoInfo)
        aliPlayer.setDataSource(urlSource)
        aliPlayer.prepare()
    }

    /**
     * Picks the episode, records its series id through UserInfoUtils, and chooses a URL by
     * solutionType. It then swaps in the local filePath when the video database has a record for
     * that URL with downloadState -1 and a non-null path.
     */
    private fun getPlayUrl(videoInfo: VideoInfo): String {
        var playUrl = ""
        // solutionType 1 gives 480, 2 gives resource_url_text, 3 gives 1080, and anything else
        // falls back to 480. With no activity the value is 1.
        val solutionType = getAttachActivity()?.mSolutionType ?: 1

        if (videoInfo is Series) {
            val episodeList = videoInfo.episode_list
            // An empty list returns before episodeIndex, UserInfoUtils or the database are
            // touched.
            if (episodeList.isEmpty()) return ""
            // Keep the previous index when no episode is marked as selected
            val selectedIndex = episodeList.indexOfFirst { it.selected == 1 }
            if (selectedIndex != -1) {
                episodeIndex = selectedIndex
            }
            val episode = episodeList[episodeIndex]
            UserInfoUtils.setSeriesId(episode.series_id.toString())
            playUrl = when (solutionType) {
                1 -> episode.resource_url_480_text
                2 -> episode.resource_url_text
                3 -> episode.resource_url_1080_text
                else -> episode.resource_url_480_text
            }
        } else if (videoInfo is Episode) {
            val episode = videoInfo
            UserInfoUtils.setSeriesId(episode.series_id.toString())
            playUrl = when (solutionType) {
                1 -> episode.resource_url_480_text
                2 -> episode.resource_url_text
                3 -> episode.resource_url_1080_text
                else -> episode.resource_url_480_text
            }
        }
        // The lookup is keyed by the chosen remote URL, so a download only replaces the stream
        // when it was made from that same URL.
        val videoDao = VideoDataBase.get(AppApplication.instance).videoDao()
        videoDao.findByDownloadUrl(playUrl)?.let { video ->
            if (video.downloadState == -1) {
                video.filePath?.let { playUrl = it }
            }
        }
        return playUrl
    }

    /**
     * Sends only the ids, and only when both the played and total durations are non-zero after
     * division; onPause and onPlayerCompletion call it.
     */
    private fun reportPlayLog() {

        val seriesId: Int
        val episodeId: Int

        when (videoInfo) {
            is Series -> {
                val series = videoInfo as Series
                seriesId = series.seriesId
                val currentEpisode = series.episode_list.getOrNull(episodeIndex) ?: return
                episodeId = currentEpisode.episode_id
            }

            is Episode -> {
                val episode = videoInfo as Episode
                seriesId = episode.series_id
                episodeId = episode.episode_id
            }

            else -> return
        }

        val watchDuration = aliPlayer.playedDuration / 1000000
        val totalDuration = aliPlayer.duration / 1000
        if (watchDuration.toInt() == 0) return
        if (totalDuration.toInt() == 0) return


        mainViewModel.reportLog(
            seriesId = seriesId,
            episodeId = episodeId
        )
    }

}
