/*
 * Creates a new TheaterSelectSetAdapter on each call; no instance is kept or shared.
 */
package com.jalvano.app.ui.main

import com.jalvano.app.ui.theater.adapter.TheaterSelectSetAdapter

import kotlin.jvm.functions.Function0

/**
 * 创建TheaterSelectSetAdapter
 */
object TheaterSelectSetAdapterFactory : Function0<TheaterSelectSetAdapter> {
    override fun invoke(): TheaterSelectSetAdapter {
        return TheaterSelectSetAdapter()
    }
}
