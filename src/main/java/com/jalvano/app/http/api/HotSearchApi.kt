/*
 * Requests the recently hot list; with no fields it sends no parameters.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

class HotSearchApi : IRequestApi {
    override fun getApi() = "shortVideo/recentlyHot"
}
