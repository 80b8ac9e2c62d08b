/*
 * Builds a centered dialog that reports either a finished download or a finished purchase, with
 * the subtitle as its only tappable view. isDownloadMode switches the title, the subtitle and the
 * mode flag. setCallback registers the listener. Tapping the subtitle reports 2 in download mode
 * and 1 otherwise, then closes the dialog.
 */
package com.jalvano.app.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.DialogCommonCompleteBinding
import com.jalvano.app.utils.DoubleClickHelper
import com.jalvano.app.utils.TextUtils

class CommonCompleteDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        val binding: DialogCommonCompleteBinding by lazy {
            // The binding is first used in init, right after setContentView, so contentView is
            // already set when this runs.
            DialogCommonCompleteBinding.bind(contentView!!)
        }

        private var callback: ((Int) -> Unit)? = null
        /**
         * Read at click time, so the reported code follows the last isDownloadMode call; if that
         * call is never made it stays false and taps report 1.
         */
        private var downloadMode: Boolean = false

        init {
            setContentView(R.layout.dialog_common_complete)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
            binding.tvSubTitle.setOnClickListener { onSubTitleClick(this, it) }
        }

        /**
         * Returns Unit rather than the builder, so unlike setCallback it cannot be chained.
         */
        fun isDownloadMode(isDownload: Boolean) {
            downloadMode = isDownload
            binding.apply {
                if (isDownload) {
                    tvTitle.text = getString(R.string.text_dialog_download_title)
                    tvSubTitle.text = TextUtils.differentTextColor(
                        context.getString(R.string.text_dialog_download_complete),
                        "下载管理",
                        "#FFFFFF"
                    )
                } else {
                    tvTitle.text = getString(R.string.text_dialog_buy_title)
                    tvSubTitle.text = TextUtils.differentTextColor(
                        context.getString(R.string.text_dialog_buy_complete),
                        "系统管理",
                        "#FFFFFF"
                    )
                }
            }
        }

        fun setCallback(callback: (Int) -> Unit): Builder {
            this.callback = callback
            return this
        }

        companion object {
            private fun onSubTitleClick(builder: Builder, view: View) {
                if (DoubleClickHelper.isOnDoubleClick()) return
                builder.callback?.invoke(if (builder.downloadMode) 2 else 1)
                builder.dismiss()
            }
        }
    }
}
