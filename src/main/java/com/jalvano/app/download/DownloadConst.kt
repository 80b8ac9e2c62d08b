/*
 * Integer codes for download events; DownLoadManager writes them into DownloadEventBus.type before
 * each post.
 */
package com.jalvano.app.download

object DownloadConst {
    const val HAS_NEXT = -1
    const val FAIL = 0
    const val COMPLETE = 1
    const val STOP = 2
    const val WAIT = 3
    const val DOWNLOADING = 4
    const val PREPARE = 5
    const val PREPARE_COMPLETE = 6
    const val CANCEL = 7
    const val START = 1000
    const val RESUME = 1001

}
