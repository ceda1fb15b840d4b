// Stand-in for EasyHttp's com.hjq.http.EasyConfig (library not served here): holds the OkHttp
// client and the server that EasyHttp requests go to.
package com.hjq.http

import com.hjq.http.config.IRequestServer
import okhttp3.OkHttpClient

class EasyConfig private constructor(val client: OkHttpClient) {

    var server: IRequestServer? = null
        private set

    fun setServer(server: IRequestServer): EasyConfig {
        this.server = server
        return this
    }

    /**
     * This stub checks nothing here, while EasyHttp throws when no server is set.
     */
    fun into() {
        current = this
    }

    companion object {
        private var current: EasyConfig? = null

        @JvmStatic
        fun with(client: OkHttpClient): EasyConfig = EasyConfig(client)

        @JvmStatic
        fun getInstance(): EasyConfig = current ?: throw IllegalStateException("EasyConfig.into() was not called")
    }
}
