package com.hjq.demo.http.api

/**
 * The signed-in user as the server sends it. loginStatus holds a LoginStatus code.
 */
data class UserData(
    var loginStatus: String? = null,
    var userId: String? = null,
    var token: String? = null,
    var userName: String? = null,
    var avatar: String? = null,
    var level: Int? = null,
    var coin: String? = null
)
