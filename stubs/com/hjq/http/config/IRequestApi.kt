// Stand-in for EasyHttp's com.hjq.http.config.IRequestApi (library not served here).
package com.hjq.http.config

interface IRequestApi {
    /** Path (with query) appended to the server host. */
    fun getApi(): String
}
