/*
 * Wraps the hot-search entries, mapped from the JSON key hot_list.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

data class HotSearchEntity(
    @SerializedName("hot_list")
    val hotList: List<HotSearchBean>
)
