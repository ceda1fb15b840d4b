package com.hjq.demo.http.api

/**
 * The code value is fixed by hand rather than taken from the ordinal: COLD is 1, WARM is 2.
 */
enum class StartType(val code: Int) {
    COLD(1), //冷启动
    WARM(2) //热启动
}
