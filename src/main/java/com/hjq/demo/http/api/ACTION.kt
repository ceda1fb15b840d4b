/*
 * Two constant codes tell a refresh (0) apart from loading more (1).
 */
package com.hjq.demo.http.api

object ACTION {
    // 刷新
    const val ACTION_REFRESH = 0
    // 加载更多
    const val ACTION_MORE = 1
}
