package com.hjq.demo.http.api

/**
 * Codes are set explicitly, so reordering the constants leaves each code unchanged.
 */
enum class PlaySource(val code: Int) {
    COLUMN(1),      // 首页
    SEARCH(2),      // 搜索
    COLLECT(3),     // 我的收藏
    LIKE(4),        // 我的点赞
    HISTORY(5),     // 播放历史
}
