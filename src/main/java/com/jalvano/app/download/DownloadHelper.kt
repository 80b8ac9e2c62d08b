/*
 * Wraps one Aria download receiver to start, stop, cancel and resume video downloads and to report
 * their progress. At creation, each task stores a JSON-encoded DownloadIncomingBean in its extend
 * field. The lookups by episodeId parse that JSON from the tasks in the receiver's list and act on
 * the first match. Plain files are saved under saveUrl in one folder per series, while m3u8
 * streams use a folder built by M3u8Utils. Resuming an m3u8 task rebuilds the same folder and
 * option from the stored bean before calling resume.
 */
package com.jalvano.app.download

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.inf.IEntity
import com.arialyy.aria.util.CommonUtil
import com.jalvano.app.application.AppApplication
import com.jalvano.app.utils.GsonUtils
import com.jalvano.app.utils.M3u8Utils
import java.io.File

object DownloadHelper {

    /**
     * Base folder is app-specific external storage, or internal files/Videos when that is
     * unavailable; init then moves it into a "Video" subfolder, making any missing level.
     */
    var saveUrl: String = AppApplication.instance.getExternalFilesDir(null)?.path ?: (AppApplication.instance.filesDir.absolutePath + "/Videos")

    private val downloadReceiver = Aria.download(AppApplication.instance)

    /**
     * Runs once, when the object is first used, so saveUrl already points at the Video folder
     * before any start or resume builds a path from it.
     */
    init {
        //视频保存目录
        val videoFolder = File(saveUrl, "Video")
        if (!videoFolder.exists()) {
            videoFolder.mkdirs()
        }
        // Every later path now sits under Video, e.g. a base of "/x/files" becomes
        // "/x/files/Video".
        saveUrl = videoFolder.path
    }

    //停止下载
    fun stopDownload(taskId: Long) {
        downloadReceiver.load(taskId).ignoreCheckPermissions().stop()
    }

    //停止下载
    fun stopDownload(episodeId: String) {
        // Scans the tasks in order and parses each extend field; the first task whose stored
        // episodeId matches wins, and no match or a null list makes the call do nothing.
        downloadReceiver.taskList?.firstOrNull {
            GsonUtils.jsonToBean(it.str, DownloadIncomingBean::class.java).episodeId == episodeId
        }?.let {
            downloadReceiver.load(it.id).ignoreCheckPermissions().stop()
        }
    }

    //取消下载
    fun cancelDownload(taskId: Long, isDeleteLocalFile: Boolean = false) {
        downloadReceiver.load(taskId).ignoreCheckPermissions().cancel(isDeleteLocalFile)
    }

    //取消下载
    fun cancelDownload(episodeId: String, isDeleteLocalFile: Boolean = false) {
        // Same first-match lookup as stopDownload by episode; isDeleteLocalFile is passed to
        // cancel unchanged.
        downloadReceiver.taskList?.firstOrNull {
            GsonUtils.jsonToBean(it.str, DownloadIncomingBean::class.java).episodeId == episodeId
        }?.let {
            downloadReceiver.load(it.id).ignoreCheckPermissions().cancel(isDeleteLocalFile)
        }
    }

    //开始下载
    fun startDownload(seriesId: String, episodeId: String, downloadUrl: String): Long {
        //检查视频文件夹是否存在
        File(saveUrl, seriesId).apply {
            // mkdir makes only this one level, so it depends on init having already created the
            // Video folder.
            if (!exists()) {
                mkdir()
            }
        }

        // Both branches store the same bean JSON, so later lookups by episode work whether the URL
        // is an m3u8 stream or a plain file.
        val taskId: Long = if (M3u8Utils.isM3u8Url(downloadUrl)) {
            val folder = M3u8Utils.createM3u8Folder(saveUrl, seriesId, episodeId)
            val saveFilePath = M3u8Utils.getM3u8IndexFilePath(folder)
            val m3u8Option = M3u8Utils.createM3u8Option(folder.path)

            downloadReceiver.load(downloadUrl)
                .setFilePath(saveFilePath)
                .m3u8VodOption(m3u8Option)
                .ignoreFilePathOccupy()
                .ignoreCheckPermissions()
                .setExtendField(GsonUtils.beanToJson(DownloadIncomingBean(seriesId, episodeId, downloadUrl)))
                .create()

        } else {
            val fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1)
            // Gives saveUrl/seriesId/fileName, e.g. ".../Video/s1/ep1.mp4", inside the folder
            // checked above.
            val saveFilePath = "${File(saveUrl, seriesId).path}/${fileName}"

            downloadReceiver.load(downloadUrl)
                .setFilePath(saveFilePath)
                .ignoreFilePathOccupy()
                .ignoreCheckPermissions()
                .setExtendField(GsonUtils.beanToJson(DownloadIncomingBean(seriesId, episodeId, downloadUrl)))
                .create()
        }
        return taskId
    }

    //恢复下载
    fun resumeDownload(taskId: Long) {
        val downloadEntity = downloadReceiver.getDownloadEntity(taskId)
        if (downloadEntity != null) {
            val bean = GsonUtils.jsonToBean(downloadEntity.str, DownloadIncomingBean::class.java)

            // The option is rebuilt from the stored series and episode ids, so it points at the
            // same folder that startDownload used.
            if (M3u8Utils.isM3u8Url(bean.downloadUrl)) {
                val folder = M3u8Utils.createM3u8Folder(saveUrl, bean.seriesId, bean.episodeId)
                val m3u8Option = M3u8Utils.createM3u8Option(folder.path)
                downloadReceiver.load(taskId).m3u8VodOption(m3u8Option).ignoreCheckPermissions().resume()

            } else {
                downloadReceiver.load(taskId).ignoreCheckPermissions().resume()
            }

        } else {
            // With no stored entity there is no bean to read, so the task is resumed without an
            // m3u8 option.
            downloadReceiver.load(taskId).ignoreCheckPermissions().resume()
        }
    }

    //恢复下载
    fun resumeDownload(episodeId: String) {
        downloadReceiver.taskList?.firstOrNull {
            GsonUtils.jsonToBean(it.str, DownloadIncomingBean::class.java).episodeId == episodeId
        }?.let {
            // The matched task's JSON is parsed again here to get the URL and ids that choose the
            // resume path.
            val downloadBean = GsonUtils.jsonToBean(it.str, DownloadIncomingBean::class.java)

            //m3u8
            if (M3u8Utils.isM3u8Url(downloadBean.downloadUrl)) {

                val folder = M3u8Utils.createM3u8Folder(saveUrl, downloadBean.seriesId, downloadBean.episodeId)
                val m3u8Option = M3u8Utils.createM3u8Option(folder.path)
                downloadReceiver.load(it.id).m3u8VodOption(m3u8Option).ignoreCheckPermissions().resume()

            } else {
                downloadReceiver.load(it.id).ignoreCheckPermissions().resume()
            }
        }
    }

    /**
     * 根据下载任务id 获取 下载的最新下载状态封装为 表格详情
     */
    fun getDownloadBean(taskId: Long): DownloadBean? {
        val downloadEntity = downloadReceiver.getDownloadEntity(taskId)

        return downloadEntity?.let {
            val downloadBean = GsonUtils.jsonToBean(it.str, DownloadIncomingBean::class.java)

            DownloadBean(
                taskId = it.id,
                state = it.state,
                fileSize = it.fileSize,
                speed = it.convertSpeed ?: ""
            )
        }
    }

    /**
     * 根据视频id 获取 下载的最新下载状态封装为 表格详情
     */
    fun getDownloadBean(episodeId: String): DownloadBean? {
        downloadReceiver.taskList?.run {
            this.forEach {
                val downloadBean = GsonUtils.jsonToBean(it.str, DownloadIncomingBean::class.java)

                if (downloadBean.episodeId == episodeId) {
                    // Returning from inside forEach ends the whole function at the first match;
                    // null is returned only when no task matches or the list is null.
                    return DownloadBean(
                        taskId = it.id,
                        state = it.state,
                        fileSize = it.fileSize,
                        speed = it.convertSpeed ?: ""
                    )
                }
            }

        }

        return null
    }

    /**
     * 获取所有下载任务，封装为有利于表格详情的数据结构
     */
    fun getAllDownloadList(): List<DownloadBean> {

        val list = mutableListOf<DownloadBean>()

        downloadReceiver.taskList?.forEach {
            val downloadBean = GsonUtils.jsonToBean(it.str, DownloadIncomingBean::class.java)

            list.add(
                DownloadBean(
                    taskId = it.id,
                    state = it.state,
                    fileSize = it.fileSize,
                    speed = CommonUtil.formatFileSize(it.speed.toDouble())
                )
            )
        }

        return list

    }

    fun getAllCompleteDownloadList(): List<String> {
        val list = mutableListOf<String>()

        downloadReceiver.taskList?.forEach {
            val downloadBean = GsonUtils.jsonToBean(it.str, DownloadIncomingBean::class.java)

            //1 = 下载完成
            if (it.state == IEntity.STATE_COMPLETE) {
                list.add(downloadBean.episodeId)
            }

        }

        return list
    }
}
