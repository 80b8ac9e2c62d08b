/*
 * Uses the same purchaseOption path and episode_id key as BuyOptionsApi, but takes episodeId as a
 * String instead of an Int.
 */
package com.jalvano.app.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi

data class BuyUserCenterVIPOptionsApi(@HttpRename("episode_id") val episodeId: String) : IRequestApi {
    override fun getApi(): String {
        return "shortVideo/purchaseOption"
    }
}
