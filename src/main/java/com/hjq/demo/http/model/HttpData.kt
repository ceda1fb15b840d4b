package com.hjq.demo.http.model

/**
 * Reply envelope of every request: code 0 is success, message explains, data is the payload.
 */
open class HttpData<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null
}
