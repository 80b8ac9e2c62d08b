/*
 * Loads a series' episodes over HTTP, marks the ones whose local download record has state -1 as
 * downloaded, and caches the list so the screen can page it in blocks of 24. getEpisodeSet builds
 * range labels for those same blocks, and getPage slices the cached list, so paging returns
 * nothing until getEpisodeList has succeeded. Series info and theater search results go to their
 * own LiveData, and a failure in any of the three requests is posted to mRequestFailLiveData.
 */
package com.jalvano.app.ui.theater.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.application.AppApplication
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.Episode
import com.jalvano.app.entity.EpisodeListEntity
import com.jalvano.app.entity.Series
import com.jalvano.app.entity.TheaterContentEntity
import com.jalvano.app.entity.TheaterSetSumBean
import com.jalvano.app.http.api.SeriesApi
import com.jalvano.app.http.api.TheaterInfoApi
import com.jalvano.app.http.api.TheaterListApi
import com.jalvano.app.http.model.BaseResponse
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDataBase
import okhttp3.Call

class TheaterDetailsViewModel : BaseViewModel() {
    val mTheaterLiveData = MutableLiveData<List<Episode>>()
    val mTheaterInfoLiveData = MutableLiveData<Series>()
    val mRequestFailLiveData = MutableLiveData<Exception>()
    
    // 剧集列表
    private var mEpisodeList: List<Episode> = emptyList()
    /**
     * Filled only by getSeriesInfo.
     */
    val mSeriesInfoLiveData = MutableLiveData<EpisodeListEntity>()

    /**
     * Queries the Room DAO directly, and treats a null result the same as no downloads.
     */
    private fun getDownloadedList(seriesId: String): List<Video> {
        val db = VideoDataBase.get(AppApplication.instance)
        return db.videoDao().findBySeriesId(seriesId) ?: emptyList()
    }

    fun getEpisodeList(seriesId: Int) {
        EasyHttp.post(this).api(SeriesApi(seriesId))
            .request(object : OnHttpListener<BaseResponse<EpisodeListEntity>> {
                override fun onHttpStart(call: Call?) {}

                override fun onHttpSuccess(result: BaseResponse<EpisodeListEntity>) {
                    val data = result.data ?: return
                    if (data.episodeList.isNotEmpty()) {
                        // The lookup key comes from the first episode's series_id, not from the
                        // seriesId parameter, which this name shadows.
                        val seriesId = data.episodeList.first().series_id.toString()
                        val downloadedList = getDownloadedList(seriesId)
                        if (downloadedList.isNotEmpty()) {
                            // Ids are compared as strings. isDownload is only ever set to true
                            // here, never cleared.
                            data.episodeList.forEach { ep ->
                                downloadedList.forEach { downloaded ->
                                    if (ep.episode_id.toString() == downloaded.episodeId) {
                                        if (downloaded.downloadState==-1){
                                            ep.isDownload=true
                                        }
                                    }
                                }
                            }
                        }
                        // The cache is updated before the LiveData so observers that call getPage
                        // while handling the new value see the new list.
                        mEpisodeList = data.episodeList
                        mTheaterLiveData.value = data.episodeList
                    } else {
                        // A null data field returns early above, keeping the old cache, while an
                        // empty list clears it.
                        mEpisodeList = emptyList()
                        mTheaterLiveData.value = emptyList()
                    }
                }

                override fun onHttpFail(e: Exception) {
                    mRequestFailLiveData.value = e
                }

                override fun onHttpEnd(call: Call?) {}
            })
    }

    /**
     * Blocks are 24 episodes, so size 50 gives "1-24", "25-48" and "49-50". Size 0 gives an empty
     * list with nothing selected.
     */
    fun getEpisodeSet(size: Int): List<TheaterSetSumBean> {
        val list = mutableListOf<TheaterSetSumBean>()
        var i = 1
        while (i <= size) {
            val end = (i + 23).coerceAtMost(size)
            list.add(TheaterSetSumBean("$i-$end"))
            i += 24
        }

        // 将第一个设置为选中
        if (list.isNotEmpty()) {
            list[0].isSelected = true
        }

        return list
    }

    fun getPage(page: Int): List<Episode> {
        if (mEpisodeList.isEmpty()) return emptyList()
        // page is zero-based and follows the label order from getEpisodeSet. For example, page 2
        // of 50 episodes gives start 48 and end 50.
        val start = page * 24
        val end = minOf(start + 24, mEpisodeList.size)
        if (start >= mEpisodeList.size) {
            return emptyList()
        }
        // subList is a view backed by the cached list, not a copy.
        return mEpisodeList.subList(start, end)
    }

    fun getSeriesInfo(theaterId: String) {
        EasyHttp.post(this).api(TheaterInfoApi(theaterId))
            .request(object : OnHttpListener<BaseResponse<EpisodeListEntity>> {
                override fun onHttpStart(call: Call?) {}

                override fun onHttpSuccess(result: BaseResponse<EpisodeListEntity>) {
                    val data = result.data ?: return
                    // A response without data is ignored and leaves the previous value unchanged.
                    mSeriesInfoLiveData.value = data
                }

                override fun onHttpFail(e: Exception) {
                    mRequestFailLiveData.value = e
                }

                override fun onHttpEnd(call: Call?) {}
            })
    }

    fun getTheaterInfo(theaterName: String) {
        EasyHttp.post(this).api(TheaterListApi(
            keyword = theaterName,
        )).request(object : OnHttpListener<BaseResponse<TheaterContentEntity>> {
            override fun onHttpStart(call: Call?) {}

            override fun onHttpSuccess(result: BaseResponse<TheaterContentEntity>) {
                // Only the first search match is published, and an empty result leaves
                // mTheaterInfoLiveData unchanged.
                if (!result.data?.list.isNullOrEmpty()) {
                    mTheaterInfoLiveData.value = result.data?.list?.first()
                }
            }

            override fun onHttpFail(e: Exception) {
                mRequestFailLiveData.value = e
            }

            override fun onHttpEnd(call: Call?) {}
        })
    }
}
