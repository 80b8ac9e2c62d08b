/*
 * Sends an episode_id to shortVideo/collectStatistics; the field name already matches the key, so
 * it needs no rename.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class CollectApi(
        val episode_id: Int
) : IRequestApi{
    override fun getApi(): String {
        return "shortVideo/collectStatistics"
    }
}
