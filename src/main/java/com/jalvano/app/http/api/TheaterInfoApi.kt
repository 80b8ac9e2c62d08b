/*
 * Requests the same episode list path as SeriesApi, but sends series_id as a string.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class TheaterInfoApi(
    val series_id: String
) : IRequestApi {
    override fun getApi() = "shortVideo/episodeList"
}
