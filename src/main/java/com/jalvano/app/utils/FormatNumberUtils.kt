/*
 * Formats numeric strings for display and turns second-based timestamps into date text; neither
 * function keeps state.
 */
package com.jalvano.app.utils

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatNumberUtils {
    /**
     * 去掉数字末尾多余的零，形如“整数.0”的字符串保持原样
     */
    fun removeExcessZeros(value: String): String {
        val number = value.toBigDecimalOrNull()
        // Zero in any form, such as "0.000" or "-0", returns "0" before stripping; unparseable
        // input skips this check and falls through to "0" below.
        if (number?.compareTo(BigDecimal.ZERO) == 0) {
            return "0"
        }
        return number?.stripTrailingZeros()?.toPlainString()?.let {
            // Stripping turns "5.0" into "5", so input matching digits-dot-zero is returned as
            // given; "5.50" still becomes "5.5".
            if (!Regex("""\d+\.0""").matches(value)) it else value
        } ?: "0"
    }

    /**
     * 将秒级别时间戳转换为 yyyy-MM-dd 格式
     */
    fun timestampToDateString(timestamp: Long): String {
        // Seconds are scaled to milliseconds for Date, and the date is rendered in the device's
        // default time zone.
        val millis = timestamp * 1000
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date(millis))
    }
}
