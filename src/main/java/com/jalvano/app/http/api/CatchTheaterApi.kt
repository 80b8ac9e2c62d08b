/*
 * Fetches one page of the user's collect list; page_size defaults to 20 when omitted.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class CatchTheaterApi(
        val page: Int,
        val page_size: Int = 20
) : IRequestApi{
    override fun getApi(): String {
        return "user/collectList"
    }
}
