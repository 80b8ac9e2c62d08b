/*
 * Forwards the play-history request's callbacks. Failure, start and end go to optional lambdas,
 * and on success the response's recentlyList is posted to PlayHistoryViewModel's LiveData. If the
 * response has no data, nothing is posted and the previous list stays in place.
 */
package com.jalvano.app.ui.mine.viewmodel

import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.entity.PlayHistoryEntity
import com.jalvano.app.http.model.BaseResponse
import okhttp3.Call

class PlayHistoryHttpListener(
    private val error: ((Exception) -> Unit)? = null,
    private val start: (() -> Unit)? = null,
    private val end: (() -> Unit)? = null,
    private val model: PlayHistoryViewModel
) : OnHttpListener<BaseResponse<PlayHistoryEntity>> {

    override fun onHttpFail(e: Exception) {
        error?.invoke(e)
    }

    override fun onHttpStart(call: Call?) {
        start?.invoke()
    }

    override fun onHttpEnd(call: Call?) {
        end?.invoke()
    }

    override fun onHttpSuccess(result: BaseResponse<PlayHistoryEntity>) {
        result.data?.run {
            model.mPlayHistoryLiveData.value = this.recentlyList
        }
    }

}
