/*
 * Creates a new TheaterSetSumAdapter each time it is invoked, keeping no instance.
 */
package com.jalvano.app.ui.main

import com.jalvano.app.ui.theater.adapter.TheaterSetSumAdapter

import kotlin.jvm.functions.Function0

/**
 * 创建TheaterSetSumAdapter
 */
object TheaterSetSumAdapterFactory : Function0<TheaterSetSumAdapter> {
    override fun invoke(): TheaterSetSumAdapter {
        return TheaterSetSumAdapter()
    }
}
