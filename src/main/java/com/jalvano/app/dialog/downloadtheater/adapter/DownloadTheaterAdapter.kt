/*
 * Fills each download-choice row with the formatted size and the choice's label.
 */
package com.jalvano.app.dialog.downloadtheater.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.dialog.downloadtheater.DownBean
import com.jalvano.app.utils.StorageUtil

class DownloadTheaterAdapter :
    BaseQuickAdapter<DownBean, BaseViewHolder>(R.layout.item_download_theater, null) {

    override fun convert(holder: BaseViewHolder, item: DownBean) {
        holder.setText(R.id.tv_normal_size, StorageUtil.formatSize(item.size))
        holder.setText(R.id.tv_download, item.text)
    }

}
