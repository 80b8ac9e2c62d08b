/*
 * When the dialog is dismissed, stops the activity's shared timer and clears the field, because a
 * cancelled Timer cannot schedule again.
 */
package com.jalvano.app.ui.main

import com.jalvano.app.base.dialog.BaseDialog

class ConfirmBuyDialogDismissListener(private val activity: MainActivity) : BaseDialog.OnDismissListener {

    override fun onDismiss(dialog: BaseDialog?) {
        activity.timer?.purge()
        activity.timer?.cancel()
        activity.timer = null
    }

}
