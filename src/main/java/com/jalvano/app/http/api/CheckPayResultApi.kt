/*
 * Looks up an order's info by its order_sn, which is sent under that field name.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class CheckPayResultApi(
        val order_sn: String
) : IRequestApi{
    override fun getApi(): String {
        return "order/info"
    }
}
