/*
 * Builds the single-column variant of the purchase dialog, with the same layout, selection flow,
 * pay-type toggle and five-value callback as BuyTheaterDialog. Its setData always uses a vertical
 * list and a dp_552 width. Unlike the grid builder, it keeps options of every type, does no
 * interleaving, and keeps its adapter and updatePayTypeIcons private. A tapped available option
 * stores the values the pay button sends, and setData hides the pay-way panel so that a fresh
 * choice is needed.
 */
package com.jalvano.app.dialog.buytheater

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.Toaster
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.DialogBuyTheaterBinding
import com.jalvano.app.dialog.buytheater.adapter.BuyTheaterAdapter
import com.jalvano.app.entity.BuyOptionsBean
import com.jalvano.app.utils.FormatNumberUtils

class BuyTheaterPortraitDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        private lateinit var price: String
        private lateinit var count: String
        private lateinit var goodsPrice: String
        private lateinit var goodsName: String
        private val adapter by lazy(LazyThreadSafetyMode.NONE) { BuyTheaterAdapter() }
        private var payType = 301
        private val binding: DialogBuyTheaterBinding

        init {
            setContentView(R.layout.dialog_buy_theater)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
            // Binding needs the content view set above, since contentView is force-unwrapped.
            binding = DialogBuyTheaterBinding.bind(contentView!!)
            initListeners()
        }

        private fun initListeners() {
            binding.rvList.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val buyOptions = adapter.data[position]
                // A zero isAvailable shows a toast and keeps any earlier selection and its values.
                if (buyOptions.isAvailable==0){
                    Toaster.show("剧集不足十集，无法购买")
                    return@setOnItemClickListener
                }
                price = buyOptions.currentPrice
                // count carries the option's optionUid, which becomes the callback's second
                // argument.
                count = buyOptions.optionUid
                goodsName = buyOptions.btnText
                goodsPrice = buyOptions.symbol + FormatNumberUtils.removeExcessZeros(buyOptions.currentPrice)
                binding.tvPayTitle.text = goodsPrice
                binding.tvPayName.text = goodsName
                binding.clPayWay.visibility = View.VISIBLE
            }

            binding.llAlipay.setOnClickListener {
                payType = 301
                updatePayTypeIcons()
            }

            binding.llAw.setOnClickListener {
                payType = 104
                updatePayTypeIcons()
            }
            binding.tvPay.setOnClickListener {
                // Nothing happens on tap while no callback has been set.
                callback?.invoke(price, count, payType, goodsName, goodsPrice)
            }
        }

        private var callback: ((String, String, Int, String, String) -> Unit)? = null

        fun setCallback(callback: (String, String, Int, String, String) -> Unit): Builder {
            this.callback = callback
            return this
        }

        private fun updatePayTypeIcons() {
            // Any payType besides 301 or 104 leaves the icons as they are.
            when (payType) {
                301 -> {
                    binding.ivAlipay.setImageResource(R.drawable.icon_state_checked)
                    binding.ivAw.setImageResource(R.drawable.icon_state_uncheck)
                }
                104 -> {
                    binding.ivAlipay.setImageResource(R.drawable.icon_state_uncheck)
                    binding.ivAw.setImageResource(R.drawable.icon_state_checked)
                }
            }
        }

        fun setData(list: List<BuyOptionsBean>){
            // A new LinearLayoutManager is set on each call, giving one vertical column whatever
            // the orientation.
            binding.rvList.layoutManager = LinearLayoutManager(context)
            // The list is cast to MutableList because setNewInstance takes that type; type -1
            // items are not filtered here, unlike the grid builder.
            adapter.setNewInstance(list as MutableList<BuyOptionsBean>)
            //隐藏支付方式，等待重新选择
            binding.clPayWay.visibility = View.GONE
            setWidth(binding.rvList.context.resources.getDimensionPixelSize(R.dimen.dp_552))
        }
    }
}
