/*
 * Each call shifts the older uptime stamp out of the shared two-slot array and records the current
 * time. The call returns true when the previous call came within time ms, which is 300 by default.
 */
package com.jalvano.app.utils

import android.os.SystemClock

object DoubleClickHelper {
    @JvmField
    val clickTimes = LongArray(2)

    fun isOnDoubleClick(): Boolean {
        return isOnDoubleClick(300)
    }

    fun isOnDoubleClick(time: Int): Boolean {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - time)) {
            return true
        }
        return false
    }
}
