/*
 * Mutable event holding a DownloadConst code and the Aria task it concerns.
 */
package com.jalvano.app.download

import com.arialyy.aria.core.task.DownloadTask

data class DownloadEventBus(
    var type: Int,
    var task: DownloadTask?
)
