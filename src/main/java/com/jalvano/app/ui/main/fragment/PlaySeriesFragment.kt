/*
 * Plays one series or episode page inside a paged host and reports watch logs through the
 * activity-scoped MainViewModel. The paging adapter hands in the page data through
 * initSmartFragmentData, and that call must come before initData. initView must also come before
 * initData, because it creates the player, wires its callbacks and binds the TextureView surface.
 * initData then resolves a URL and prepares the source. Player callbacks keep playerState,
 * currentPosition and playStartTime current and forward progress, pause and next-episode requests
 * to MainActivity. Sticky PlayChangeEvents pause pages whose tempPosition doesn't match, and
 * change playback or the source on the page that does.
 */
package com.jalvano.app.ui.main.fragment

import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.IPlayer.OnLoadingStatusListener
import com.aliyun.player.IPlayer.ScaleMode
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
import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.main.MainViewModel
import com.jalvano.app.ui.main.PlayerConst
import com.jalvano.app.utils.DeviceUtil
import com.jalvano.app.utils.UserInfoUtils
import com.jalvano.app.utils.XKeyValue
import com.smart.adapter.interf.SmartFragmentImpl

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlaySeriesFragment : AppFragment<MainActivity, FragmentPlayViewItemBinding, BaseViewModel>(), SmartFragmentImpl<VideoInfo> {

    private lateinit var videoInfo: VideoInfo
    private lateinit var aliPlayer: AliPlayer
    /**
     * Index into Series.episode_list. resolvePlayUrl moves it to the first episode whose selected
     * is 1; otherwise it keeps its previous value, which starts at 0.
     */
    var episodeIndex = 0
    /**
     * Last position from a CurrentPosition info event; the prepare started by loadForSeek seeks
     * back to it.
     */
    var currentPosition = 0L
    /**
     * True from onFragmentResume until onPause; onPrepared starts playback only while it is set.
     */
    private var isResumed = false
    /**
     * Set by loadForSeek and cleared by the next onPrepared, so the seek happens once.
     */
    private var pendingSeek = false
    /**
     * Last state from the state listener; the tap toggle and onFragmentResume branch on it.
     */
    private var playerState = 0
    /**
     * Wall-clock milliseconds at the first started state; reportCompletion does nothing while it
     * is still 0.
     */
    private var playStartTime = 0L
    private var pendingStart = false
    private var lastLogTime = 0L
    /**
     * Wraps the TextureView's SurfaceTexture; it is released and cleared when the texture is
     * destroyed.
     */
    private var playerSurface: Surface? = null
    private lateinit var mainViewModel: MainViewModel

    /**
     * Finds the series and episode ids, returning early if a Series has no episode at
     * episodeIndex. It reports only when played and total duration both truncate to a nonzero
     * value.
     */
    private fun reportWatchLog() {
        var seriesId: Int
        var episodeId: Int
        when (val info = videoInfo) {
            is Series -> {
                seriesId = info.seriesId
                episodeId = (info.episode_list.getOrNull(episodeIndex) ?: return).episode_id
            }

            is Episode -> {
                seriesId = info.series_id
                episodeId = info.episode_id
            }

            else -> return
        }
        // Integer division truncates: a playedDuration of 2,500,000 gives 2, and 999,999 gives 0,
        // which skips the report.
        val playedDuration = aliPlayer.playedDuration / 1000000
        val duration = aliPlayer.duration / 1000
        if (playedDuration.toInt() == 0) return
        if (duration.toInt() == 0) return
        mainViewModel.reportLog(seriesId, episodeId)
    }

    /**
     * Called only from onCompletion, so it always sends the completed flag 1 with the total
     * duration and the device details.
     */
    private fun reportDuration() {
        var seriesId: Int
        var episodeId: Int
        var episodeNumber: Int
        when (val info = videoInfo) {
            is Series -> {
                seriesId = info.seriesId
                episodeId = info.episode_list[episodeIndex].episode_id
                episodeNumber = info.episode_list[episodeIndex].episode_number
            }

            is Episode -> {
                seriesId = info.series_id
                episodeId = info.episode_id
                episodeNumber = info.episode_number
            }

            else -> return
        }
        
        // For example, a player duration of 59,999 truncates to 59.
        val duration = (aliPlayer.duration / 1000).toInt()
        val deviceModel = DeviceUtil.getDeviceModel()
        val cpuName = DeviceUtil.getCpuInfo()
        val memoryInfo = DeviceUtil.getMemoryInfo(AppApplication.instance.applicationContext)
        val androidVersion = DeviceUtil.getAndroidVersion()
        
        mainViewModel.reportDurationLog(
            seriesId,
            episodeId,
            episodeNumber,
            duration,
            1, // isPlayedCompleted = 1
            deviceModel,
            cpuName,
            memoryInfo,
            androidVersion
        )
    }

    /**
     * Called from onPause, and skipped until playback has started at least once.
     */
    private fun reportCompletion() {
        if (playStartTime == 0L) return
        
        var seriesId: Int
        var episodeId: Int
        var episodeNumber: Int
        when (val info = videoInfo) {
            is Series -> {
                seriesId = info.seriesId
                episodeId = info.episode_list[episodeIndex].episode_id
                episodeNumber = info.episode_list[episodeIndex].episode_number
            }

            is Episode -> {
                seriesId = info.series_id
                episodeId = info.episode_id
                episodeNumber = info.episode_number
            }

            else -> return
        }
        
        val duration = aliPlayer.duration / 1000
        val playedDuration = (aliPlayer.playedDuration / 1000000)
        // A player duration of 100,000 gives 100, and a playedDuration of 90,000,000 gives 90, so
        // the ratio is 90.0 and the flag is 1. A playedDuration of 84,000,000 gives 84.0, so the
        // flag is 0.
        val watchedRatio = if (duration > 0) (playedDuration.toDouble() / duration) * 100 else 0.0
        if (duration.toInt() == 0) return
        if (playedDuration.toInt() == 0) return
        val isPlayedCompleted = if (watchedRatio >= 85) 1 else 0
        // The same truncated value as playedDuration, sent as the watch time.
        val watchTime = (aliPlayer.playedDuration / 1000000).toInt()
        val deviceModel = DeviceUtil.getDeviceModel()
        val cpuName = DeviceUtil.getCpuInfo()
        val memoryInfo = DeviceUtil.getMemoryInfo(AppApplication.instance.applicationContext)
        val androidVersion = DeviceUtil.getAndroidVersion()
        mainViewModel.reportDurationLog(seriesId, episodeId, episodeNumber, watchTime, isPlayedCompleted, deviceModel, cpuName, memoryInfo, androidVersion)
    }

    private fun applyScaleMode(scaleMode: ScaleMode) {
        aliPlayer.setScaleMode(scaleMode)
    }

    /**
     * playStartTime is set only on the first started state, because the check requires it to still
     * be 0.
     */
    private fun onPlayerStateChanged(fragment: PlaySeriesFragment, state: Int) {
        fragment.playerState = state
        if (state == IPlayer.started && fragment.playStartTime == 0L) {
            fragment.playStartTime = System.currentTimeMillis()
            fragment.pendingStart = false
        }
    }

    /**
     * Every error stops the player; the error details are not read.
     */
    private fun onPlayerError(fragment: PlaySeriesFragment, info: ErrorInfo) {
        fragment.aliPlayer.stop()
    }

    private fun onPrepared(fragment: PlaySeriesFragment) {
        // Playback starts before any pending seek is applied. Only the resumed (current) page
        // starts; an offscreen page stays prepared until its page is selected.
        if (fragment.isResumed) fragment.aliPlayer.start()
        // After a reload from loadForSeek, the host's dialog is dismissed and playback jumps back
        // to the saved currentPosition.
        if (fragment.pendingSeek) {
            fragment.attachActivity?.dismissDialog()
            fragment.aliPlayer.seekTo(fragment.currentPosition)
            fragment.pendingSeek = false
        }
        fragment.attachActivity?.showPaused(false)
    }

    /**
     * Both reports run before stop, while the player still holds the played and total durations.
     * The host then gets the finished episodeIndex to choose what plays next.
     */
    private fun onCompletion(fragment: PlaySeriesFragment) {
        fragment.reportWatchLog()
        fragment.reportDuration()
        fragment.aliPlayer.stop()
        fragment.attachActivity?.playNext(fragment.episodeIndex)
    }

    /**
     * Only CurrentPosition events are used. Saving extraValue lets a later loadForSeek seek back
     * to it, and the host gets it for its progress display.
     */
    private fun onPlayerInfo(fragment: PlaySeriesFragment, bean: InfoBean) {
        if (bean.code == InfoCode.CurrentPosition) {
            fragment.currentPosition = bean.extraValue
            fragment.attachActivity?.playSeek(fragment.videoInfo, bean, fragment.aliPlayer.duration)
        }
    }

    /**
     * A touch-down pauses when the state is started and starts in any other state. Returning false
     * leaves the touch event unconsumed.
     */
    private fun onTextureTouch(fragment: PlaySeriesFragment, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 点击暂停

            if (fragment.playerState == IPlayer.started) {
                fragment.aliPlayer.pause()
                fragment.attachActivity?.showPaused(true)
            } else {
                fragment.attachActivity?.showPaused(false)
                fragment.aliPlayer.start()
            }
        }
        return false
    }

    /**
     * Same load as loadSource, but the pendingSeek flag makes onPrepared seek to the saved
     * currentPosition.
     */
    private fun loadForSeek() {
        pendingSeek = true
        val source = UrlSource()
        source.setUri(resolvePlayUrl(videoInfo))
        aliPlayer.setDataSource(source)
        aliPlayer.prepare()
    }

    private fun loadSource() {
        val source = UrlSource()
        source.setUri(resolvePlayUrl(videoInfo))
        aliPlayer.setDataSource(source)
        aliPlayer.prepare()
    }

    /**
     * The host's mSolutionType picks the URL: 2 gives resource_url_text, 3 the 1080 field, and 1,
     * any other value or no host the 480 field. It also updates episodeIndex and the stored series
     * id. An empty episode list returns an empty string before the database lookup.
     */
    private fun resolvePlayUrl(info: VideoInfo): String {
        val solutionType = attachActivity?.mSolutionType ?: 1
        var url = ""
        when (info) {
            is Series -> {
                if (info.episode_list.isEmpty()) return ""
                for (i in 0 until info.episode_list.size) {
                    if (info.episode_list[i].selected == 1) {
                        episodeIndex = i
                        break
                    }
                }
                val currentEpisode = info.episode_list[episodeIndex]
                UserInfoUtils.setSeriesId(currentEpisode.series_id.toString())
                url = when (solutionType) {
                    1 -> currentEpisode.resource_url_480_text
                    2 -> currentEpisode.resource_url_text
                    3 -> currentEpisode.resource_url_1080_text
                    else -> currentEpisode.resource_url_480_text
                }
            }

            is Episode -> {
                UserInfoUtils.setSeriesId(info.series_id.toString())
                url = when (solutionType) {
                    1 -> info.resource_url_480_text
                    2 -> info.resource_url_text
                    3 -> info.resource_url_1080_text
                    else -> info.resource_url_480_text
                }
            }
        }
        // A download row that matches the remote URL and has downloadState -1 supplies its
        // filePath; with a null path the remote URL stays.
        val video = VideoDataBase.get(AppApplication.instance).videoDao().findByDownloadUrl(url)
        if (video != null && video.downloadState == -1) {
            url = video.filePath ?: url
        }
        return url
    }


    /**
     * Autoplay is off, so prepare alone doesn't start playback; onPrepared starts it only if the
     * page is resumed.
     */
    override fun initData() {
        val source = UrlSource()
        source.setUri(resolvePlayUrl(videoInfo))
        aliPlayer.setDataSource(source)
        aliPlayer.prepare()

    }

    override fun initSmartFragmentData(bean: VideoInfo) {
        videoInfo = bean
    }

    override fun initView() {
        // Scoped to the activity, so every page shares one MainViewModel with the host.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        aliPlayer = AliPlayerFactory.createAliPlayer(context)
        aliPlayer.setVideoBackgroundColor(android.R.color.transparent)
        // 设置状态变化监听器
        aliPlayer.setOnStateChangedListener { onPlayerStateChanged(this, it) }
        // 设置播放器错误监听器
        aliPlayer.setOnErrorListener { onPlayerError(this, it) }
        // 设置播放器准备监听器
        aliPlayer.setOnPreparedListener { onPrepared(this) }
        aliPlayer.setOnCompletionListener { onCompletion(this) }
        // 设置播放器信息监听器
        aliPlayer.setOnInfoListener { onPlayerInfo(this, it) }
        // 设置加载状态监听器
        aliPlayer.setOnLoadingStatusListener(object : OnLoadingStatusListener {
            override fun onLoadingBegin() {
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
            }

            override fun onLoadingEnd() {
            }
        })
        // Starting is left to onPrepared, onFragmentResume, the tap toggle and play events.
        aliPlayer.setAutoPlay(false);
        aliPlayer.setVideoBackgroundColor(Color.TRANSPARENT);
        mViewBinding?.wallpaperImage?.alpha = 0.8f;
        mViewBinding?.wallpaperImage?.setColorFilter(
            Color.WHITE,
            android.graphics.PorterDuff.Mode.DST_OVER
        ); 		//白色绘制在图片下层

        // 设置 TextureView 透明
        mViewBinding?.textureView?.isOpaque = false;

        // 设置 wallpaperImage 背景为黑色
        mViewBinding?.wallpaperImage?.setBackgroundColor(Color.BLACK);
        mViewBinding?.textureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // The player renders into this Surface until onSurfaceTextureDestroyed detaches
                // it.
                playerSurface = Surface(surface)
                aliPlayer.setSurface(playerSurface)
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Tells the player the render area changed size.
                aliPlayer.surfaceChanged()
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                aliPlayer.setSurface(null)
                playerSurface?.release()
                playerSurface = null
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

        }
        mViewBinding?.textureView?.setOnTouchListener { v, event ->
            onTextureTouch(
                this,
                v,
                event
            )
        }
        // Registered last: a sticky event is delivered here, and it needs the player.
        EventBus.getDefault().register(this)
    }

    /**
     * Stops and then releases the player, and unregisters from the event bus before the base class
     * tears down the view.
     */
    override fun onDestroyView() {
        aliPlayer.stop()
        aliPlayer.release()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Speed and volume come from the host, defaulting to 1.0 when it is absent.
     */
    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        isResumed = true
        // Resuming restarts a paused player or re-prepares a stopped one, and any other
        // state is left alone.
        when (playerState) {
            IPlayer.paused -> {
                aliPlayer.start()
            }

            IPlayer.stopped -> {
                aliPlayer.prepare()
            }
        }

        aliPlayer.setSpeed(attachActivity?.speed ?: 1.0f)
        aliPlayer.setVolume(attachActivity?.volume ?: 1.0f)
        // Any stored scale value other than aspect-fit gives aspect-fill.
        if (XKeyValue.getString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FIT) == PlayerConst.SCALE_ASPECT_FIT) {
            applyScaleMode(ScaleMode.SCALE_ASPECT_FIT)
        } else {
            applyScaleMode(ScaleMode.SCALE_ASPECT_FILL)
        }
    }

    /**
     * Both reports read the player's durations before the pause. Clearing isResumed stops a later
     * onPrepared from starting this offscreen page.
     */
    override fun onPause() {
        super.onPause()
        reportWatchLog()
        reportCompletion()
        isResumed = false
        // 暂停播放器
        aliPlayer.pause()
    }

    /**
     * Sticky, so the last posted event is delivered as soon as the page registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playChange(event: PlayChangeEvent) {
        // For a page whose tempPosition differs from the event's trackId, only state 0 has an
        // effect, and it always pauses whatever the value.
        if (event.trackId != ((videoInfo as? Series)?.tempPosition ?: (videoInfo as? Episode)?.tempPosition)) {
            if (event.state == 0) {
                aliPlayer.pause()
            }
            return
        }
        // Each state needs its own value type, or the cast throws: 0 takes a Boolean (true starts,
        // anything else pauses), -1 a Long seek target, 2 a Float speed, 1 a ScaleMode, 3 a Float
        // volume, and 10 and 11 a VideoInfo. State 13 reads no value.
        when (event.state) {
            0 -> {
                if (event.value == true) {
                    aliPlayer.start()
                } else {
                    aliPlayer.pause()
                }
            }

            -1 -> {
                aliPlayer.seekTo(event.value as Long)
            }

            2 -> {
                aliPlayer.setSpeed(event.value as Float)
            }

            1 -> {
                applyScaleMode(event.value as ScaleMode)
            }

            3 -> {
                aliPlayer.setVolume(event.value as Float)
            }

            10 -> {
                // Only replaces the data; the new source plays after the next load.
                videoInfo = event.value as VideoInfo
            }

            11 -> {
                videoInfo = event.value as VideoInfo
                // Replaces the data and reloads it at once, without seeking back.
                loadSource()
            }

            13 -> {
                loadForSeek()
            }
        }
    }

}
