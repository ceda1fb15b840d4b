package com.hjq.demo.http.api

/**
 * Endpoint action_behavior; session_id starts empty rather than null, unlike the other String
 * fields.
 */
class ActionBehaviorApi: BaseGetParamsApi("action_behavior") {
    // 是否初始化 0：否、1：是
    var inittype: Int = 1

    // 会话 ID
    var session_id = ""

    // 点击行为字段：关键字
    var keywords: String? = null

    var action_type: Int = 1

    // 点击位置场景: 10页面、20模块、30：按钮、40：内容
    var page_id: String? = null

    // 模块标识ID
    var block_id: String? = null

    // 按钮ID
    var button_id: String? = null

    var play_id: String? = null

    var play_sub_id: String? = null

}
