/*
 * Runs a started service that works through a download queue kept in the Room video table. State 1
 * marks the active download, 0 marks records waiting to be started or resumed, 2 is set on pause
 * or on an incomplete M3U8, and -1 on completion. ensureRunning either starts the service or posts
 * a sticky HAS_NEXT event to the running instance. onStartCommand registers with EventBus and
 * advances the queue, and downloadStatus handles both HAS_NEXT and task events. A completed task
 * gets its file data saved, a DownloadFinishEvent is posted, and the next queued record starts, so
 * downloads run one at a time.
 */
package com.jalvano.app.service

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.jalvano.app.application.AppApplication
import com.jalvano.app.download.DownloadConst
import com.jalvano.app.download.DownloadEventBus
import com.jalvano.app.download.DownloadHelper
import com.jalvano.app.event.DownloadFinishEvent
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDao
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.utils.M3u8Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class DownloadService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        /**
         * 服务存活时发送粘性事件，只有在服务不存活时才会执行打开操作
         */
        fun ensureRunning() {
            val activityManager: ActivityManager = AppApplication.instance
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            val serviceList: List<ActivityManager.RunningServiceInfo> =
                activityManager.getRunningServices(Int.MAX_VALUE)

            var isRunning: Boolean = false
            // Services are matched by class name; when none matches, startService leads to
            // onStartCommand, which advances the queue itself.
            for (info: ActivityManager.RunningServiceInfo in serviceList) {
                if (info.service.className == DownloadService::class.java.name) {
                    Log.e("DownloadService", "isAlive")
                    EventBus.getDefault().postSticky(DownloadEventBus(DownloadConst.HAS_NEXT, null))
                    isRunning = true
                    break
                }
            }
            if (!isRunning) {
                AppApplication.instance
                    .startService(Intent(AppApplication.instance, DownloadService::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        Log.e("DownloadService", "onDestroy")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        pauseAllDownloads()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("DownloadService", "Start")
        // onStartCommand runs on every startService call, and EventBus throws when the same
        // subscriber registers twice, so the check is required.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        resumeNextDownload()
        // START_STICKY lets the system recreate the service after it is killed; onStartCommand
        // then runs with a null intent, re-registers and resumes the queue.
        return START_STICKY
    }

    fun pauseAllDownloads() {
        val videoDao: VideoDao = VideoDataBase.get(AppApplication.instance).videoDao()
        // Only the single state-1 record is stopped; marking it 2 keeps resumeNextDownload from
        // picking it up again, since that method only reads states 1 and 0.
        val video: Video? = videoDao.findByDownloadState(1)
        if (video != null) {
            try {
                DownloadHelper.stopDownload(video.episodeId)
                video.downloadState = 2
                videoDao.updateVideo(video)
            } catch (e: Exception) {
                Log.e("DownloadService", "pauseAllDownloads error: ${e.message}")
            }
        }
    }

    fun resumeNextDownload() {
        val videoDao = VideoDataBase.get(AppApplication.instance).videoDao()
        val video = videoDao.findByDownloadState(1)
        if (video != null) {
            // A record still in state 1, for example after the service was recreated, is resumed
            // by its downloadId instead of being started again.
            DownloadHelper.resumeDownload(video.downloadId)
            videoDao.updateVideo(video)
        } else {
            val pauseDownloadVideo = videoDao.loadAllByDownloadState(0)
            if (!pauseDownloadVideo.isNullOrEmpty()) {
                val nextDownload = pauseDownloadVideo[0]
                // A positive downloadId means a task already exists, so it is resumed. With 0,
                // startDownload returns a new id, which is stored together with state 1.
                if (nextDownload.downloadId > 0) {
                    DownloadHelper.resumeDownload(nextDownload.downloadId)
                } else {
                    nextDownload.downloadId = DownloadHelper.startDownload(
                        nextDownload.seriesId,
                        nextDownload.episodeId,
                        nextDownload.downloadUrl
                    )
                }
                nextDownload.downloadState = 1
                videoDao.updateVideo(nextDownload)
            }
        }
    }

    /**
     * With sticky delivery, a HAS_NEXT posted before registration reaches this method as soon as
     * register runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun downloadStatus(downloadEvent: DownloadEventBus?) {
        if (downloadEvent != null && downloadEvent.type == DownloadConst.HAS_NEXT) {
            val videoDao = VideoDataBase.get(AppApplication.instance).videoDao()
            val video = videoDao.findByDownloadState(1)
            // A new download starts only when none is in state 1, so repeated ensureRunning calls
            // never run two at once.
            if (video == null) {
                resumeNextDownload()
            }
            return
        }
        // Events without a task, or with a task that is not complete, such as progress updates,
        // end here.
        if (downloadEvent?.task == null || !downloadEvent.task!!.isComplete) {
            return
        }
        val videoDao = VideoDataBase.get(AppApplication.instance).videoDao()

        // The record is found by the task URL. If nothing matches, no record changes, but the
        // queue still advances below.
        val video = videoDao.findByDownloadUrl(downloadEvent.task!!.downloadEntity.url)

        if (video != null) {
            // Set first as finished; the M3U8 branch may lower it to 2.
            video.downloadState = -1
            
            if (M3u8Utils.isM3u8Url(downloadEvent.task!!.downloadEntity.url)) {
                // For M3U8, the path comes from saveUrl, seriesId and episodeId instead of the
                // task's filePath, and the size is read through the index file.
                val m3u8IndexFilePath = M3u8Utils.getM3u8IndexFilePath(DownloadHelper.saveUrl, video.seriesId, video.episodeId)
                val m3u8Folder = M3u8Utils.createM3u8Folder(DownloadHelper.saveUrl, video.seriesId, video.episodeId)
                
                video.filePath = m3u8IndexFilePath
                video.fileDir = m3u8Folder.path
                video.fileSize = M3u8Utils.getM3u8FileSize(m3u8IndexFilePath)
                
                // An incomplete index is not counted as done: the record is kept paused (state 2),
                // out of the queue.
                if (!M3u8Utils.isM3u8Valid(m3u8IndexFilePath)) {
                    Log.e("DownloadService", "M3U8文件不完整：$m3u8IndexFilePath")
                    video.downloadState = 2
                } else {
                    M3u8Utils.cleanM3u8TempFiles(m3u8IndexFilePath)
                    Log.d("DownloadService", "M3U8下载完成，共${M3u8Utils.getM3u8TsFiles(m3u8IndexFilePath).size}个分片，总大小${video.fileSize}字节")
                }
            } else {
                video.filePath = downloadEvent.task!!.filePath
                video.fileSize = File(downloadEvent.task!!.filePath).length()
            }
            
            videoDao.updateVideo(video)
            // This is posted for every matched record, including an M3U8 left in state 2.
            EventBus.getDefault().post(DownloadFinishEvent(video.seriesId))
        }
        // The handled record is no longer in state 1, so this starts the first state-0 record, if
        // any.
        resumeNextDownload()
    }
}
