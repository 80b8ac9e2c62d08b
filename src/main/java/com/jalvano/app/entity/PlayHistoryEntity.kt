/*
 * Holds recently played series, mapped from the JSON key recently_list.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

data class PlayHistoryEntity(
    @SerializedName("recently_list")
    val recentlyList: List<Series>
)
