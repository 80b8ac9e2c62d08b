/*
 * Starts polling the order's payment status while the purchase confirmation dialog is shown.
 */
package com.jalvano.app.ui.main

import com.jalvano.app.base.dialog.BaseDialog

import java.util.Timer
import java.util.TimerTask

class ConfirmDialogShowListener(private val activity: MainPlayActivity) : BaseDialog.OnShowListener {
    override fun onShow(dialog: BaseDialog?) {
        activity.progressTimer = Timer()
        val task: TimerTask = OrderStatusPollTask(activity)
        // The first check runs after two seconds and then repeats every two seconds until the
        // timer is cancelled.
        activity.progressTimer?.schedule(task, 2000, 2000)
    }
}
