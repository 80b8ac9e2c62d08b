/*
 * Wraps a list of Series, which Gson reads from the collect_list key.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

data class CatchTheaterEntity(
    @SerializedName("collect_list")
    val collectList: List<Series>
)
