/*
 * Handles a download choice: choice 0 first requests purchase options if any episode lacks a
 * resource URL; otherwise the download request is sent.
 */
package com.jalvano.app.ui.main

class DownloadSelectionHandler(private val activity: MainPlayActivity) : Function1<Int, Unit> {
    override fun invoke(which: Int) {
        if (which == 0) {
            // 检查是否需要购买
            for (episode in activity.episodeList) {
                if (episode.resource_url_text.isEmpty()) {
                    activity.buyTheaterViewModel.getBuyOptions(episode.episode_id)
                    // Only the first episode found without a URL triggers the options request, and
                    // the download is then skipped.
                    return
                }
            }
        }
        // 发起下载请求
        activity.mViewModel.downloadList(activity.seriesId, which)
    }
}
