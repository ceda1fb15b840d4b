/*
 * One bottom navigation entry: id, name, type, and unselected and selected icon strings.
 */
package com.hjq.demo.http.api

data class BottomNavItemData(
    var id: String? = null,
    var name: String? = null,
    var type: String? = null,
    /**
     * 未选中图标
     */
    var icon: String? = null,
    /**
     * 已选中图标
     */
    var selected_icon: String? = null
)
