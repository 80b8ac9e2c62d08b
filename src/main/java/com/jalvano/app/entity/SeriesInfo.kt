/*
 * Groups a series' cover, cover text, id and name with its ViewLog.
 */
package com.jalvano.app.entity

data class SeriesInfo(
    val cover: String,
    val cover_text: String,
    val series_id: Int,
    val series_name: String,
    val view_log: ViewLog
)
