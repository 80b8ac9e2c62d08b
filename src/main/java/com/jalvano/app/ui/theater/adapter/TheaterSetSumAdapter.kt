/*
 * Shows TheaterSetSumBean labels as single-choice tabs. Each full bind copies a pre-selected
 * bean's index into selectedPosition, so selection set in the data is picked up. Taps clear the
 * tracked tab and mark the new one, then refresh both with a "selection" payload and call
 * onItemSelectedListener.
 */
package com.jalvano.app.ui.theater.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.entity.TheaterSetSumBean
import com.ruffian.library.widget.RTextView

class TheaterSetSumAdapter: BaseQuickAdapter<TheaterSetSumBean, BaseViewHolder>(R.layout.item_sum_textview) {

    var onItemSelectedListener: ((TheaterSetSumBean, Int) -> Unit)? = null


    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: TheaterSetSumBean) {

        // Example: if the data arrives with item 4 marked, binding row 4 sets selectedPosition to
        // 4. A later tap then clears row 4 and not row 0.
        if(item.isSelected){
            selectedPosition= getItemPosition(item)
        }

        val text = holder.getView<RTextView>(R.id.tv_sum)

        text.text = item.text
        text.isSelected = item.isSelected

        text.setOnClickListener {

            // The position is taken at click time. Tapping the already tracked tab does nothing,
            // and the listener is not called.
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
     * Payload rebinds touch only the selected state, leaving the text and the listener in place.
     */
    override fun convert(holder: BaseViewHolder, item: TheaterSetSumBean, payloads: List<Any>) {
        if (payloads.isNotEmpty() && payloads.contains("selection")) {
            holder.getView<RTextView>(R.id.tv_sum).isSelected = item.isSelected
        }
    }

}
