/*
 * Binds one series row in the download manager list. It loops over the row's videos to total their
 * stored file size, count the videos in state -1, and pick up the row's speed text. The speed line
 * is shown only when the bean's downloadState flag is true.
 */
package com.jalvano.app.ui.settings.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.download.DownloadHelper
import com.jalvano.app.utils.StorageUtil
import com.jalvano.app.utils.loadRoundRectangle
import java.util.Locale

class DownloadManagerAdapter : BaseQuickAdapter<DownloadManagerBean, BaseViewHolder>(R.layout.item_download_manager_content) {
    override fun convert(holder: BaseViewHolder, item: DownloadManagerBean) {
        holder.getView<ImageView>(R.id.iv_avatar).loadRoundRectangle(item.seriesCover, 2)
        holder.setText(R.id.tv_theater_name, item.seriesName)
        var fileSize: Long = 0
        var downloadCount = 0
        var speed = ""
        for (video in item.list) {
            // For example, five videos with two at -1 produce "下载任务2/5".
            if (video.downloadState == -1) downloadCount++
            if (video.downloadState == 1 && item.downloadSpeed != "0") speed = item.downloadSpeed.uppercase(Locale.ROOT)
            // Videos with an id of zero or less are skipped, and a missing DownloadHelper bean
            // adds 0 to the total.
            if (video.downloadId > 0) {
                val downloadBean = DownloadHelper.getDownloadBean(video.downloadId)
                fileSize += downloadBean?.fileSize ?: 0
            }
        }
        holder.setText(R.id.tv_size, "占用储存空间：" + StorageUtil.formatSize(fileSize))
        holder.setVisible(R.id.tv_download_speed, item.downloadState)
        // The speed stays empty unless some video is in state 1 and the row's speed is non-empty
        // and not "0".
        if (speed.isEmpty()) {
            holder.setText(R.id.tv_download_speed, "下载任务" + downloadCount + "/" + item.list.size)
        } else {
            holder.setText(R.id.tv_download_speed, "下载任务" + downloadCount + "/" + item.list.size + " 下载速度" + speed)
        }
    }
}
