package com.hjq.demo.http.api

/**
 * Int fields other than inittype start at -1 and String fields at null until assigned; session_id starts empty.
 */
class ActionAdApi : BaseGetParamsApi("action_ad") {
    // 是否初始化 0：否、1：是
    var inittype: Int = 1

    // 广告渠道
    var ad_provider: String? = null

    // 广告版位标识
    var ad_position: String? = null

    // 广告组 ID
    var ad_group_id: Int = -1

    // 广告 ID
    var ad_id: String? = null
    var ad_aid: String? = null

    //广告媒体
    var ad_media: String? = null

    var ad_group_num: Int = -1

    // 广告类型
    var ad_type: String? = null

    // 会话ID
    var session_id = ""

    // 广告行为 0 点击、1 请求开始、2 请求成功
    var ad_action: String? = null

    //广告状态 0-无广告 1-未播放 2-播放中 3-都放完毕
    var ad_status: Int = -1
}
