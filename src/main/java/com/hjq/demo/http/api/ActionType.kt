package com.hjq.demo.http.api

/**
 * Codes step by ten and match the scene codes listed for page_id.
 */
enum class ActionType(val code: Int) {
    // 点击位置场景: 10 页面
    PAGE(10),
    // 点击位置场景: 20 模块
    BLOCK(20),
    //点击位置场景: 30 按钮
    BUTTON(30),
    //点击位置场景: 40 内容
    CONTENT(40),
}
