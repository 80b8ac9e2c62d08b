/*
 * Requests a series' download list, sending the integer seriesId under the key series_id.
 */
package com.jalvano.app.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi

data class SeriesDownloadApi(
    @HttpRename("series_id")
    val seriesId: Int
) : IRequestApi {
    override fun getApi() = "shortVideo/downloadList"
}
