/*
 * Callback that accepts a string and ignores it, returning nothing.
 */
package com.jalvano.app.ui.main

import kotlin.jvm.functions.Function1

/**
 * 空实现，忽略传入的字符串
 */
object EmptyStringConsumer : Function1<String, Unit> {
    override fun invoke(it: String) {

    }
}
