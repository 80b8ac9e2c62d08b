package com.jalvano.app.ui.main

import com.jalvano.app.event.ClearEvent
import com.jalvano.app.event.PlayClearEvent
import org.greenrobot.eventbus.EventBus
import java.util.TimerTask

class ResetTimeTask : TimerTask() {

    override fun run() {
        // Sticky, so subscribers that register after this fires still receive the ClearEvent.
        EventBus.getDefault().postSticky(ClearEvent(true))
    }

}

/**
 * 重置事件
 */
class PlayResetTimeTask : TimerTask() {
    override fun run() {
        // Sticky post, so subscribers that register later still receive the latest PlayClearEvent.
        EventBus.getDefault().postSticky(PlayClearEvent(true))
    }
}
