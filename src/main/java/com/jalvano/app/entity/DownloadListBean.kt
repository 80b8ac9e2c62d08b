/*
 * Holds a list of DownloadListItem entries plus a mutable state, initially 0.
 */
package com.jalvano.app.entity

data class DownloadListBean(
    val list: List<DownloadListItem>,
    var state: Int = 0
)
