/*
 * Carries a list of Episode records that Gson reads from the JSON key episode_list.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

data class EpisodeListEntity(@SerializedName("episode_list") val episodeList: List<Episode>)
