/*
 * Names the empty-state cases as string keys, one for each situation that can leave a screen with
 * nothing to show.
 */
package com.jalvano.app.common

object EmptyCommon {
    // 本地的播放记录
    const val PLAY_HISTORY = "PLAY_HISTORY"

    // 我的追剧
    const val CATCH_THEATER = "CATCH_THEATER"

    // 正在下载
    const val DOWNLOAD_MANAGER = "DOWNLOAD_MANAGER"

    // 空的上下文
    const val NONE_CONTEXT = "NONE_CONTEXT"

    // 没有过消费记录
    const val NONE_BUY = "NONE_BUY"

    // 没有搜到相关内容
    const val NONE_SEARCH = "NONE_SEARCH"
}
