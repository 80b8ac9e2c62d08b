/*
 * Describes one download entry: episode and series ids, episode number, resource URL, size, type
 * and allow_download flag.
 */
package com.jalvano.app.entity

data class DownloadListItem(
    val allow_download: Int,
    val episode_id: String,
    val episode_number: Int,
    val resource_size: Int,
    val resource_url: String,
    val series_id: String,
    val resource_type: Int
)
