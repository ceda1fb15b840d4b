/*
 * Keeps each user's collected flag for a feed item in default MMKV storage, keyed by user id and
 * play_id.
 */
@file:JvmName("CollectApiKt")

package com.hjq.demo.http.api

import app.util.UserSession
import com.tencent.mmkv.MMKV

/**
 * User 42 and play_id 7 give "42_7".
 */
private fun makeStorageKey(data: FeedItemData): String {
    return String.format("%s_%s", UserSession.getUserId(), data.play_id)
}

fun isCollected(itemData: FeedItemData): Boolean {
    return MMKV.defaultMMKV().decodeBool(makeStorageKey(itemData), false)
}

fun setCollected(itemData: FeedItemData, value: Boolean) {
    MMKV.defaultMMKV().encode(makeStorageKey(itemData), value)
}
