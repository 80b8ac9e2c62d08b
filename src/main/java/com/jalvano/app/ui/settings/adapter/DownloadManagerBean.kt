package com.jalvano.app.ui.settings.adapter

import com.jalvano.app.room.Video

/**
 * Groups one series' videos with its name and cover, plus a mutable download flag and speed text,
 * for DownloadManagerAdapter.
 */
class DownloadManagerBean(
    val seriesId: String,
    val seriesName: String,
    val seriesCover: String,
    var downloadState: Boolean = false,
    var downloadSpeed: String = "",
    val list: ArrayList<Video> = arrayListOf()
)
