/*
 * Holds the catch-theater list and request failures as LiveData. Each getCatchTheater call sends
 * one request, and its listener fills one or the other.
 */
package com.jalvano.app.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.Series
import com.jalvano.app.http.api.CatchTheaterApi

class CatchTheaterViewModel : BaseViewModel() {
    val mCatchTheaterLiveData: MutableLiveData<List<Series>> = MutableLiveData()
    val mRequestFailLiveData: MutableLiveData<Exception> = MutableLiveData()
    fun getCatchTheater(page: Int) {
        val api = CatchTheaterApi(page)
        // The request is issued with this view model as its owner. Only the error lambda is
        // supplied, so the start and end hooks stay null.
        EasyHttp.post(this).api(api).request(
            CatchTheaterHttpListener(
                error = {
                    mRequestFailLiveData.value = it
                }, model = this
            )
        )
    }
}
