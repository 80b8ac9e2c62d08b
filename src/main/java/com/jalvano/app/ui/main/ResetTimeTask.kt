package com.jalvano.app.ui.main

import com.jalvano.app.event.ClearEvent
import org.greenrobot.eventbus.EventBus
import java.util.TimerTask

class ResetTimeTask : TimerTask() {

    override fun run() {
        // Sticky, so subscribers that register after this fires still receive the ClearEvent.
        EventBus.getDefault().postSticky(ClearEvent(true))
    }

}
