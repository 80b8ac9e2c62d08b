/*
 * When the dialog is shown, stores a new Timer on the activity that calls checkCodePay with the
 * activity's current orderSn every 2000 ms, first after 2000 ms, until the dismiss listener
 * cancels it.
 */
package com.jalvano.app.ui.main

import com.jalvano.app.base.dialog.BaseDialog
import java.util.Timer
import java.util.TimerTask

class ConfirmBuyDialogShowListener(private val activity: MainActivity) : BaseDialog.OnShowListener {

    override fun onShow(dialog: BaseDialog?) {
        activity.timer = Timer()
        activity.timer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own background thread, not the main thread.
                activity.buyTheaterViewModel.checkCodePay(activity.orderSn)
            }
        }, 2000, 2000)
    }

}
