/*
 * Builds a centered payment dialog that shows the amount due, the goods name and a QR code for the
 * order string, with a hint and logo chosen by pay type.
 */
package com.jalvano.app.dialog

import android.content.Context
import android.view.Gravity
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.common.PayTypeConst
import com.jalvano.app.databinding.DialogConfirmBuyBinding
import com.king.zxing.util.CodeUtils

class ConfirmBuyDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        val binding: DialogConfirmBuyBinding by lazy {
            DialogConfirmBuyBinding.bind(contentView!!)
        }
        private var callback: ((String) -> Unit)? = null

        init {
            setContentView(R.layout.dialog_confirm_buy)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
        }

        fun setData(goodsName: String, goodsPrice: String, order: String, payType: Int) {
            // Only PAY_AW gets the Alipay hint and logo; every other pay type, PAY_NONE included,
            // takes the WeChat branch.
            if (payType == PayTypeConst.PAY_AW) {
                binding.tvTips.text = "请使用支付宝扫码"
                binding.payLogo.setBackgroundResource(R.drawable.icon_pay_alipay)
            } else {
                binding.tvTips.text = "请使用微信扫码"
                binding.payLogo.setBackgroundResource(R.drawable.ic_wechat_login)
            }
            binding.tvTitle.text = "待支付款："+goodsPrice
            binding.tvName.text= goodsName
            // The order string itself is encoded into the QR code, with 200 pixels as the size
            // argument.
            binding.ivCode.setImageBitmap(CodeUtils.createQRCode(order, 200))
        }

        fun setCallback(callback: (String) -> Unit): Builder {
            this.callback = callback
            return this
        }
    }
}
