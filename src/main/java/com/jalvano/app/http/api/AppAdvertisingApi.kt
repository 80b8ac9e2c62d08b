/*
 * Supplies the relative path for the app advertising request through IRequestApi.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

class AppAdvertisingApi : IRequestApi {

    override fun getApi(): String {
        return "main/getAppAdvertising"
    }
}
