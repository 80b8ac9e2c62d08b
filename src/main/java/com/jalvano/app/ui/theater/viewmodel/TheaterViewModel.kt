/*
 * Loads the theater screen's data over HTTP with EasyHttp and publishes each result into a
 * LiveData for observers: hot searches, filter options (sort and category lists) and pages of
 * theater content. Every request sends its exception to the one shared failure LiveData, so an
 * observer of it can't tell which call failed. A successful response whose data is null publishes
 * nothing at all. getTheater and refreshTheater send the same request with a page size of 20 and
 * differ only in which LiveData receives the result.
 */
package com.jalvano.app.ui.theater.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.CategoryBean
import com.jalvano.app.entity.FilterConditionEntity
import com.jalvano.app.entity.HotSearchEntity
import com.jalvano.app.entity.SortBean
import com.jalvano.app.entity.TheaterContentEntity
import com.jalvano.app.http.api.FilterConditionApi
import com.jalvano.app.http.api.HotSearchApi
import com.jalvano.app.http.api.TheaterListApi
import com.jalvano.app.http.model.BaseResponse
import okhttp3.Call

class TheaterViewModel : BaseViewModel() {
    /**
     * Holds sort options first and categories second, published with the first entry of each
     * already marked selected.
     */
    val mSortMutableLiveData = MutableLiveData<Pair<List<SortBean>, List<CategoryBean>>>()
    val mTheaterListLiveData = MutableLiveData<TheaterContentEntity>()
    val mHotSearchListLiveData = MutableLiveData<HotSearchEntity>()
    /**
     * Shared by all four request methods; written on every failed call.
     */
    val mRequestFailLiveData = MutableLiveData<Exception>()
    val mRefreshLiveData = MutableLiveData<TheaterContentEntity>()

    fun getHotSearch() {
        EasyHttp.get(this).api(HotSearchApi())
            .request(object : OnHttpListener<BaseResponse<HotSearchEntity>> {
                override fun onHttpSuccess(result: BaseResponse<HotSearchEntity>) {
                    // Null data on success is dropped silently, so neither this LiveData nor the
                    // failure one changes.
                    result.data?.let { mHotSearchListLiveData.value = it }
                }

                override fun onHttpFail(e: Exception) {
                    mRequestFailLiveData.value = e
                }

                // Start and end callbacks are empty, so no loading state is exposed.
                override fun onHttpStart(call: Call?) {}

                override fun onHttpEnd(call: Call?) {}

            })
    }


    fun getSortList() {
        EasyHttp.get(this).api(FilterConditionApi())
            .request(object : OnHttpListener<BaseResponse<FilterConditionEntity>> {
                override fun onHttpSuccess(result: BaseResponse<FilterConditionEntity>) {
                    result.data?.let {
                        // Preselect the first sort option and the first category
                        it.sort.first().isSelected = true
                        // first() throws NoSuchElementException when either list is empty, so an
                        // empty sort or category list is never published.
                        it.category.first().isSelected = true
                        // The flags are set on the received beans themselves before they are
                        // wrapped, so the published lists carry the selection.
                        mSortMutableLiveData.value = Pair(it.sort, it.category)
                    }

                }

                override fun onHttpFail(e: Exception) {
                    mRequestFailLiveData.value = e
                }

                override fun onHttpStart(call: Call?) {}

                override fun onHttpEnd(call: Call?) {}

            })
    }

    fun getTheater(page: Int, categoryUid: String, sort: String) {
        // Page size is fixed at 20, while page, categoryUid and sort pass through unchanged.
        EasyHttp.post(this).api(TheaterListApi(page, 20, categoryUid, sort))
            .request(object : OnHttpListener<BaseResponse<TheaterContentEntity>> {
                override fun onHttpSuccess(result: BaseResponse<TheaterContentEntity>) {
                    result.data?.let { mTheaterListLiveData.value = it }
                }

                override fun onHttpFail(e: Exception) {
                    mRequestFailLiveData.value = e
                }

                override fun onHttpStart(call: Call?) {}

                override fun onHttpEnd(call: Call?) {}

            })
    }

    fun refreshTheater(page: Int, categoryUid: String, sort: String) {
        // Builds the same request as getTheater; only the success target differs.
        EasyHttp.post(this).api(TheaterListApi(page, 20, categoryUid, sort))
            .request(object : OnHttpListener<BaseResponse<TheaterContentEntity>> {
                override fun onHttpSuccess(result: BaseResponse<TheaterContentEntity>) {
                    result.data?.let {
                        mRefreshLiveData.value = it
                    }
                }

                override fun onHttpFail(e: Exception) {
                    mRequestFailLiveData.value = e
                }

                override fun onHttpStart(call: Call?) {}

                override fun onHttpEnd(call: Call?) {}

            })
    }

}
