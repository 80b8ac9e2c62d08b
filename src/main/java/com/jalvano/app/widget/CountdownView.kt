/*
 * Counts down by posting itself once a second. start records the text, disables the view and ticks
 * at once. run shows the remaining seconds and reschedules itself until the count reaches zero,
 * then hands over to stop.
 */
package com.jalvano.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 验证码倒计时：start() 后禁用并按秒倒数，结束或 stop() 时恢复原文字并可再点击
 */
class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), Runnable {

    companion object {
        // 倒计时秒数
        private const val TOTAL_SECOND = 60
    }

    private var currentSecond = 0

    /** The text shown before start(), put back when the countdown ends. */
    private var recordText: CharSequence? = null

    fun start() {
        // Drops any pending tick, so a restart never leaves two chains counting.
        removeCallbacks(this)
        // Only a fresh start records the text; a restart mid-count would otherwise save something
        // like "37s" as the original.
        if (currentSecond == 0) {
            recordText = text
        }
        isEnabled = false
        currentSecond = TOTAL_SECOND
        run()
    }

    fun stop() {
        removeCallbacks(this)
        currentSecond = 0
        recordText?.let { text = it }
        isEnabled = true
    }

    override fun run() {
        // With TOTAL_SECOND at 60, the view shows 60s down to 1s, and the run one second after 1s
        // restores the text.
        if (currentSecond == 0) {
            stop()
            return
        }
        text = "${currentSecond}s"
        currentSecond--
        postDelayed(this, 1000)
    }
}
