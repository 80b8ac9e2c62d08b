/*
 * Asks VerificationCode/send, relative to the RequestServer host, for a code for username.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

/**
 * Sends username under the same key that LoginOrRegisterApi uses for login.
 */
data class VerificationCodeApi(
    val username: String
) : IRequestApi {
    override fun getApi() = "VerificationCode/send"
}
