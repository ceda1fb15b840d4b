/*
 * Assembles query strings and POST bodies for API calls. runCommonParams builds a fresh map of
 * config, device and session values on each call, and buildUrl appends that map to an endpoint
 * through buildUrlWithParams. encodedBody wraps two maps as JSON, each passed through
 * Signer.encodeParams. Values go in as their toString text, and the order of pairs follows HashMap
 * iteration.
 */
package app.util

import android.os.Build

import app.config.AppConfig

import com.alibaba.fastjson.JSON

import com.tencent.mmkv.MMKV

import java.util.HashMap

object ApiUrlBuilder {

    /**
     * An endpoint that already has a query, such as "x?y=1", gets "&" so the new pairs extend it.
     */
    private fun querySeparator(baseUrl: String): String {
        return if (baseUrl.contains("?")) "&" else "?"
    }

    fun buildUrl(api: String): String {
        return buildUrlWithParams(api, runCommonParams())
    }

    /**
     * For {a=1, b=2} this yields "?a=1&b=2". A null or empty map yields an empty builder, since
     * "?" is written only before the first entry.
     */
    fun toQueryString(params: HashMap<String, Any?>?): StringBuilder {
        val query = StringBuilder()
        if (params == null) return query
        params.also {
            for ((i, entry) in it.entries.withIndex()) {
                val key = entry.key
                val value = entry.value
                if (i == 0) query.append("?")
                query.append(key)
                query.append("=")
                query.append(value)
                if (i < it.keys.size - 1) {
                    query.append("&")
                }
            }
        }
        return query
    }

    fun buildUrlWithParams(api: String, urlParams: HashMap<String, Any?>?): String {
        // A null map returns the endpoint unchanged. An empty map still appends the separator, so
        // "x" becomes "x?".
        if (urlParams == null) return api

        val query = StringBuilder(api)
        query.append(querySeparator(api))

        urlParams.also {
            for ((i, entry) in it.entries.withIndex()) {
                val key = entry.key
                val value = entry.value
                query.append(key)
                query.append("=")
                query.append(value)
                if (i < it.keys.size - 1) {
                    query.append("&")
                }
            }
        }

        return query.toString()
    }

    fun runCommonParams(): HashMap<String, Any?> = HashMap<String, Any?>().apply {
        this["mkey"] = AppConfig.channel
        this["proid"] = getAppId()
        this["cv"] = "1.0.0"
        this["deviceid"] = DeviceInfo.getDeviceId()
        this["uid"] = UserSession.getUserId()
        this["token"] = UserSession.getUserToken()
        this["sid"] = AppConfig.token
        // Seconds since the epoch, taken when the map is built.
        this["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        this["nw"] = NetworkType.getWifiLabel()
        this["os"] = "android"
        this["ov"] = Build.VERSION.SDK_INT.toString()
        this["devsts"] = "0"
        this["adid"] = DeviceInfo.getOaid()
        this["pid"] = DeviceInfo.getEmptyId()
        this["brand"] = Build.BRAND
        this["ua"] = Build.MODEL
        this["resolution"] = DensityUtils.getScreenWidth().toString() + "x" + DensityUtils.getScreenHeight().toString()
        this["terminal"] = ""
    }


    /**
     * Each map goes through JSON.toJSONString and then encodeParams. An empty string from JSON.toJSONString becomes "".
     */
    fun encodedBody(sparamsMap: HashMap<String, Any?>, bizDataMap: HashMap<String, Any?>): HashMap<String, Any?> {
        val body: HashMap<String, Any?> = hashMapOf()

        body["sparams"] = Signer.encodeParams(JSON.toJSONString(sparamsMap))
        body["bizdata"] = Signer.encodeParams(JSON.toJSONString(bizDataMap))

        return body
    }


    /**
     * Falls back to "1" when nothing is stored under the key.
     */
    fun getDeviceStatus() = MMKV.defaultMMKV().decodeString("DEVICE_STATUS") ?: "1"

    /**
     * Keeps the text after the last dot, giving "app".
     */
    fun getAppId() = "com.example.app".split(".").last()
}
