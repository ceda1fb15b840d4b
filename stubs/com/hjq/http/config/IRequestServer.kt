// Stand-in for EasyHttp's com.hjq.http.config.IRequestServer (library not served here).
package com.hjq.http.config

interface IRequestServer {
    val host: String
}
