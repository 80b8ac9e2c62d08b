/*
 * Fixed task id and file size, with state and speed text that can change.
 */
package com.jalvano.app.download

data class DownloadBean(
    val taskId: Long,
    var state: Int,
    val fileSize: Long,
    var speed: String
)
