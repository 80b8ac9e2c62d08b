/*
 * Adapts EasyHttp callbacks for the catch-theater request. Failure, start and end go to optional
 * lambdas, and a successful response's collectList is written into CatchTheaterViewModel's
 * LiveData. If the response carries no data, nothing is posted and observers keep the previous
 * list.
 */
package com.jalvano.app.ui.mine.viewmodel

import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.entity.CatchTheaterEntity
import com.jalvano.app.http.model.BaseResponse
import okhttp3.Call

class CatchTheaterHttpListener(
    private val error: ((Exception) -> Unit)? = null,
    private val start: (() -> Unit)? = null,
    private val end: (() -> Unit)? = null,
    private val model: CatchTheaterViewModel
) : OnHttpListener<BaseResponse<CatchTheaterEntity>> {

    override fun onHttpFail(e: Exception) {
        error?.invoke(e)
    }

    override fun onHttpStart(call: Call?) {
        start?.invoke()
    }

    override fun onHttpEnd(call: Call?) {
        end?.invoke()
    }

    override fun onHttpSuccess(result: BaseResponse<CatchTheaterEntity>) {
        result.data?.run {
            model.mCatchTheaterLiveData.value = this.collectList
        }
    }

}
