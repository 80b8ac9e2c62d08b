/*
 * A centered dialog whose builder lists purchase options of type 2 and reports the chosen option
 * and payment method. `setData` fills the list and hides the payment panel. Tapping an available
 * option stores its price, option id, display name and formatted price, then shows the payment
 * panel. Tapping the Alipay or WeChat row passes those stored values, plus a pay type code, to the
 * callback. The payment handlers read fields that only an option tap assigns, so a tap on an
 * option has to come first.
 */
package com.jalvano.app.dialog.buytheater

import android.content.Context
import android.view.Gravity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.toast.Toaster
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.DialogBuyVipBinding
import com.jalvano.app.dialog.buytheater.adapter.BuyVipAdapter
import com.jalvano.app.entity.BuyOptionsBean
import com.jalvano.app.utils.FormatNumberUtils
import com.jalvano.app.utils.UserInfoUtils
import kotlin.collections.ArrayList

class BuyVipDialog {

    /**
     * Holds all dialog state; `BuyVipDialog` only serves as the namespace for this builder.
     */
    class Builder( context: Context) : BaseDialog.Builder<Builder>( context) {
        private val adapter by lazy(LazyThreadSafetyMode.NONE) { BuyVipAdapter() }
        /**
         * Receives the price, option uid, pay type, goods name and formatted price. It stays null
         * until `setCallback` is called, and the payment taps then do nothing.
         */
        private var callback:((price:String,count:String,type:Int,name:String,goodPrice:String)->Unit)? = null
        private lateinit var price:String
        private lateinit var count:String
        private lateinit var goodsName:String
        private lateinit var goodsPrice:String
        /**
         * Starts at the Alipay code 301; the WeChat handler changes it to 104.
         */
        private var payType:Int = 301
        private val binding: DialogBuyVipBinding

        init {
            setContentView(R.layout.dialog_buy_vip)

            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
            // Binding is only possible after `setContentView` has created the content view.
            binding = DialogBuyVipBinding.bind(getContentView()!!)
            setupViews()
        }

        private fun setupViews() {
            binding.rvVip.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            binding.rvVip.adapter = adapter

            adapter.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }

            binding.llAlipay.setOnClickListener { onAlipayClick(it) }
            binding.llWechat.setOnClickListener { onWechatClick(it) }
        }

        private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // While the payment panel is shown, list taps are ignored, so the selection stays
            // fixed until `setData` hides the panel again.
            if (binding.clPayWay.visibility == View.VISIBLE) return

            val item = this@Builder.adapter.data[position]
            if (item.isAvailable == 0) {
                Toaster.show("无法购买")
                return
            }

            price = item.currentPrice
            count = item.optionUid
            // If `getLoginInfo()` returns null, the interpolation writes the text "null" in place
            // of the phone.
            goodsName = "${item.btnText}服务（用户：${UserInfoUtils.getLoginInfo()?.phone}）"
            goodsPrice = FormatNumberUtils.removeExcessZeros(item.currentPrice)

            with(binding) {
                tvPayTitle.text = goodsPrice
                tvPayName.text = goodsName
                ivVip.visibility = View.VISIBLE
                clPayWay.visibility = View.VISIBLE
            }

        }

        private fun onAlipayClick(view: View) {
            // 支付宝支付逻辑
            payType = 301
            callback?.invoke(price, count, payType, goodsName, goodsPrice)
        }

        private fun onWechatClick(view: View) {
            // 微信支付逻辑
            payType = 104
            callback?.invoke(price, count, payType, goodsName, goodsPrice)
        }

        fun setCallback(call:(price:String,count:String,type:Int,name:String,goodPrice:String)->Unit):Builder {
            this.callback = call
            return this
        }

        fun setData(list: List<BuyOptionsBean>){
            // Only options with type 2 reach the list, copied into a new `ArrayList` for the
            // adapter.
            adapter.setNewInstance(list.filterTo(ArrayList()) { it.type == 2 })
            // Hiding the panel here unlocks list taps for a new choice.
            binding.clPayWay.visibility = View.GONE
        }
    }
    }
