/*
 * Renders Episode items as numbered tiles in a grid. The tile background and the iv_un_lock icon
 * depend on three things, checked in order: the selected flag, whether resource_url_text is empty,
 * and resource_type. A separate download marker follows isDownload.
 */
package com.jalvano.app.ui.theater.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.entity.Episode
import com.ruffian.library.widget.RTextView

class TheaterSelectSetAdapter: BaseQuickAdapter<Episode, BaseViewHolder>(R.layout.item_select_set) {
    override fun convert(holder: BaseViewHolder, item: Episode) {
        holder.setText(R.id.tv_set_num,item.episode_number.toString())

        // A selected episode gets the highlight colour and no lock icon, whatever its URL or type.
        if (item.selected==1) {
            holder.getView<RTextView>(R.id.tv_set_num).helper.setBackgroundColorNormal(context.getColor(R.color.color_415ef7))
            holder.getView<View>(R.id.iv_un_lock).visibility = View.GONE
        } else {

            // With no resource URL, type 2 gets the dimmed colour plus the lock icon. Any other
            // type gets the plain colour without the lock.
            if(item.resource_url_text.isEmpty()){
                if (item.resource_type == 2) {
                    holder.getView<RTextView>(R.id.tv_set_num).helper.setBackgroundColorNormal(context.getColor(R.color.color_5c4cb3_60))
                    holder.getView<View>(R.id.iv_un_lock).visibility = View.VISIBLE
                }else{
                    holder.getView<RTextView>(R.id.tv_set_num).helper.setBackgroundColorNormal(context.getColor(R.color.color_0cffffff))
                    holder.getView<View>(R.id.iv_un_lock).visibility = View.GONE
                }
            }else{
                holder.getView<RTextView>(R.id.tv_set_num).helper.setBackgroundColorNormal(context.getColor(R.color.color_0cffffff))
                holder.getView<View>(R.id.iv_un_lock).visibility = View.GONE
            }
        }
        // The comparison with true treats both false and null as not downloaded.
        holder.getView<View>(R.id.iv_download_state).visibility =
            if (item.isDownload == true) View.VISIBLE else View.GONE
    }


}
