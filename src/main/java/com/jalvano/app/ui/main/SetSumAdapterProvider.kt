/*
 * Function object that builds a new TheaterSetSumAdapter each time it is invoked.
 */
package com.jalvano.app.ui.main

import com.jalvano.app.ui.theater.adapter.TheaterSetSumAdapter

object SetSumAdapterProvider : () -> TheaterSetSumAdapter {

    override fun invoke(): TheaterSetSumAdapter {
        return TheaterSetSumAdapter()
    }

}
