/*
 * Login states, each paired with a string code rather than an integer.
 */
package com.hjq.demo.http.api

enum class LoginStatus(val code: String) {
    LOGIN_NOT("0"),             // 未登录
    LOGIN_SUCCESS("1"),         // 登录成功
    LOGOFF("2"),                // 已注销
    LOGIN_BOUND("3"),           // 已绑定
}
