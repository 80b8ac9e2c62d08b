/*
 * Shows CategoryBean entries as single-choice filter chips, with each chip's selected state taken
 * from the bean's isSelected flag. A click clears the previously tracked bean and marks the tapped
 * one. It then rebinds both rows with a "selection" payload and passes the choice to
 * onItemSelectedListener.
 */
package com.jalvano.app.ui.theater.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.entity.CategoryBean
import com.ruffian.library.widget.RTextView

class CategoryAdapter :
    BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_theater_filter) {

    var onItemSelectedListener: ((CategoryBean, Int) -> Unit)? = null


    /**
     * Starts at 0, so row 0 counts as selected before any tap, and tapping it does nothing until
     * another row is chosen.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: CategoryBean) {
        holder.getView<RTextView>(R.id.tv_filter).isSelected = item.isSelected

        val text = holder.getView<RTextView>(R.id.tv_filter)
        text.text = item.categoryName
        text.isSelected = item.isSelected

        text.setOnClickListener {
            // The position is looked up in the data at click time. Example: selectedPosition is 0
            // and row 2 is tapped, so row 0 is cleared, selectedPosition becomes 2 and the
            // listener gets (item, 2).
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
     * A partial rebind only updates the selected look; the text and click listener stay from the
     * full bind.
     */
    override fun convert(holder: BaseViewHolder, item: CategoryBean, payloads: List<Any>) {
        if (payloads.isNotEmpty() && payloads.contains("selection")) {
            holder.getView<RTextView>(R.id.tv_filter).isSelected = item.isSelected
        }
    }
}
