/*
 * Holds the main screen's data as LiveData fields filled by EasyHttp requests for the home list,
 * episode info, download and play lists, favourites and likes; a failure from any of these
 * requests writes its message into errorMsg. Episode lists are split into pages of 18, and locally
 * downloaded episodes are marked from the Room video table. Watch and duration reports pass
 * through separate time-based throttles before being handed to reporter objects, which send them
 * back through this ViewModel's EasyHttp calls. Delayed duration reports run on a Main-dispatcher
 * scope that onCleared cancels.
 */
package com.jalvano.app.ui.main

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.application.AppApplication
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.DownloadListBean
import com.jalvano.app.entity.Episode
import com.jalvano.app.entity.EpisodeInfoBean
import com.jalvano.app.entity.HomeVideoEntity
import com.jalvano.app.entity.TheaterSetSumBean
import com.jalvano.app.http.api.CollectApi
import com.jalvano.app.http.api.EpisodeInfoApi
import com.jalvano.app.http.api.HomeListApi
import com.jalvano.app.http.api.LikeApi
import com.jalvano.app.http.api.SeriesDownloadApi
import com.jalvano.app.http.model.BaseResponse
import com.jalvano.app.log.DurationLogReporter
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.utils.DeviceUtil
import com.jalvano.app.utils.ViewLogReporter
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call

class MainViewModel : BaseViewModel() {

    /**
     * Sends device model, CPU, memory and app version with the page number, so every home-list
     * call gathers those device details again.
     */
    fun getHomeList(page: Int) {
        EasyHttp.get(this)
            .api(HomeListApi(page, DeviceUtil.getDeviceModel(), DeviceUtil.getCpuInfo(), DeviceUtil.getMemoryInfo(AppApplication.instance), DeviceUtil.getAppVersionName(AppApplication.instance)))
            .request(object : OnHttpListener<BaseResponse<HomeVideoEntity>> {
                override fun onHttpSuccess(result: BaseResponse<HomeVideoEntity>?) {
                    // A null response or null data is published as null, so observers of
                    // mHomeLiveData must handle null.
                    mHomeLiveData.value = result?.data
                }

                override fun onHttpFail(e: Exception?) {
                    errorMsg.value = e?.message
                }

                override fun onHttpStart(call: Call?) {

                }

                override fun onHttpEnd(call: Call?) {
                }

            })
    }

    //选集分集数,18集一页
    fun getEpisodeSet(pos: Int, set: Int): List<TheaterSetSumBean> {
        // Builds one label per block of 18 episodes; for example, set = 40 gives "1-18", "19-36"
        // and "37-40", and set = 0 gives an empty list.
        val list = mutableListOf<TheaterSetSumBean>()
        for (index in 1..set step 18) {
            // Clamps the last block to the total, which is why 40 episodes end at "37-40" and not
            // "37-54".
            val end = minOf(index + 17, set)
            val bean = TheaterSetSumBean("$index-$end")
            list.add(bean)
        }
        // An out-of-range pos leaves every label unselected instead of throwing; with three
        // labels, pos = 1 selects "19-36".
        if (list.isNotEmpty() && pos >= 0 && pos < list.size) {
            list[pos].isSelected = true
        }
        return list
    }

    //选集分页,18集一页
    fun getPage(page: Int, eps: List<Episode>): List<Episode> {
        //处理已下载状态
        val videos: List<Video> = getDownloadedList(eps.first().series_id.toString())

        // The series id is taken from eps.first(), so eps must not be empty because first() throws
        // on an empty list. An episode is flagged downloaded only when a stored Video has the same
        // episodeId string and downloadState -1.
        if(videos.isNotEmpty()){
            for(download in eps){
                for(video in videos){
                    if(download.episode_id.toString() == video.episodeId){
                        if(video.downloadState == -1){
                            download.isDownload = true
                        }
                    }
                }
            }
        }else{
            // When the series has no stored videos, every flag is cleared, so stale marks from
            // earlier calls do not remain.
            for(download in eps){
                download.isDownload = false
            }
        }

        val pageSize = 18
        // For example, page = 2 with 40 episodes gives start 36 and end 40, returning 4 episodes;
        // a start beyond eps.size makes subList throw. The copy lets callers change the returned
        // list without changing eps.
        val start = page * pageSize
        val end = minOf(start + pageSize, eps.size)
        return eps.subList(start, end).toMutableList()
    }

    //下载鉴权
    fun downloadList(id: Int,state: Int) {
        // Uses the same SeriesDownloadApi as playList, but publishes to downloadBean, so observers
        // can tell a download check from a play check.
        EasyHttp.post(this)
            .api(SeriesDownloadApi(id))
            .request(object : OnHttpListener<BaseResponse<DownloadListBean>> {
                override fun onHttpSuccess(result: BaseResponse<DownloadListBean>) {
                    val data = result.data
                    // Copies the caller's state onto the response so the downloadBean observer
                    // knows which action started the request; a null data is published unchanged.
                    data?.state = state
                    downloadBean.value = data
                }
                override fun onHttpFail(e: Exception) {
                    errorMsg.value = e.message
                }
                override fun onHttpStart(call: Call?) {
                }
                override fun onHttpEnd(call: Call?) {
                }

            })
    }

    //剧集信息
    fun episodeInfo(episodeId: String) {
        EasyHttp.post(this)
            .api(EpisodeInfoApi(episodeId))
            .request(object : OnHttpListener<BaseResponse<EpisodeInfoBean>> {
                override fun onHttpSuccess(result: BaseResponse<EpisodeInfoBean>) {
                    val data = result.data
                    // Stamps the requested id onto the result, so an observer can match the
                    // response to the episode it asked for.
                    data?.episode_id = episodeId
                    episodeInfo.value = data
                }

                override fun onHttpFail(e: Exception) {
                    errorMsg.value = e.message
                }

                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpEnd(call: Call?) {
                }

            })
    }

    //播放鉴权列表
    fun playList(id: Int) {
        EasyHttp.post(this)
            .api(SeriesDownloadApi(id))
            .request(object : OnHttpListener<BaseResponse<DownloadListBean>> {
                override fun onHttpSuccess(result: BaseResponse<DownloadListBean>) {
                    // Publishes to playBean, separate from downloadBean, even though the request
                    // is identical.
                    playBean.value = result.data
                }

                override fun onHttpFail(e: Exception) {
                    errorMsg.value = e.message
                }

                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpEnd(call: Call?) {
                }

            })
    }

    //更新已看日志
    private val viewLogReporter = ViewLogReporter()
    private val durationReporter = DurationLogReporter()
    /**
     * These three fields are the throttle state for reportLog alone; the last reported episode
     * starts at -1 so the first call is never blocked by the same-episode check.
     */
    private var lastReportTime: Long = 0
    private var lastReportedEpisodeId: Int = -1
    private var lastEpisodeReportTime: Long = 0
    /**
     * Shared by reportLog and reportDurationLog, each checking it against its own state fields.
     */
    private val SAME_EPISODE_THROTTLE_INTERVAL = 3000L // 3秒内不重复上报同一剧集


    /**
     * Duration reports keep their own throttle state, so a watch report never blocks a duration
     * report or the reverse.
     */
    private var reportDurationLastReportTime: Long = 0
    private var lastReportedDurationEpisodeId: Int = -1
    private var lastDurationEpisodeReportTime: Long = 0

    fun reportDurationLog(
        seriesId: Int,
        episodeId: Int,
        episodeNumber: Int,
        watchDuration: Int,
        isSuccess: Int,
        deviceModel: String,
        deviceCpu: String,
        deviceRam: String,
        osVersion: String
    ) {
        // Both checks read the call time, not the send time, and the state is updated before the
        // one-second delay. A second call during that delay is therefore rejected even though
        // nothing has been sent yet.
        val currentTime = System.currentTimeMillis()

// 检查1：1秒防抖（防止过于频繁的调用）
        if (currentTime - reportDurationLastReportTime < THROTTLE_INTERVAL) {
            Log.d("reportDurationLog", "不重复执行")
            return
        }

// 检查2：3秒内不重复上报同一剧集（防抖更长时间的）
        if (episodeId == lastReportedDurationEpisodeId &&
            currentTime - lastDurationEpisodeReportTime < SAME_EPISODE_THROTTLE_INTERVAL) {
            Log.d("reportDurationLog", "3S不重复执行")
            return
        }

// 更新防抖状态
        reportDurationLastReportTime = currentTime
        lastReportedDurationEpisodeId = episodeId
        lastDurationEpisodeReportTime = currentTime

// 启动协程处理上报逻辑（延迟1秒）
        coroutineScope.launch {
            // Runs on coroutineScope, so cancelling it in onCleared drops any report still waiting
            // here.
            delay(1000)

            // The postRequest lambda lets the reporter build the API request while this ViewModel
            // performs the EasyHttp call and passes success data or the exception back through
            // onSuccess and onError.
            durationReporter.reportDurationLog(
                seriesId,
                episodeId,
                episodeNumber,
                watchDuration,
                isSuccess,
                deviceModel,
                deviceCpu,
                deviceRam,
                osVersion,
                postRequest = { apiRequest, onSuccess, onError ->
                    // 使用 EasyHttp 调用 API 的回调实现
                    EasyHttp.post(this@MainViewModel)
                        .api(apiRequest)
                        .request(object : OnHttpListener<BaseResponse<Any>> {
                            override fun onHttpSuccess(result: BaseResponse<Any>?) {
                                onSuccess(result?.data)
                            }

                            override fun onHttpFail(e: Exception) {
                                // Writes errorMsg before onError, so observers see the failure as
                                // well as the reporter.
                                errorMsg.value = e.message
                                onError(e)
                            }

                            override fun onHttpStart(call: Call?) {}
                            override fun onHttpEnd(call: Call?) {}
                        })
                }
            )
        }
    }

    fun reportLog(seriesId: Int,episodeId: Int) {
        // 检查1：1秒防抖（防止过于频繁的调用）
        val currentTime = System.currentTimeMillis()
        // Worked example: a call for episode 5 at t = 0 is sent; at t = 500 it is dropped by the
        // one-second check; at t = 1500 it is dropped by the three-second rule; episode 6 at t =
        // 1500 is sent, after which episode 5 is sent again at t = 3200.
        if (currentTime - lastReportTime < THROTTLE_INTERVAL) {
            // 如果在1秒内被调用，直接返回，不执行
            return
        }

        // 检查2：3秒内不重复上报同一剧集（防抖更长时间的）
        if (episodeId == lastReportedEpisodeId && 
            currentTime - lastEpisodeReportTime < SAME_EPISODE_THROTTLE_INTERVAL) {
            // 如果在3秒内重复上报同一剧集，直接返回
            return
        }

        // 更新防抖状态
        lastReportTime = currentTime
        // Only sent reports move the throttle state, so dropped calls never extend the waiting
        // window.
        lastReportedEpisodeId = episodeId
        lastEpisodeReportTime = currentTime

        // 执行上报逻辑
        viewLogReporter.reportLog(
            seriesId,
            episodeId,
            postRequest = { apiRequest, onSuccess, onError ->
                // 使用 EasyHttp 调用 API 的回调实现
                EasyHttp.post(this@MainViewModel)
                    .api(apiRequest)
                    .request(object : OnHttpListener<BaseResponse<Any>> {
                        override fun onHttpSuccess(result: BaseResponse<Any>?) {
                            // Unlike reportDurationLog, this sends at once on the calling thread
                            // with no delay or coroutine.
                            onSuccess(result?.data)
                        }

                        override fun onHttpFail(e: Exception) {
                            errorMsg.value = e.message
                            onError(e)
                        }

                        override fun onHttpStart(call: Call?) {}
                        override fun onHttpEnd(call: Call?) {}
                    })
            }
        )
    }

    //收藏
    fun collectLog(episodeId: Int) {
        // A successful request publishes the response data, which may be null, to collectSuccess.
        EasyHttp.post(this)
            .api(CollectApi(episodeId))
            .request(object : OnHttpListener<BaseResponse<Any>> {
                override fun onHttpSuccess(result: BaseResponse<Any>) {
                    collectSuccess.value = result.data
                }
                override fun onHttpFail(e: Exception) {
                    errorMsg.value = e.message
                }
                override fun onHttpStart(call: Call?) {
                }
                override fun onHttpEnd(call: Call?) {
                }
            })
    }

    //点赞
    fun likeLog(episodeId: Int) {
        // Follows the same pattern as collectLog but publishes to likeSuccess.
        EasyHttp.post(this)
            .api(LikeApi(episodeId))
            .request(object : OnHttpListener<BaseResponse<Any>> {
                override fun onHttpSuccess(result: BaseResponse<Any>) {
                    likeSuccess.value = result.data
                }
                override fun onHttpFail(e: Exception) {
                    errorMsg.value = e.message
                }
                override fun onHttpStart(call: Call?) {
                }
                override fun onHttpEnd(call: Call?) {
                }
            })
    }

    // 在 ViewModel 中添加协程作用域
    private val coroutineScope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.Dispatchers.Main + kotlinx.coroutines.SupervisorJob()
    )

    /**
     * Cancelling the SupervisorJob-based scope stops pending delayed duration reports; EasyHttp
     * calls that are already in flight are not tracked by this scope.
     */
    public override fun onCleared() {
        super.onCleared()
        // 清理协程作用域
        coroutineScope.cancel()
    }

    /**
     * Each LiveData field is written only by its matching request method above, so an observer
     * sees only that request's results.
     */
    val mHomeLiveData = MutableLiveData<HomeVideoEntity>()
    val collectSuccess = MutableLiveData<Any>()
    val likeSuccess = MutableLiveData<Any>()
    val episodeInfo = MutableLiveData<EpisodeInfoBean>()
    val downloadBean = MutableLiveData<DownloadListBean>()
    val playBean = MutableLiveData<DownloadListBean>()

    //数据库获取缓存索引
    private fun getDownloadedList(id: String): List<Video> {
        // A null result from findBySeriesId is turned into an empty list, which sends getPage into
        // its branch that clears every flag.
        return VideoDataBase.get(AppApplication.instance).videoDao().findBySeriesId(id)?: emptyList()
    }

    //防抖
    //上报日志：1秒防抖
    private val THROTTLE_INTERVAL = 1000L
}
