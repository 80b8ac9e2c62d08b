/*
 * Holds one series record parsed from JSON by Gson, where @SerializedName maps snake_case keys
 * onto camelCase properties; it extends VideoInfo, so a series can be passed wherever a VideoInfo
 * is expected.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName
import com.jalvano.app.ui.main.fragment.VideoInfo

data class Series(
    val cover: String = "",
    @SerializedName("cover_text")
    val coverText: String,
    val description: String = "",
    val performer: String = "",
    @SerializedName("performer_text")
    val performerText: String = "",
    @SerializedName("series_id")
    val seriesId: Int,
    @SerializedName("series_name")
    val seriesName: String,
    @SerializedName("total_episode")
    val totalEpisode: Int = 0,
    @SerializedName("total_episode_text")
    val totalEpisodeText: String = "",
    @SerializedName("up_episode")
    val upEpisode: Int = 0,
    @SerializedName("up_episode_text")
    val upEpisodeText: String = "",
    @SerializedName("view_episode_id")
    val viewEpisodeId: Int = 0,
    @SerializedName("view_episode_number")
    val viewEpisodeNumber: Int = 0,
    var episode_list: List<Episode>,
    val last_view_episode_id: Int = 0,
    var tempPage: Int =0,
    var tempPosition: String? = ""
) : VideoInfo()
