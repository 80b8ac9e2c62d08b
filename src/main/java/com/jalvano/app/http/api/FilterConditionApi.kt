/*
 * Requests the filter conditions; with no fields it sends no parameters.
 */
package com.jalvano.app.http.api

import com.hjq.http.config.IRequestApi

class FilterConditionApi : IRequestApi {
    override fun getApi() = "shortVideo/filterCondition"
}
