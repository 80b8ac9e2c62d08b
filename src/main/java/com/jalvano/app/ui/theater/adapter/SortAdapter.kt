/*
 * Shows SortBean options as single-choice chips, each chip marked selected from the bean's
 * isSelected flag. A tap moves the selection from the tracked row to the tapped row. Both rows are
 * refreshed with a "selection" payload, and the new choice goes to onItemSelectedListener.
 */
package com.jalvano.app.ui.theater.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.entity.SortBean
import com.ruffian.library.widget.RTextView

class SortAdapter: BaseQuickAdapter<SortBean, BaseViewHolder>(R.layout.item_theater_filter) {

    var onItemSelectedListener: ((SortBean, Int) -> Unit)? = null


    /**
     * Assumes row 0 is selected at start, so a first tap on row 0 changes nothing and fires no
     * callback.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: SortBean) {
        holder.getView<RTextView>(R.id.tv_filter).isSelected = item.isSelected

        val text  = holder.getView<RTextView>(R.id.tv_filter)
        text.text = item.name
        text.isSelected = item.isSelected

        text.setOnClickListener {


            // The index is resolved from the data when clicked. Example: with selectedPosition 1,
            // tapping row 3 unmarks row 1, marks row 3 and invokes the listener with (item, 3).
            val holderPosition = getItemPosition(item)
            if (selectedPosition != holderPosition) {
                // 取消之前选中的
                if (selectedPosition >= 0) {
                    data[selectedPosition].isSelected = false
                    notifyItemChanged(selectedPosition, "selection")
                }
                // 设置当前选中
                selectedPosition = holderPosition
                item.isSelected = true
                notifyItemChanged(selectedPosition, "selection")

                if (item.isSelected) {
                    onItemSelectedListener?.invoke(item, holderPosition)
                }
            }
        }
    }

    /**
     * Payload binds only restyle the selection, keeping the name and click listener from the last
     * full bind.
     */
    override fun convert(holder: BaseViewHolder, item: SortBean, payloads: List<Any>) {
        if (payloads.isNotEmpty() && payloads.contains("selection")) {
            holder.getView<RTextView>(R.id.tv_filter).isSelected = item.isSelected
        }
    }
}
