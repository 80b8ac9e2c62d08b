/*
 * Requests user details from UserInfo/detail; with no fields it sends no parameters.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

class UserDetailApi : IRequestApi {
    override fun getApi() = "UserInfo/detail"
}
