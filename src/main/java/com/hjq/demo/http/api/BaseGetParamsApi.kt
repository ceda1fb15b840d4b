/*
 * A request whose query and form params callers set through chained calls, each returning this
 * same instance. getApi reads customGetParams only when it runs, so changes made before that are
 * in the URL, which is the path with those params, passed through ApiUrlBuilder.buildUrl.
 */
package com.hjq.demo.http.api

import app.util.ApiUrlBuilder
import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.config.IRequestApi

//可自定义get/post参数的IRequestApi对象
open class BaseGetParamsApi @JvmOverloads constructor(@HttpIgnore val path: String, @HttpIgnore val customGetParams: HashMap<String, Any?> = HashMap(), @HttpIgnore val customPostParams: HashMap<String, Any?> = HashMap()) : IRequestApi {
    /**
     * Sent as the bizdata form field; null until setBizdata is called.
     */
    private var bizdata: String? = null

    fun putCustomGetParam(key: String, value: String?): BaseGetParamsApi {
        // A null value stays in the map as a key mapped to null; removeCustomGetParam is what
        // drops a key.
        customGetParams[key] = value
        return this
    }

    fun putCustomPostParam(key: String, value: String?): BaseGetParamsApi {
        customPostParams[key] = value
        return this
    }

    fun removeCustomGetParam(key: String): BaseGetParamsApi {
        customGetParams.remove(key)
        return this
    }

    fun removeCustomPostParam(key: String): BaseGetParamsApi {
        customPostParams.remove(key)
        return this
    }

    override fun getApi(): String {
        return ApiUrlBuilder.buildUrl(ApiUrlBuilder.buildUrlWithParams(path, customGetParams))
    }

    fun setBizdata(bizdata: String?): BaseGetParamsApi {
        this.bizdata = bizdata
        return this
    }
}
