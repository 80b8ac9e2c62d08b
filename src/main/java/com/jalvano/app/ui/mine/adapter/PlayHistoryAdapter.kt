/*
 * Binds each Series to the shared theater item layout by hiding group_set, filling the episode and
 * name text and loading the cover image; LoadMoreModule adds a load-more footer that the owning
 * screen drives.
 */
package com.jalvano.app.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.entity.Series
import com.jalvano.app.utils.load

/**
 *
 * 描述：历史
 */
class PlayHistoryAdapter : BaseQuickAdapter<Series, BaseViewHolder>(R.layout.item_theater_content),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Series) {
        // The group is hidden on every bind, so a reused holder never keeps it visible.
        holder.getView<Group>(R.id.group_set).visibility = View.GONE
        holder.setText(R.id.tv_name, item.toString())
            .setText(R.id.tv_episodes, item.totalEpisodeText)
            .setText(R.id.tv_name, item.seriesName)
        holder.getView<ImageView>(R.id.iv_theater_cover)
            .load(item.coverText)
    }
}
