/*
 * Builds a centered login dialog with phone and verification-code fields, a countdown button and a
 * WeChat option. Each button sends a code through the constructor callback: 1 for login, 0 for the
 * countdown button, and -1 for WeChat. Callers read the fields through etTelText and etCodeText
 * and drive the countdown with startCount. No button closes the dialog.
 */
package com.jalvano.app.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.DialogLoginBinding

class LoginDialog {
    class Builder(context: Context, val callback: (Int) -> Unit) : BaseDialog.Builder<Builder>(context) {
        private val binding: DialogLoginBinding by lazy { DialogLoginBinding.bind(contentView!!) }

        init {
            setContentView(R.layout.dialog_login)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)

            binding.tvLogin.setOnClickListener { onLoginClick(this, it) }
            binding.tvCountdown.setOnClickListener { onCountdownClick(this, it) }
            binding.tvWechatLogin.setOnClickListener { onWechatLoginClick(this, it) }
        }

        fun etTelText(): String = binding.etTel.text.toString()
        fun etCodeText(): String = binding.etVerifyCode.text.toString()

        /**
         * Each show clears both fields and stops and relabels the countdown, so reopening the
         * dialog starts fresh.
         */
        override fun show() {
            super.show()
            binding.etTel.setText("")
            binding.etVerifyCode.setText("")
            binding.tvCountdown.stop()
            binding.tvCountdown.text = context.getString(R.string.text_get_verify_code)
        }

        /**
         * Tapping the countdown only sends 0, so counting starts only when this is called.
         */
        fun startCount() {
            binding.tvCountdown.start()
        }

        fun updateText(code: String) {
            binding.etVerifyCode.setText(code)
        }

        companion object {
            private fun onLoginClick(builder: Builder, view: View) {
                builder.callback(1)
            }

            private fun onCountdownClick(builder: Builder, view: View) {
                builder.callback(0)
            }

            private fun onWechatLoginClick(builder: Builder, view: View) {
                builder.callback(-1)
            }
        }
    }
}
