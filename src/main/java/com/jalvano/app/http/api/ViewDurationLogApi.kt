/*
 * Request parameters for shortVideo/add_view_duration_log: the episode watched, seconds viewed, an
 * Int completion flag, and the device's model, CPU, memory and Android version.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

data class ViewDurationLogApi(
    val series_id: Int,
    val episode_id: Int,
    val episode_number: Int,
    val second: Int,
    val is_complete: Int,
    val car_model: String,
    val cpu: String,
    val memory: String,
    val android_version: String,
    val event_id: String,
) : IRequestApi {
    override fun getApi(): String {
        return "shortVideo/add_view_duration_log"
    }
}
