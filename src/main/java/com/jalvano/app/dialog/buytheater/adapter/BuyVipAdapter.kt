/*
 * Binds one purchase option per row of the option list. Each bind sets the current price with a
 * currency-symbol prefix, the button text and the original price with strike-through. It also sets
 * a discount label that is hidden when its text is empty. The buy button gets a plain color when
 * the option is unavailable and a drawable otherwise.
 */
package com.jalvano.app.dialog.buytheater.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvano.app.R
import com.jalvano.app.entity.BuyOptionsBean
import com.jalvano.app.utils.FormatNumberUtils
import com.jalvano.app.utils.TextUtils
import com.ruffian.library.widget.RTextView

class BuyVipAdapter : BaseQuickAdapter<BuyOptionsBean, BaseViewHolder>(R.layout.item_buy_theater){
    override fun convert(holder: BaseViewHolder, item: BuyOptionsBean) {
        // The label is hidden only when its text is empty.
        holder.getView<TextView>(R.id.tv_discount_percentage).visibility = if (item.discountText.isEmpty()) View.GONE else View.VISIBLE
        // The full price text and its "symbol + space" prefix are passed separately, with a size
        // resource, to `TextUtils.differentTextSize`.
        holder.setText(R.id.tv_normal_price,
                    TextUtils.differentTextSize(
                        context,
                        "${item.symbol} ${FormatNumberUtils.removeExcessZeros(item.currentPrice)}",
                        "${item.symbol} ",
                        R.dimen.sp_20
                    ))
            .setText(R.id.tv_buy,item.btnText)
            .setText(R.id.tv_discount_price,
                TextUtils.differentTextSize(
                    context,
                    FormatNumberUtils.removeExcessZeros(item.originalPrice),
                    "${item.symbol} ",
                    R.dimen.sp_10
                ))
            .setText(R.id.tv_discount_percentage, item.discountText)
            .run {
               // Assigning rather than adding the flag leaves strike-through as the only paint
               // flag on this view, on every bind.
               holder.getView<TextView>(R.id.tv_discount_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        // Both branches set a background so that a recycled row never keeps the previous option's
        // availability look.
        if (item.isAvailable == 0){
            holder.getView<RTextView>(R.id.tv_buy).helper.setBackgroundColorNormal(context.resources.getColor(R.color.main_speed_check_bg))
        } else {
            holder.getView<RTextView>(R.id.tv_buy).helper.setBackgroundDrawableNormal(AppCompatResources.getDrawable(context, R.drawable.bg_open_vip))
        }

    }



}
