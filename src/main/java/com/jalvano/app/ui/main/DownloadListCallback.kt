/*
 * Handles a download choice: for source 0, the first episode with an empty resource_url_text
 * triggers a buy-options request instead of a download.
 */
package com.jalvano.app.ui.main

class DownloadListCallback(private val activity: MainActivity) : (Int) -> Unit {

    fun onDownloadSelected(source: Int) {
        if (source == 0) {
            for (episode in activity.indexSeries!!.episode_list) {
                if (episode.resource_url_text.isEmpty()) {
                    activity.buyTheaterViewModel.getBuyOptions(episode.episode_id)
                    // The early return skips downloadList entirely.
                    return
                }
            }
        }
        // Reached for any nonzero source, or for source 0 when every episode has
        // resource_url_text.
        activity.mViewModel.downloadList(activity.indexSeries!!.seriesId, source)
    }

    override fun invoke(source: Int) {
        onDownloadSelected(source)
    }

}
