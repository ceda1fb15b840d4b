/*
 * Bottom navigation tabs, each with the string id it's known by.
 */
package com.hjq.demo.http.api

enum class BottomNavId(val id: String) {
    HOME("home"),
    RECOMMEND("recommend"),
    WALLET("wallet"),
    MINE("mine")
}
