/*
 * Runs a per-second countdown and loads advertising data. start seeds indexTime and begins the
 * countdown in viewModelScope. pullAd posts AppAdvertisingApi and puts the response data into
 * adData, or the error message into errorMsg.
 */
package com.jalvano.app.ui.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.AdsListBean
import com.jalvano.app.http.api.AppAdvertisingApi
import com.jalvano.app.http.model.BaseResponse

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel() {
    val indexTime = MutableLiveData<Int>()
    val adData = MutableLiveData<AdsListBean>()

    fun start(time: Int = 3) {
        indexTime.value = time
        startTime()
    }

    // Counts indexTime down by one every second until it drops below 1
    private fun startTime() {
        viewModelScope.launch {
            // Each pass reads the latest value, so indexTime must be set first or the !! throws.
            val time = indexTime.value!!
            if (time < 1) {
                return@launch
            }
            delay(1000L)
            indexTime.value = time - 1
            // Each tick launches a fresh coroutine, so start(3) emits 2, 1 and 0, then stops.
            startTime()
        }
    }

    fun pullAd() {
        post<BaseResponse<AdsListBean>>(AppAdvertisingApi(), error = {
            errorMsg.value=it.message
        }, success = {
            adData.value = it.data
        })

    }

}
