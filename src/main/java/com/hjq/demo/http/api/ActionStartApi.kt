/*
 * Startup event fields sent under action_start; start_type and inittype both default to 1.
 */
package com.hjq.demo.http.api

class ActionStartApi: BaseGetParamsApi("action_start") {
    // 是否初始化 0：否、1：是
    var inittype: Int = 1

    // 起动方式：1：静默导入、2：静默启动、3：通知栏启动、4：首页打开
    var start_type: Int = 1

    // 会话ID
    var session_id = ""

    //启动时间
    var startup_duration: String? = null
}
