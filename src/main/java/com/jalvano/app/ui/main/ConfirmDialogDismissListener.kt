/*
 * Stops the order-status polling timer when the purchase confirmation dialog closes.
 */
package com.jalvano.app.ui.main

import com.jalvano.app.base.dialog.BaseDialog

// 购买确认弹框关闭时取消定时器
class ConfirmDialogDismissListener(private val activity: MainPlayActivity) : BaseDialog.OnDismissListener {
    override fun onDismiss(dialog: BaseDialog?) {
        // Safe calls make a dismiss with no running timer do nothing, and nulling the field keeps
        // a second dismiss harmless.
        activity.progressTimer?.purge()
        activity.progressTimer?.cancel()
        activity.progressTimer = null
    }
}
