/*
 * Handles the episode-list response for MineViewModel. Episodes that have a matching local
 * download record are flagged, then the list is stored in both mEpisodeList and the LiveData.
 * Failure, start and end go to optional lambdas, and null data posts nothing.
 */
package com.jalvano.app.ui.mine.viewmodel

import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.entity.EpisodeListEntity
import com.jalvano.app.http.model.BaseResponse
import okhttp3.Call

class MineEpisodeHttpListener(
    private val error: ((Exception) -> Unit)? = null,
    private val start: (() -> Unit)? = null,
    private val end: (() -> Unit)? = null,
    private val model: MineViewModel
) : OnHttpListener<BaseResponse<EpisodeListEntity>> {

    override fun onHttpFail(e: Exception) {
        error?.invoke(e)
    }

    override fun onHttpStart(call: Call?) {
        start?.invoke()
    }

    override fun onHttpEnd(call: Call?) {
        end?.invoke()
    }

    override fun onHttpSuccess(result: BaseResponse<EpisodeListEntity>) {
        result.data?.run {
            if (this.episodeList.isNotEmpty()) {//是否已经下载
                // Local records are looked up only by the first episode's series id, so every
                // episode in the response is treated as one series.
                val videoList = model.getDownloadedList(this.episodeList.first().series_id.toString())
                if (videoList.isNotEmpty()) {
                    this.episodeList.forEach { episode ->
                        videoList.forEach {
                            // Ids are compared as text, and only records whose downloadState is -1
                            // flag the episode.
                            if (episode.episode_id.toString() == it.episodeId && it.downloadState == -1) {
                                episode.isDownload = true
                            }
                        }
                    }
                }
                model.mEpisodeList = this.episodeList
                model.mVipTheaterLiveData.value = this.episodeList
            } else {
                // An empty response clears both copies, so no stale episodes are kept.
                model.mEpisodeList = emptyList()
                model.mVipTheaterLiveData.value = emptyList()
            }

        }
    }

}
