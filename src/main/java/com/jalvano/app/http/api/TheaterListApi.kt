/*
 * Requests one page of the series list, narrowed by category, sort and keyword; HttpRename sends
 * pageSize and categoryUid as page_size and category_uid.
 */
package com.jalvano.app.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi

data class TheaterListApi(
    val page: Int = 1,
    @HttpRename("page_size")
    val pageSize: Int = 20,
    @HttpRename("category_uid")
    val categoryUid: String = "",
    val sort: String = "",
    val keyword: String = ""
) : IRequestApi {
    override fun getApi() = "shortVideo/seriesList"
}
