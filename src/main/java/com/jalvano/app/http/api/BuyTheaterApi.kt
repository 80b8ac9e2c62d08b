/*
 * Creates an order through order/create; payType, seriesId and optionUid are renamed to snake_case
 * keys, while price keeps its own name.
 */
package com.jalvano.app.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi

data class BuyTheaterApi(
        @HttpRename("pay_type") val payType: Int,
        @HttpRename("series_id") val seriesId: Int,
        @HttpRename("option_uid") val optionUid: String,
        val price: String
) : IRequestApi{
    override fun getApi(): String {
        return "order/create"
    }
}
