/*
 * Exposes a fixed news page address through LiveData. Calling loadNewsWebsite posts it so an
 * observer can load the page.
 */
package com.jalvano.app.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalvano.app.base.viewmodel.BaseViewModel

class NewsViewModel : BaseViewModel() {
    val mNewsUrlLiveData: MutableLiveData<String> = MutableLiveData()
    val mErrorLiveData: MutableLiveData<Exception> = MutableLiveData()
    private val NEWS_URL = "https://app.example/v1/index/news.html"
    fun loadNewsWebsite() {
        mNewsUrlLiveData.value = NEWS_URL
    }

}
