/*
 * Builds a centered delete-confirmation dialog. showText stores the series id, puts the series
 * name in the title and shows the dialog. The delete button then hands the stored id to the
 * constructor callback before closing.
 */
package com.jalvano.app.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.DialogDeleteBinding

class DeleteTipDialog {
    class Builder(context: Context, val callback: (String) -> Unit) : BaseDialog.Builder<Builder>(context) {
        private val binding: DialogDeleteBinding by lazy { DialogDeleteBinding.bind(contentView!!) }

        /**
         * Holds the id from the last showText call; it stays empty if the dialog is shown some
         * other way.
         */
        var seriesId: String = ""

        init {
            setContentView(R.layout.dialog_delete)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
            binding.tvDel.setOnClickListener { onDeleteClick(this, it) }
        }

        fun showText(seriesId: String, seriesName: String) {
            this.seriesId = seriesId
            binding.tvTitle.text = "确认删除 $seriesName?"
            show()
        }

        companion object {
            private fun onDeleteClick(builder: Builder, view: View) {
                builder.callback(builder.seriesId)
                builder.dismiss()
            }
        }
    }
}
