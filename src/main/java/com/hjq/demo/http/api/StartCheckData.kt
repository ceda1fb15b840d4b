/*
 * Start check response: login, device and risk states, an optional popup, and bottom navigation
 * items.
 */
package com.hjq.demo.http.api

data class StartCheckData(
    var login_status: String? = null, //登录状态
    var device_status: String? = null,//设备状态
    var risk_level: String? = null, //设备风险等级
    var popup: StartPopup? = null,
    var bottom_nav: List<BottomNavItemData>? = null //底部导航
)
