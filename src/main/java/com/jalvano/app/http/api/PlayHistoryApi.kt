/*
 * Requests one page of play history, sized by page_size.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class PlayHistoryApi(
    val page: Int,
    val page_size: Int
) : IRequestApi {
    override fun getApi() = "user/recentlyList"
}
