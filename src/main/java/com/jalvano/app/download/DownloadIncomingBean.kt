/*
 * Series, episode and URL, stored as JSON on each download task.
 */
package com.jalvano.app.download

data class DownloadIncomingBean(
    val seriesId: String,
    val episodeId: String,
    val downloadUrl: String
)
