/*
 * Binds Series entries into fixed-size theater cards with a name, episode labels and a cover
 * image. Setting itemWidth or itemHeight rebinds every row with the new size.
 * episodeLabelVisibility both hides group_set and decides whether the episode texts are filled in.
 * Each cover URL that is loaded is recorded in loadedUrls, which clearLoadedUrls empties. Recycled
 * rows drop their drawable.
 */
package com.jalvano.app.ui.theater.adapter

import android.view.View
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.entity.Series
import com.jalvano.app.utils.load
import com.ruffian.library.widget.RImageView
import java.util.Collections
import java.util.HashSet

class ListContentAdapter : BaseQuickAdapter<Series, BaseViewHolder>(R.layout.item_theater_content), LoadMoreModule {

    // 作为 group_set 的可见性，VISIBLE 时显示
    var episodeLabelVisibility: Int = View.VISIBLE

    /**
     * The setter rebinds all rows so every visible card picks up the new size.
     */
    var itemWidth = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var itemHeight = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // 线程安全的Set
    private val loadedUrls = Collections.synchronizedSet(HashSet<String>())

    fun clearLoadedUrls() {
        loadedUrls.clear()
    }


    override fun convert(holder: BaseViewHolder, item: Series) {
        val layoutParams = holder.itemView.layoutParams
        // A height of 0 or less keeps the layout's own height. The width, however, is always
        // applied, even when it is 0.
        if(itemHeight>0) {
            layoutParams.height = itemHeight
        }
        layoutParams.width = itemWidth
        holder.itemView.layoutParams = layoutParams
        holder.getView<Group>(R.id.group_set).visibility = episodeLabelVisibility
        holder.setText(R.id.tv_name,item.toString()+"")
            .setText(R.id.tv_episodes,item.totalEpisodeText)
            .setText(R.id.tv_name,item.seriesName)

        // 加载封面图片
        val imageView = holder.getView<RImageView>(R.id.iv_theater_cover)
        var url =item.coverText
        imageView.tag = url

        if (url != null) {
            if (imageView.tag == url) {
                imageView.load(url)
                loadedUrls.add(url)
            }
        } else {
            // URL为空，清除图片
            imageView.setImageDrawable(null)
        }

        // Example: totalEpisode 80 and upEpisode 40 show "更新至" and "第40集". When both are 80, the
        // code shows "全80集" and empties tv_new_set.
        if(episodeLabelVisibility==View.VISIBLE) {
            holder.setText(R.id.tv_last_play,"第"+item.viewEpisodeNumber+"集")
            if (item.totalEpisode == item.upEpisode) {
                holder.setText(R.id.view2, "全" + item.totalEpisode + "集")
                    .setText(R.id.tv_new_set,"")
            }else{
                holder.setText(R.id.view2, "更新至")
                    .setText(R.id.tv_new_set,"第"+item.upEpisode+"集")
            }
        }

    }

    // 重写onViewRecycled方法，确保ViewHolder被回收时清除图片
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Any exception from the view lookup is swallowed, so recycling always completes.
        try {
            val imageView = holder.getView<RImageView>(R.id.iv_theater_cover)
            if(imageView!=null) {
                imageView.setImageDrawable(null)
            }
        }catch (e:Exception){

        }
    }
}
