/*
 * Maps each init trigger to the integer code it carries.
 */
package com.hjq.demo.http.api

enum class InitType(val code: Int) {
    AUTO(1),            // 自动登录（打开app）
    COMPONENT(2),       // 组件调用
    PUSH(3),            // 推送
}
