/*
 * Builds SpannableStrings that restyle only the first occurrence of a target substring, either its
 * colour or its text size. When the target is absent, the text is returned unstyled.
 */
package com.jalvano.app.utils

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

object TextUtils {
    /**
     * 获取不同匹配字符串的颜色
     */
    fun differentTextColor(longString: String, otherColorString: String, color: String): SpannableString {
        val ss = SpannableString(longString)
        // Matching is case-sensitive and stops at the first hit. Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse.
        val start = longString.indexOf(otherColorString, 0, false)
        if (start == -1) {
            return ss
        }
        val end = start + otherColorString.length
        ss.setSpan(ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    /**
     * 不同匹配字符串字号大小
     */
    fun differentTextSize(
        context: Context,
        text: String, targetText: String, fontSizeResId: Int
    ): SpannableString {
        val ss = SpannableString(text)
        val start = text.indexOf(targetText, 0, false)
        if (start == -1) {
            return ss
        }
        // The dimension resource is rounded to whole pixels, and AbsoluteSizeSpan with dip false
        // reads that value as pixels.
        val size = context.resources.getDimensionPixelSize(fontSizeResId)
        ss.setSpan(
            AbsoluteSizeSpan(size, false), start,
            start + targetText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ss
    }
}
