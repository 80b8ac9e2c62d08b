/*
 * Function object that builds a new TheaterSelectSetAdapter each time it is invoked.
 */
package com.jalvano.app.ui.main

import com.jalvano.app.ui.theater.adapter.TheaterSelectSetAdapter

object SelectSetAdapterProvider : () -> TheaterSelectSetAdapter {

    override fun invoke(): TheaterSelectSetAdapter {
        return TheaterSelectSetAdapter()
    }

}
