/*
 * Request parameters for shortVideo/viewLog, naming the series, episode and event of one view.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class ViewLogApi(
    val series_id: Int,
    val episode_id: Int,
    val event_id: String,
) : IRequestApi {
    override fun getApi(): String {
        return "shortVideo/viewLog"
    }
}
