/*
 * Pairs one advertisement with optional series info, an allowed skip time and a play type.
 */
package com.jalvano.app.entity

data class AdsListBean(
    val advertising_info: AdvertisingBean,
    val series_info:SeriesInfo?,
    val allow_skip_time:Int,
    val play_type:Int
)
