/*
 * Requests a page of purchased series, twenty per page unless page_size is given.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class PurchasedApi(val page: Int,val page_size: Int = 20) : IRequestApi {
    override fun getApi() = "user/purchaseSeriesList"
}
