/*
 * Logs in or registers by username and code; HttpRename sends verificationCode under the key
 * verification_code.
 */
package com.jalvano.app.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi

data class LoginOrRegisterApi(
    val username: String,
    @HttpRename("verification_code")
    val verificationCode: String
) : IRequestApi {
    override fun getApi() = "user/vcodeLogin"
}
