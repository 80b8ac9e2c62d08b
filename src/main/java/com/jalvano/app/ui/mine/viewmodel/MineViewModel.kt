/*
 * Backs the mine screen. getUserDetail and getEpisodeList each send a request whose listener
 * writes its result back into this view model's LiveData, and both report failures through the
 * shared mRequestFailLiveData. The episode listener also calls getDownloadedList to flag
 * downloaded episodes.
 */
package com.jalvano.app.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.jalvano.app.application.AppApplication
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.Episode
import com.jalvano.app.entity.UserCenterInfoEntity
import com.jalvano.app.http.api.SeriesApi
import com.jalvano.app.http.api.UserDetailApi
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDataBase

class MineViewModel : BaseViewModel() {
    val mMineViewLiveData: MutableLiveData<UserCenterInfoEntity> = MutableLiveData()
    val mVipTheaterLiveData: MutableLiveData<List<Episode>> = MutableLiveData()
    val mRequestFailLiveData: MutableLiveData<Exception> = MutableLiveData()
    /**
     * Holds the last episode list set by MineEpisodeHttpListener. It is empty until a response
     * arrives and is reset to empty when a response has no episodes.
     */
    internal var mEpisodeList = emptyList<Episode>()

    fun getUserDetail() {
        val api = UserDetailApi()
        EasyHttp.post(this).api(api).request(
            MineUserDetailHttpListener(
                error = { e ->
                    mRequestFailLiveData.value = e
                }, model = this
            )
        )
    }

    fun getEpisodeList(seriesId: Int) {
        val api = SeriesApi(seriesId)
        EasyHttp.post(this).api(api).request(MineEpisodeHttpListener(
            error = { e ->
                mRequestFailLiveData.value = e
            }, model = this
        ))
    }

    internal fun getDownloadedList(seriesId: String): List<Video> {
        return VideoDataBase.get(AppApplication.instance)
            .run {
                // A null result from the DAO becomes an empty list, so callers can test isNotEmpty
                // directly.
                videoDao().findBySeriesId(seriesId) ?: emptyList()
            }
    }

}
