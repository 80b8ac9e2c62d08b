/*
 * Timer task whose each run checks payment for the activity's orderSn, read at run time.
 */
package com.jalvano.app.ui.main

import java.util.TimerTask

/**
 * 定时任务
 */
class OrderStatusPollTask( private val activity: MainPlayActivity) : TimerTask() {
    override fun run() {
        activity.buyTheaterViewModel.checkCodePay(activity.orderSn)
    }
}
