package com.jalvano.app.entity

import com.jalvano.app.ui.main.fragment.VideoInfo

/**
 * 剧集信息
 */
data class Episode(
    val episode_id: Int,
    val episode_name: String = "",
    val episode_number: Int = 1,
    var resource_type: Int = 1,
    val resource_url: String = "",
    var resource_url_480: String = "",
    var resource_url_1080: String = "",
    var resource_url_1080_text: String = "",
    var resource_url_480_text: String = "",
    var resource_url_text: String = "",

    val series_id: Int,
    var collect: Int = 0,
    var like: Int = 0,
    var selected: Int = 0,
    val resource_size: Long = 0L,
    val is_purchase: Int = 1,
    var isDownload: Boolean = false,
    var tempPosition: String? = "",
) : VideoInfo()
