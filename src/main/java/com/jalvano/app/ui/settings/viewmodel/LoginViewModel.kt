/*
 * Drives phone-number login. sendVerCode asks the server for a verification code, then
 * loginOrRegister posts the number and code and, on success, stores the login flag, token and user
 * info in UserInfoUtils. Each request reports through its own pair of LiveData, one for the result
 * and one for the exception, which the UI observes.
 */
package com.jalvano.app.ui.settings.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.entity.LoginUserInfoEntity
import com.jalvano.app.http.api.LoginOrRegisterApi
import com.jalvano.app.http.api.VerificationCodeApi
import com.jalvano.app.http.model.BaseResponse
import com.jalvano.app.utils.UserInfoUtils
import okhttp3.Call

class LoginViewModel : BaseViewModel() {
    /**
     * Set only after UserInfoUtils has been updated, so observers can read the stored token at
     * once.
     */
    val mLoginLiveData = MutableLiveData<LoginUserInfoEntity>()
    val mLoginFailLiveData = MutableLiveData<Exception>()

    val mLogoutLiveData = MutableLiveData<Boolean>()

    fun loginOrRegister(tel: String, verCode: String){
        EasyHttp.post(this@LoginViewModel)
            .api(LoginOrRegisterApi(tel, verCode))
            .request(object : OnHttpListener<BaseResponse<LoginUserInfoEntity>> {
                override fun onHttpSuccess(result: BaseResponse<LoginUserInfoEntity>) {
                    // A successful response with null data updates nothing and emits on neither
                    // LiveData, so the caller hears nothing back.
                    result.data?.run {
                        UserInfoUtils.login = true
                        UserInfoUtils.token = this.token
                        UserInfoUtils.loginInfo = this.userInfo
                        mLoginLiveData.value = this
                    }
                }

                override fun onHttpFail(e: Exception) {
                    mLoginFailLiveData.value = e
                }

                override fun onHttpStart(call: Call?) {
                    super.onHttpStart(call)
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                }

            })
    }

    /**
     * Only emits true; UserInfoUtils keeps its login flag, token and info, so clearing them is
     * left to observers.
     */
    fun logout(){
        mLogoutLiveData.value = true
    }

    fun sendVerCode(tel: String){
        EasyHttp.post(this)
            .api(VerificationCodeApi(tel))
            .request(object :OnHttpListener<BaseResponse<VerCodeBean>>{
                override fun onHttpSuccess(result: BaseResponse<VerCodeBean>) {
                    mVerCodeLiveData.value = result.data
                }

                override fun onHttpFail(e: Exception) {
                    mVerCodeFailLiveData.value = e
                }

                override fun onHttpStart(call: Call?) {
                    super.onHttpStart(call)
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                }
            })
    }

    /**
     * Declared below the methods but still initialized at construction, before any callback can
     * set it; null data is passed through as null.
     */
    val mVerCodeLiveData = MutableLiveData<VerCodeBean>()
    val mVerCodeFailLiveData = MutableLiveData<Exception>()

}
