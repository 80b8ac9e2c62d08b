/*
 * Loads one page of purchased series: getPurchasedList posts the page number and publishes the
 * purchase list from the response, while any request failure goes to mRequestFailLiveData instead.
 */
package com.jalvano.app.ui.settings.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.PurchasedEntity
import com.jalvano.app.entity.Series
import com.jalvano.app.http.api.PurchasedApi
import com.jalvano.app.http.model.BaseResponse
import okhttp3.Call

class PurchasedViewModel : BaseViewModel()  {
    val mPurchasedLiveData = MutableLiveData<List<Series>>()
    val mRequestFailLiveData = MutableLiveData<Exception>()

    /**
     * Each call replaces the LiveData value with only that page's list, so accumulating pages
     * across calls is up to the observer.
     */
    fun getPurchasedList(page: Int) {
        EasyHttp.post(this)
            .api(PurchasedApi(page))
            .request(object : OnHttpListener<BaseResponse<PurchasedEntity>> {
                override fun onHttpSuccess(result: BaseResponse<PurchasedEntity>) {
                    // If data is null nothing is emitted; otherwise its purchaseList is passed
                    // through as is.
                    result.data?.let {
                        mPurchasedLiveData.value = it.purchaseList
                    }
                }

                override fun onHttpFail(e: Exception) {
                    mRequestFailLiveData.value = e
                }

                override fun onHttpStart(call: Call?) {
                    super.onHttpStart(call)
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                }

            })
    }
}
