/*
 * Downloads an M3U8 stream through DownloadHelper, records it in the Room video table and plays
 * the stored file with AliPlayer. initView has to run first: it registers the fragment with
 * EventBus and Aria, builds the player and wires both buttons, and onDestroyView undoes each of
 * these steps. Download progress reaches the screen as DownloadEventBus events filtered by
 * downloadUrl, and a COMPLETE event schedules playback of the stored file path. Player callbacks
 * and the TextureView listener feed state text, playback percentage and the render surface between
 * the player and the layout.
 */
package com.jalvano.app.ui.test

import android.annotation.SuppressLint
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.Toast
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.jalvano.app.application.AppApplication
import com.jalvano.app.application.AppFragment
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.FragmentM3u8TestBinding
import com.jalvano.app.download.DownloadConst
import com.jalvano.app.download.DownloadEventBus
import com.jalvano.app.download.DownloadHelper
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDataBase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.UUID

class M3u8TestFragment : AppFragment<M3u8TestActivity, FragmentM3u8TestBinding, BaseViewModel>(),
    DownloadTaskListener {

    /**
     * Created in initPlayer, which initView calls, so onPause and onDestroyView rely on initView
     * having run before them.
     */
    private lateinit var aliPlayer: AliPlayer
    /**
     * Stays 0 until startDownload runs in this fragment instance, then holds DownloadHelper's
     * result, which is -1 when the task could not be created.
     */
    private var downloadTaskId: Long = 0
    /**
     * Set only by the download button, and kept afterwards as the key for filtering download
     * events and for the database lookups after a download.
     */
    private var downloadUrl = ""
    /**
     * Regenerated with a random prefix on each startDownload, so every download gets its own
     * series and episode names.
     */
    private var seriesName = ""
    private var episodeName = ""
    /**
     * Kept so the same Surface passed to the player can be released when the texture is destroyed.
     */
    private var playerSurface: Surface? = null

    override fun initView() {
        EventBus.getDefault().register(this)
        Aria.download(this).register()

        initPlayer()

        // The trimmed text is stored in downloadUrl before the download starts, so events for this
        // task pass the URL filter in onDownloadEvent.
        mViewBinding?.btnDownload?.setOnClickListener {
            downloadUrl = mViewBinding?.etM3u8Url?.text.toString().trim()
            startDownload(downloadUrl)
        }

        mViewBinding?.btnPlay?.setOnClickListener {
            val url = mViewBinding?.etM3u8Url?.text.toString().trim()
            if (url.isEmpty()) {
                Toast.makeText(context, "请输入M3U8地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Any nonzero id takes the else branch, including -1 from a failed start, and that
            // branch looks up the last download URL rather than the current input.
            if (downloadTaskId == 0L) {
                // 本次未发起下载时，按输入的地址查找已缓存的视频
                val video = VideoDataBase.get(AppApplication.instance).videoDao().findByDownloadUrl(url);
                // Playback needs both a row and downloadState equal to -1; the non-null assertion
                // on filePath assumes such rows always carry a path.
                if (video != null && video.downloadState == -1) {
                    playLocalFile(video.filePath!!)
                } else {
                    Toast.makeText(context, "未找到缓存的视频，请先下载", Toast.LENGTH_SHORT).show()
                }
            } else {
                val video = VideoDataBase.get(AppApplication.instance).videoDao().findByDownloadUrl(downloadUrl);
                if (video != null && video.downloadState == -1) {
                    playLocalFile(video.filePath!!)
                } else {
                    Toast.makeText(context, "视频正在下载中，请等待下载完成", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // 初始状态显示自定义控制条
        mViewBinding?.controlLayout?.visibility = View.VISIBLE
    }

    override fun initData() {
        mViewBinding?.etM3u8Url?.setText("http://video.example/storage/short_video/test/1.m3u8")
    }

    fun initPlayer() {
        // Listeners are attached before any data source is set, so the first prepare already
        // reports through them.
        aliPlayer = AliPlayerFactory.createAliPlayer(context)

        // 配置播放器
        aliPlayer.setOnStateChangedListener { newState ->
            activity?.runOnUiThread {
                when (newState) {
                    IPlayer.paused -> mViewBinding?.tvStatus?.text = "状态: 暂停播放"
                    IPlayer.started -> mViewBinding?.tvStatus?.text = "状态: 开始播放"
                    IPlayer.prepared -> mViewBinding?.tvStatus?.text = "状态: 准备完成"
                    IPlayer.stopped -> mViewBinding?.tvStatus?.text = "状态: 停止播放"
                    IPlayer.completion -> mViewBinding?.tvStatus?.text = "状态: 播放完成"
                    IPlayer.error -> mViewBinding?.tvStatus?.text = "状态: 播放出错"
                    else -> {
                    }
                }
            }
        }

        aliPlayer.setOnErrorListener { errorInfo ->
            activity?.runOnUiThread {
                val errorMsg = errorInfo.msg
                mViewBinding?.tvStatus?.text = "播放错误: $errorMsg"
                Toast.makeText(context, "播放错误: $errorMsg", Toast.LENGTH_SHORT).show()
            }
            // Runs on the callback thread, outside the posted UI block, so the player is stopped
            // even when no activity is attached.
            aliPlayer.stop()
        }

        aliPlayer.setOnPreparedListener {
            // prepare() in playLocalFile leads here, so preparing a source is enough to start
            // playback.
            aliPlayer.start()
        }

        aliPlayer.setOnCompletionListener {
            // After playback completes, the position is rewound to the start of the stream.
            aliPlayer.seekTo(0)
        }

        // 添加进度更新监听
        aliPlayer.setOnInfoListener { infoBean ->
            if (infoBean.code == InfoCode.CurrentPosition) {
                val currentPosition = infoBean.extraValue
                val duration = aliPlayer.duration
                if (duration > 0) {
                    // The position is scaled before the division so integer math keeps the
                    // percentage: a position of 30000 with a duration of 120000 gives 30000 * 100
                    // / 120000 = 25. The duration check above prevents division by zero before the
                    // length is known.
                    val progress = (currentPosition * 100 / duration).toInt()
                    activity?.runOnUiThread {
                        mViewBinding?.progressBar?.setProgress(progress)
                        mViewBinding?.tvProgress?.text = "$progress%"
                    }
                }
            }
        }

        // 添加缓冲监听
        aliPlayer.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                activity?.runOnUiThread {
                    mViewBinding?.tvStatus?.text = "状态: 正在缓冲"
                }
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
                activity?.runOnUiThread {
                    mViewBinding?.tvStatus?.text = "状态: 缓冲中 $percent%"
                }
            }

            override fun onLoadingEnd() {
                activity?.runOnUiThread {
                    mViewBinding?.tvStatus?.text = "状态: 缓冲完成"
                }
            }
        })

        aliPlayer.isAutoPlay = true

        // 设置TextureView
        mViewBinding?.textureView?.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // The player can render only once the TextureView has a SurfaceTexture, so the
                    // Surface is wrapped and handed over here, not in initPlayer.
                    playerSurface = Surface(surface)
                    aliPlayer.setSurface(playerSurface)
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // Tells the player the output size changed, so it can adapt rendering to the
                    // new dimensions.
                    aliPlayer.surfaceChanged()
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    // The player is detached before the Surface is released, so it never renders
                    // into a released surface.
                    aliPlayer.setSurface(null)
                    playerSurface?.release()
                    playerSurface = null
                    // Returning true lets the TextureView release the SurfaceTexture.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
    }

    override fun onPause() {
        super.onPause()
        // Only pauses; playback does not resume on its own when the fragment returns.
        aliPlayer.pause()
    }

    override fun onDestroyView() {
        // The player is stopped and released before the listeners are unregistered and before the
        // base class tears down the view.
        aliPlayer.stop()
        aliPlayer.release()
        EventBus.getDefault().unregister(this)
        Aria.download(this).unRegister()
        super.onDestroyView()
    }

    fun startDownload(url: String) {
        // The first eight characters of a random UUID. Episode names draw on a second UUID, so
        // series and episode prefixes differ.
        val id = UUID.randomUUID().toString().substring(0, 8)
        seriesName = "test_series_$id"
        episodeName = "test_episode_${UUID.randomUUID().toString().substring(0, 8)}"

        // 更新UI
        mViewBinding?.tvStatus?.text = "状态: 开始下载"
        mViewBinding?.progressBar?.progress = 0
        mViewBinding?.tvProgress?.text = "0%"

        // 开始下载测试
        VideoDataBase.get(AppApplication.instance).videoDao().insertVideo(
            Video(
                seriesName,
                "测试视频",
                episodeName,
                "",
                0,
                url
            )
        )

        downloadTaskId = DownloadHelper.startDownload(
            seriesName,
            episodeName,
            url
        )

        // DownloadHelper signals a failed task creation with -1; any other value is shown to the
        // user as the new task id.
        if (downloadTaskId == -1L) {
            Toast.makeText(
                context,
                "下载任务创建失败",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                context,
                "下载任务已创建: $downloadTaskId",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    @SuppressLint("SdCardPath")
    fun playLocalFile(filePath: String) {
        mViewBinding?.tvStatus?.text = "状态: 准备播放本地文件"
        // The custom control bar is hidden once local playback begins; initView makes it visible
        // again only when the view is rebuilt.
        mViewBinding?.controlLayout?.visibility = View.GONE

        Log.e("AliPlay", AppApplication.instance.filesDir.absolutePath)

        val source = UrlSource()
        // The local file path is used as the source URI, and prepare() then triggers the prepared
        // listener, which starts playback.
        source.uri = filePath
        aliPlayer.setDataSource(source)
        aliPlayer.prepare()
    }

    /**
     * 生成M3U8文件
     * @param tsDir TS文件目录
     * @param m3u8File 输出M3U8文件
     */
    fun generateM3U8(tsDir: File, m3u8File: File) {
        // Only names ending in .ts are kept, sorted by file name. listFiles returns null for a
        // missing or non-directory path, and that case throws just as an empty listing does.
        val tsFiles = tsDir.listFiles { file -> isTsFile(file) }?.sortedBy { it.name }
        if (tsFiles.isNullOrEmpty()) {
            throw RuntimeException("No TS files found")
        }

        val sb = StringBuilder()
        sb.append("#EXTM3U").append('\n')
        sb.append("#EXT-X-VERSION:3").append('\n')
        // Every segment is declared as 6.0 seconds below, within this fixed target duration of 10,
        // whatever each file's real length is.
        sb.append("#EXT-X-TARGETDURATION:10").append('\n')
        sb.append("#EXT-X-MEDIA-SEQUENCE:0").append('\n')

        tsFiles.forEach { file ->
            sb.append("#EXTINF:6.0,").append('\n')
            // Entries hold only the file name, so a player resolves them relative to the playlist,
            // and m3u8File has to sit in the same directory as the segments.
            sb.append(file.name).append('\n')
        }

        sb.append("#EXT-X-ENDLIST").append('\n')
        m3u8File.writeText(sb.toString())
    }

    // 判断是否为TS文件
    private fun isTsFile(file: File): Boolean {
        return file.name.endsWith(".ts")
    }

    // 下载完成后播放已下载的视频
    private fun playDownloadedVideo(video: Video) {
        playLocalFile(video.filePath!!)
    }

    /**
     * Sticky delivery means that registering in initView also receives the most recent
     * DownloadEventBus event posted as sticky, and the URL filter below drops it unless it matches
     * downloadUrl.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDownloadEvent(event: DownloadEventBus) {
        // Events with no task or no entity URL are dropped, as are events for any download other
        // than the one this screen started.
        val task = event.task ?: return
        val url = task.downloadEntity?.url ?: return
        if (url != downloadUrl) {
            return
        }

        // Event types outside these seven cases leave the screen unchanged.
        when (event.type) {
            DownloadConst.START -> {
                mViewBinding?.tvStatus?.text = "状态: 开始下载"
            }

            DownloadConst.DOWNLOADING -> {
                val progress = task.percent
                mViewBinding?.progressBar?.progress = progress
                mViewBinding?.tvProgress?.text = "$progress% (${task.convertSpeed})"
                mViewBinding?.tvStatus?.text = "状态: 下载中"
            }

            DownloadConst.PREPARE -> {
                mViewBinding?.tvStatus?.text = "状态: 准备下载"
            }

            DownloadConst.COMPLETE -> {
                mViewBinding?.progressBar?.progress = 100
                mViewBinding?.tvProgress?.text = "100%"
                mViewBinding?.tvStatus?.text = "状态: 下载完成"

                val video =
                    VideoDataBase.get(AppApplication.instance).videoDao()
                        .findByDownloadUrl(downloadUrl)
                // Playback is scheduled on the root view one second later; if the binding is
                // already gone, nothing is posted.
                if (video != null && video.filePath != null) {
                    // 延迟1秒后开始播放
                    mViewBinding?.root?.postDelayed({
                        playDownloadedVideo(video)
                    }, 1000)
                }
            }

            DownloadConst.FAIL -> {
                mViewBinding?.tvStatus?.text = "状态: 下载失败"
            }

            DownloadConst.CANCEL -> {
                mViewBinding?.tvStatus?.text = "状态: 下载取消"
            }

            DownloadConst.STOP -> {
                mViewBinding?.tvStatus?.text = "状态: 暂停下载"
            }
        }
    }

    // 实现DownloadTaskListener的空方法
    override fun onWait(task: DownloadTask?) {}
    /**
     * Aria invokes these callbacks because the fragment is registered in initView, but they do
     * nothing; the screen updates only from onDownloadEvent.
     */
    override fun onPre(task: DownloadTask?) {}
    override fun onTaskPre(task: DownloadTask?) {}
    override fun onTaskStart(task: DownloadTask?) {}
    override fun onTaskRunning(task: DownloadTask?) {}
    override fun onTaskResume(task: DownloadTask?) {}
    override fun onTaskStop(task: DownloadTask?) {}
    override fun onTaskCancel(task: DownloadTask?) {}
    override fun onTaskFail(task: DownloadTask?, e: Exception?) {}
    override fun onTaskComplete(task: DownloadTask?) {}
    override fun onNoSupportBreakPoint(task: DownloadTask?) {}
}
