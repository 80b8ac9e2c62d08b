/*
 * Requests one episode's details; episode_id is sent as the request parameter.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class EpisodeInfoApi(val episode_id: String) : IRequestApi {
    override fun getApi() = "shortVideo/episodeInfo"
}
