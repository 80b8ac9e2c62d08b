/*
 * Sends one integer episode_id to the like statistics path.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class LikeApi(
    val episode_id: Int
) : IRequestApi {
    override fun getApi() = "shortVideo/likeStatistics"
}
