/*
 * Builds a centered confirm-or-cancel dialog for deleting cache: the delete button passes the
 * current text to the constructor callback and closes the dialog, while the cancel button only
 * closes it.
 */
package com.jalvano.app.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.DialogDeleteCacheBinding

class DeleteCacheTipDialog {
    class Builder(context: Context, val callback: (String) -> Unit) : BaseDialog.Builder<Builder>(context) {
        /**
         * Bound lazily; its first access comes in init after setContentView, so contentView is not
         * null by then.
         */
        private val binding: DialogDeleteCacheBinding by lazy { DialogDeleteCacheBinding.bind(contentView!!) }

        /**
         * Set this before the user taps delete; it is the value the callback receives, and it is
         * empty by default.
         */
        var text: String = ""

        init {
            setContentView(R.layout.dialog_delete_cache)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
            binding.tvDel.setOnClickListener { onDeleteClick(this, it) }
            binding.tvConfuse.setOnClickListener { onCancelClick(this, it) }
        }

        companion object {
            private fun onDeleteClick(builder: Builder, view: View) {
                builder.callback(builder.text)
                builder.dismiss()
            }
            private fun onCancelClick(builder: Builder, view: View) {
                builder.dismiss()
            }
        }
    }
}
