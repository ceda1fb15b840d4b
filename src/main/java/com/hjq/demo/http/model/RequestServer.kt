package com.hjq.demo.http.model

import com.hjq.demo.app.AppApplication
import com.hjq.http.config.IRequestServer
import com.xlkj.xldj.R

/**
 * The API server address: the system property xldj.host when set, else the string resource
 * server_host.
 */
class RequestServer : IRequestServer {
    override val host: String
        get() = System.getProperty("xldj.host") ?: AppApplication.app().getString(R.string.server_host)
}
