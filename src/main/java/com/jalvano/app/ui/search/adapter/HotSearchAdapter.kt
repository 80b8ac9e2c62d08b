/*
 * Binds each HotSearchBean to item_hot_search by putting its content into tv_content. No click
 * handling or other fields are set here.
 */
package com.jalvano.app.ui.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.entity.HotSearchBean

/**
 * 热门搜索词
 */
class HotSearchAdapter : BaseQuickAdapter<HotSearchBean, BaseViewHolder>(R.layout.item_hot_search) {

    override fun convert(holder: BaseViewHolder, item: HotSearchBean) {
        holder.setText(R.id.tv_content, item.content)
    }
}
