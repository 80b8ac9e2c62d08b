/*
 * getHost reads the app.server property on every call, falling back to MainConst.BASE_URL. A
 * property set later therefore takes effect at the next call.
 */
package com.jalvano.app.http.model

import com.hjq.http.config.IRequestServer
import com.jalvano.app.common.MainConst

/**
 * API host; API paths are relative, so the host ends with "/". The system property "app.server"
 * overrides it (tests and the launcher point it at a local server).
 */
class RequestServer : IRequestServer {

    override fun getHost(): String {
        return System.getProperty("app.server", MainConst.BASE_URL)
    }
}
