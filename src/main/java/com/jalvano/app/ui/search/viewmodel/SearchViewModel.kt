/*
 * Posts a keyword search to TheaterListApi with a page size of 20, with the request bound to this
 * ViewModel through EasyHttp.post(this). It publishes either the series list or the exception
 * through LiveData that SearchActivity observes.
 */
package com.jalvano.app.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.Series
import com.jalvano.app.entity.TheaterContentEntity
import com.jalvano.app.http.api.TheaterListApi
import com.jalvano.app.http.model.BaseResponse
import okhttp3.Call

class SearchViewModel : BaseViewModel() {

    /**
     * Holds only the latest page, not accumulated results; the activity merges pages itself.
     */
    val mSearchResultLiveData = MutableLiveData<List<Series>>()
    val mRequestFailLiveData = MutableLiveData<Exception>()

    fun search(text: String, page: Int) {
        EasyHttp.post(this)
            .api(
                TheaterListApi(
                    page,
                    20,
                    keyword = text
                )
            )
            .request(object : OnHttpListener<BaseResponse<TheaterContentEntity>> {
                override fun onHttpSuccess(result: BaseResponse<TheaterContentEntity>) {
                    // A response with null data posts nothing, so neither LiveData fires for that
                    // request.
                    result.data?.let { mSearchResultLiveData.value = it.list }
                }

                override fun onHttpFail(e: Exception) {
                    mRequestFailLiveData.value = e
                }

                override fun onHttpStart(call: Call?) {}
                override fun onHttpEnd(call: Call?) {}
            })
    }
}
