/*
 * Requests the purchase options for one episode; episodeId is sent under the key episode_id.
 */
package com.jalvano.app.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi

data class BuyOptionsApi(@HttpRename("episode_id") val episodeId: Int) : IRequestApi{
    override fun getApi(): String {
        return "shortVideo/purchaseOption"
    }
}
