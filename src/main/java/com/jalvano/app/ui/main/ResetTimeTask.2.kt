package com.jalvano.app.ui.main

import com.jalvano.app.event.Clear2Event

import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

/**
 * 重置事件
 */
class ResetTimeTask : TimerTask() {
    override fun run() {
        // Sticky post, so subscribers that register later still receive the latest Clear2Event.
        EventBus.getDefault().postSticky(Clear2Event(true))
    }
}
