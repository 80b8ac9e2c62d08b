package com.jalvano.app.event

/**
 * 下载完成事件
 * - seriesID: 当前 episode 所属
 */
data class DownloadFinishEvent(val seriesID: String)
