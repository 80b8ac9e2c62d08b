/*
 * Forwards the user-center request's callbacks. Failure, start and end go to optional lambdas, and
 * on success the whole UserCenterInfoEntity is posted to MineViewModel's mMineViewLiveData. If the
 * response has no data, nothing is posted and observers keep the previous value.
 */
package com.jalvano.app.ui.mine.viewmodel

import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.entity.UserCenterInfoEntity
import com.jalvano.app.http.model.BaseResponse
import okhttp3.Call

class MineUserDetailHttpListener(
    private val error: ((Exception) -> Unit)? = null,
    private val start: (() -> Unit)? = null,
    private val end: (() -> Unit)? = null,
    private val model: MineViewModel
) : OnHttpListener<BaseResponse<UserCenterInfoEntity>> {

    override fun onHttpFail(e: Exception) {
        error?.invoke(e)
    }

    override fun onHttpStart(call: Call?) {
        start?.invoke()
    }

    override fun onHttpEnd(call: Call?) {
        end?.invoke()
    }

    override fun onHttpSuccess(result: BaseResponse<UserCenterInfoEntity>) {
        result.data?.run {
            model.mMineViewLiveData.value = this
        }
    }

}
