package com.jalvano.app.entity

/**
 * 剧集信息
 */
data class EpisodeInfoBean(
    val collect: Int, val like: Int, val url: String, var episode_id: String = ""
)
