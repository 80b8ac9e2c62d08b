/*
 * Builds a centered purchase dialog that lists buy options in a RecyclerView, lets the user pick
 * one and a pay method, then hands the choice to a caller-supplied callback. setData picks one or
 * two grid columns from screen orientation and option count, and interleaves options by type when
 * two columns are used. Tapping an available item stores its price, uid, label and formatted price
 * in the builder and reveals the pay-way panel. The two pay rows switch payType, and the pay
 * button reads the stored fields, so it relies on an item having been tapped first.
 */
package com.jalvano.app.dialog.buytheater

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.toast.Toaster
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.DialogBuyTheaterBinding
import com.jalvano.app.dialog.buytheater.adapter.BuyTheaterAdapter
import com.jalvano.app.entity.BuyOptionsBean
import com.jalvano.app.utils.FormatNumberUtils

class BuyTheaterDialog {
    class Builder(context: Context) : BaseDialog.Builder<BuyTheaterDialog.Builder>(context) {
        private lateinit var price: String
        private lateinit var count: String
        private lateinit var goodsPrice: String
        private lateinit var goodsName: String
        /**
         * Created lazily without locking; its first use is in initListeners during init, and it is
         * public so callers reach the same instance that setData fills.
         */
        val adapter by lazy(LazyThreadSafetyMode.NONE) { BuyTheaterAdapter() }
        /**
         * Starts at 301, the value the llAlipay row selects; 104, set by the llAw row, is the only
         * other value assigned.
         */
        private var payType = 301
        private val binding: DialogBuyTheaterBinding

        init {
            // setContentView must come before the bind call, because contentView is
            // force-unwrapped there and would throw if still null.
            setContentView(R.layout.dialog_buy_theater)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
            binding = DialogBuyTheaterBinding.bind(contentView!!)
            // Listeners are wired only after binding is assigned, since every handler reads it.
            initListeners()
        }

        private fun initListeners() {
            binding.rvList.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val buyOptions = adapter.data[position]
                // An option with isAvailable 0 only shows a toast and leaves any earlier selection
                // and its stored values in place.
                if (buyOptions.isAvailable==0){
                    Toaster.show("剧集不足十集，无法购买")
                    return@setOnItemClickListener
                }
                // These four fields are what the pay button later passes to the callback; count
                // holds the option's optionUid, not a quantity.
                price = buyOptions.currentPrice
                count = buyOptions.optionUid
                goodsName = buyOptions.btnText
                goodsPrice = buyOptions.symbol + FormatNumberUtils.removeExcessZeros(buyOptions.currentPrice)
                binding.tvPayTitle.text = goodsPrice
                binding.tvPayName.text = goodsName
                // The visible pay-way panel is the only sign that a selection exists; setData
                // hides it again.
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
                // Arguments go in the order price, optionUid, payType, button text, then the
                // symbol-prefixed trimmed price.
                callback?.invoke(price, count, payType, goodsName, goodsPrice)
            }
        }

        /**
         * While this stays null, pay taps do nothing.
         */
        private var callback: ((String, String, Int, String, String) -> Unit)? = null

        fun setCallback(callback: (String, String, Int, String, String) -> Unit): Builder {
            this.callback = callback
            return this
        }

        // 自定义函数：将列表按1和2交叉排列
        fun interleaveOptions(originalList: List<BuyOptionsBean>): List<BuyOptionsBean> {
            // 创建新的列表，一个用于存储type为1的元素，另一个用于存储type不为1的元素
            val interleavedList = mutableListOf<BuyOptionsBean>()
            val listOne = mutableListOf<BuyOptionsBean>()
            val listNotOne = mutableListOf<BuyOptionsBean>()

            // 将原始列表分为两个列表
            for (option in originalList) {
                if (option.type == 1) {
                    listOne.add(option)
                } else {
                    listNotOne.add(option)
                }
            }

            // 如果两个列表中有一个为空，则不需要交叉排列，直接返回原始列表
            if (listOne.isEmpty() || listNotOne.isEmpty()) {
                return originalList
            }

            // 交叉排列两个列表中的元素
            val maxCount = maxOf(listOne.size, listNotOne.size)
            // Example: type-1 options A1, A2, A3 and one other B1 give maxCount 3, B's side gets
            // two placeholders, and the result is A1, B1, A2, P, A3, P, so each two-column row
            // pairs a type-1 option with another.
            while (listOne.size < maxCount) {
                listOne.add(createPlaceholder())
            }
            while (listNotOne.size < maxCount) {
                listNotOne.add(createPlaceholder())
            }

            for (i in 0 until maxCount) {
                interleavedList.add(listOne[i])
                interleavedList.add(listNotOne[i])
            }

            return interleavedList
        }

        // 自定义函数：创建空位占位符
        fun createPlaceholder(): BuyOptionsBean {
            // setData filters out type -1 only before interleaving, so these placeholders do reach
            // the adapter.
            return BuyOptionsBean("","0","",-1,"placeholder","0","",-1)
        }

        fun updatePayTypeIcons() {
            // Any payType other than 301 or 104 leaves both icons unchanged.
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

        fun setTitle(textTitle: String) {
            binding.tvTitle.text = textTitle
        }

        fun setData(list: List<BuyOptionsBean>){
            // Type -1 options are dropped first, so the size check for the span count excludes
            // them.
            var options = list.filter { it.type!=-1 }
            //2为landscape，1为portrait
            val orientation: Int =
                context.getResources().getConfiguration().orientation
            // Portrait always gets one column; landscape gets two only with more than three
            // options, e.g. four options give 2 and three give 1.
            val spanCount =
                if (orientation==Configuration.ORIENTATION_PORTRAIT)
                    1
                else if (options.size>3)
                    2
                else
                    1
            // Interleaving runs only for the two-column grid, where it places the two groups side
            // by side.
            if (spanCount==2){
                options = interleaveOptions(options)
            }
            if (spanCount==2){
                // Two columns widen the dialog to dp_884; one column uses dp_552.
                setWidth(binding.rvList.context.resources.getDimensionPixelSize(R.dimen.dp_884))
            }else {
                setWidth(binding.rvList.context.resources.getDimensionPixelSize(R.dimen.dp_552))
            }
            // Detaching the old manager and adapter first makes the list lay out afresh with the
            // new span count.
            binding.rvList.layoutManager = null
            binding.rvList.adapter = null
            binding.rvList.layoutManager = GridLayoutManager(context, spanCount)
            binding.rvList.adapter = adapter
            // setList replaces the data that the item click handler indexes by position.
            adapter.setList(options)
            //隐藏支付方式，等待重新选择
            binding.clPayWay.visibility = View.GONE
        }
    }
}
