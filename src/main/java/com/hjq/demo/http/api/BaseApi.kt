/*
 * Base for signed requests, where subclasses give only a path. sparams and bizdata are encoded
 * from their maps' JSON once, at construction, so later map edits don't change them; getApi turns
 * path and the query params into the URL.
 */
package com.hjq.demo.http.api

import app.util.ApiUrlBuilder
import app.util.Signer
import com.alibaba.fastjson.JSON
import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.config.IRequestApi

open class BaseApi @JvmOverloads constructor(
    @HttpIgnore val path: String,
    @HttpIgnore val getParams: HashMap<String, Any?> = ApiUrlBuilder.runCommonParams(),
    @HttpIgnore val postParams: HashMap<String, Any?> = HashMap(),
    @HttpIgnore val sparamsMap: HashMap<String, Any?> = HashMap(),
    @HttpIgnore val bizDataMap: HashMap<String, Any?> = HashMap(),
    var sparams: String = Signer.encodeParams(JSON.toJSONString(sparamsMap)),
    var bizdata: String = Signer.encodeParams(JSON.toJSONString(bizDataMap))
) :
    IRequestApi {

    /**
     * Post values win over get values with the same key in the signed map.
     */
    private fun buildSign(): String {
        // sign over the merged get and post params
        val params: HashMap<String, Any?> = HashMap<String, Any?>().apply {
            putAll(getParams)
            putAll(postParams)
        }
        return Signer.genSign(params)
    }

    override fun getApi(): String {
        this.postParams.putAll(ApiUrlBuilder.encodedBody(this.sparamsMap ,this.bizDataMap ))
        // Runs after the body merge so the sign also covers the encoded body.
        this.getParams.put("sign", buildSign())
        return ApiUrlBuilder.buildUrlWithParams(
            path, getParams
        )

    }
}
