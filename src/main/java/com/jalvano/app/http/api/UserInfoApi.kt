/*
 * Supplies the relative path for the user info detail request through IRequestApi.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

class UserInfoApi : IRequestApi {

    override fun getApi(): String {
        return "UserInfo/detail"
    }
}
