/*
 * Requests one page of play history and exposes the resulting series list and login failures as
 * LiveData.
 */
package com.jalvano.app.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.Series
import com.jalvano.app.http.api.PlayHistoryApi
import com.jalvano.app.http.model.TokenException

class PlayHistoryViewModel : BaseViewModel() {
    val mPlayHistoryLiveData: MutableLiveData<List<Series>> = MutableLiveData()
    val mRequestFailLiveData: MutableLiveData<Exception> = MutableLiveData()
    fun getPlayHistory(page: Int) {
        val api = PlayHistoryApi(page, 20)
        // Only a TokenException reaches mRequestFailLiveData. Any other failure is dropped, so
        // observers never see network or server errors from this call.
        EasyHttp.post(this).api(api).request(
            PlayHistoryHttpListener(
                error = {
                    if (it is TokenException) {//用户未登录
                        mRequestFailLiveData.value = it
                    }
                }, model = this
            )
        )
    }
}
