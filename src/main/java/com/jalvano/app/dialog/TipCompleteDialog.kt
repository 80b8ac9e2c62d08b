/*
 * Builds a centered dialog from the tipdialog layout; callers set its text through the public
 * binding, while message is a separate field that starts empty.
 */
package com.jalvano.app.dialog

import android.content.Context
import android.view.Gravity
import com.jalvano.app.R
import com.jalvano.app.base.dialog.BaseDialog
import com.jalvano.app.databinding.TipdialogBinding

class TipCompleteDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        val binding: TipdialogBinding by lazy {
            TipdialogBinding.bind(contentView!!)
        }
        var message = ""

        init {
            setContentView(R.layout.tipdialog)
            setAnimStyle(-1)
            setGravity(Gravity.CENTER)
        }
    }
}
