/*
 * Requests one home feed page, sending the page number with the device model, CPU, memory and
 * Android version.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

class HomeListApi(val page: Int, val car_model: String, val cpu: String, val memory: String, val android_version: String) : IRequestApi {
    override fun getApi() = "shortVideo/home"
}
