/*
 * Sends POST requests through EasyHttp to buy a series, check an order's payment and load purchase
 * options for an episode or for VIP, and publishes each decoded result to its own LiveData. Each
 * request is tied to this view model by post(this). A success is published only when the
 * response's data is non-null, so a null payload leaves the earlier value in place.
 */
package com.jalvano.app.ui.theater.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.BuyOptionsBean
import com.jalvano.app.entity.BuyTheaterResultEntity
import com.jalvano.app.entity.OrderInfoBean
import com.jalvano.app.http.api.BuyOptionsApi
import com.jalvano.app.http.api.BuyTheaterApi
import com.jalvano.app.http.api.BuyUserCenterVIPOptionsApi
import com.jalvano.app.http.api.CheckPayResultApi
import com.jalvano.app.http.model.BaseResponse

class BuyTheaterViewModel : BaseViewModel() {
    val mBuyTheaterLiveData: MutableLiveData<BuyTheaterResultEntity> = MutableLiveData()
    /**
     * Failures of buyTheater, getBuyOptions and getVipBuyOptions all land here, so an observer
     * cannot tell from this value alone which request failed.
     */
    val mRequestFailedLiveData: MutableLiveData<Exception> = MutableLiveData()
    val mPayResultLiveData: MutableLiveData<OrderInfoBean> = MutableLiveData()
    val mBuyOptionsLiveData: MutableLiveData<List<BuyOptionsBean>> = MutableLiveData()
    val mVipBuyOptionsLiveData: MutableLiveData<List<BuyOptionsBean>> = MutableLiveData()

    /**
     * payType is 0 unless the caller passes another value. The arguments reach BuyTheaterApi
     * reordered as payType, seriesId, optionId, price.
     */
    fun buyTheater(seriesId: Int, optionId: String, price: String, payType: Int=0) {
        EasyHttp.post(this)
            .api(BuyTheaterApi(payType, seriesId, optionId, price))
            .request(object : OnHttpListener<BaseResponse<BuyTheaterResultEntity>> {
                override fun onHttpFail(e: Exception) {
                    mRequestFailedLiveData.value = e
                }

                override fun onHttpSuccess(result: BaseResponse<BuyTheaterResultEntity>) {
                    result.data?.let { mBuyTheaterLiveData.value = it }
                }
            })
    }

    /**
     * The order is found by orderSn; mPayResultLiveData changes only when the check succeeds and
     * returns data.
     */
    fun checkCodePay(orderSn: String) {
        EasyHttp.post(this)
            .api(CheckPayResultApi(orderSn))
            .request(object : OnHttpListener<BaseResponse<OrderInfoBean>> {
                override fun onHttpFail(e: Exception) {
                    // Failures of the payment check are not reported.
                }

                override fun onHttpSuccess(result: BaseResponse<OrderInfoBean>) {
                    result.data?.let { mPayResultLiveData.value = it }
                }
            })
    }
    fun getBuyOptions(episodeId: Int){
        EasyHttp.post(this)
            .api(BuyOptionsApi(episodeId))
            .request(object : OnHttpListener<BaseResponse<List<BuyOptionsBean>>> {
                override fun onHttpFail(e: Exception) {
                    mRequestFailedLiveData.value = e
                }

                override fun onHttpSuccess(result: BaseResponse<List<BuyOptionsBean>>) {
                    result.data?.let { mBuyOptionsLiveData.value = it }
                }
            })
    }
    /**
     * The result goes to mVipBuyOptionsLiveData rather than mBuyOptionsLiveData, so episode and
     * VIP option lists can be held at the same time.
     */
    fun getVipBuyOptions(){
        EasyHttp.post(this)
            .api(BuyUserCenterVIPOptionsApi(""))
            .request(object : OnHttpListener<BaseResponse<List<BuyOptionsBean>>> {
                override fun onHttpFail(e: Exception) {
                    mRequestFailedLiveData.value = e
                }

                override fun onHttpSuccess(result: BaseResponse<List<BuyOptionsBean>>) {
                    result.data?.let { mVipBuyOptionsLiveData.value = it }
                }
            })
    }
}
