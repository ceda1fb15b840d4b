package com.hjq.demo.http.api

/**
 * Endpoint action_play; play_duration is held as a String, not a number.
 */
class ActionPlayApi: BaseGetParamsApi("action_play") {
    // 是否初始化 0：否、1：是
    var inittype: Int = 1

    // 播放 ID
    var play_id: String? = null

    // 子集 ID
    var play_sub_id: String? = null

    //播放来源，15：打开播放，20：推荐打开播放
    var play_source: Int = 1

    //播放时间
    var play_duration: String? = null

    // 会话ID
    var session_id = ""

    //播放名称
    var play_name: String? = null

}
