/*
 * Binds each purchase option to an item_buy_theater row, showing its current price with the
 * currency symbol, its original price struck through, an optional discount label and a buy button.
 * Placeholder options (type -1) keep their slot but are drawn invisible. The button and discount
 * label colours are chosen first by isAvailable and then by type.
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

class BuyTheaterAdapter :
    BaseQuickAdapter<BuyOptionsBean, BaseViewHolder>(
        R.layout.item_buy_theater, null
    ) {
    override fun convert(holder: BaseViewHolder, item: BuyOptionsBean) {
        // A type of -1 hides the row with INVISIBLE rather than GONE, so it still takes up its
        // space in the list; returning early leaves the old texts bound, but they are not seen.
        if (item.type == -1) {
            holder.itemView.visibility = View.INVISIBLE
            return
        }
        // Holders are recycled, so a row that was hidden for a placeholder must be made visible
        // again here or it would stay blank.
        holder.itemView.visibility = View.VISIBLE
        val tv = holder.getView<RTextView>(R.id.tv_buy)
        val tvRate = holder.getView<RTextView>(R.id.tv_discount_percentage)
        // An empty discountText removes the discount badge from the layout entirely.
        holder.getView<View>(R.id.tv_discount_percentage).visibility = if (item.discountText.isEmpty()) View.GONE else View.VISIBLE
        // Both prices go through differentTextSize with the symbol followed by a space and
        // R.dimen.sp_18; the current price is prefixed with the symbol, the original price is not.
        holder
            .setText(
                R.id.tv_normal_price,
                TextUtils.differentTextSize(
                    context,
                    item.symbol + FormatNumberUtils.removeExcessZeros(item.currentPrice),
                    item.symbol + " ", R.dimen.sp_18
                )
            )
            .setText(R.id.tv_buy, item.btnText)
            .setText(
                R.id.tv_discount_price,
                TextUtils.differentTextSize(
                    context,
                    FormatNumberUtils.removeExcessZeros(item.originalPrice),
                    item.symbol + " ", R.dimen.sp_18
                )
            )
            .setText(R.id.tv_discount_percentage, item.discountText)
        // Assigns the strike-through flag so the original price reads as crossed out next to the
        // current price.
        holder.getView<TextView>(R.id.tv_discount_price).paintFlags =
            Paint.STRIKE_THRU_TEXT_FLAG //贯穿线

        //是否可选
        if (item.isAvailable == 0) {
            // An isAvailable of 0 wins over type: the button gets the flat main_speed_check_bg
            // colour and white text, whatever the type.
            holder.getView<RTextView>(R.id.tv_buy).helper.setBackgroundColorNormal(
                context.getColor(R.color.main_speed_check_bg)
            )
            tv.setTextColor(context.getColor(R.color.white))
        } else {
            // Type 2 gets its own brown-on-gold scheme; type 1 and every other type share the
            // gradient background, white text and the color_7846f2 badge.
            when (item.type) {
                1 -> {
                    tv.setTextColor(context.getColor(R.color.white))
                    holder.getView<RTextView>(R.id.tv_buy).helper.setBackgroundDrawableNormal(
                        AppCompatResources.getDrawable(context, R.drawable.bg_gradient_radius_38)
                    )
                    tvRate.helper.setBackgroundColorNormal(context.getColor(R.color.color_7846f2))
                }

                2 -> {
                    tv.setTextColor(context.getColor(R.color.color_ff7b4f00))
                    tv.helper.setBackgroundColorNormal(context.getColor(R.color.color_e0ae64))
                    tvRate.helper.setBackgroundColorNormal(context.getColor(R.color.color_ff7b4f00))
                }

                else -> {
                    tv.setTextColor(context.getColor(R.color.white))
                    holder.getView<RTextView>(R.id.tv_buy).helper.setBackgroundDrawableNormal(
                        AppCompatResources.getDrawable(context, R.drawable.bg_gradient_radius_38)
                    )
                    tvRate.helper.setBackgroundColorNormal(context.getColor(R.color.color_7846f2))
                }
            }
        }
    }
}
