/*
 * Stores and reads per-user like flags for feed items in the default MMKV store, giving false when
 * unset.
 */
@file:JvmName("LikeApiKt")

package com.hjq.demo.http.api

import app.util.UserSession
import com.tencent.mmkv.MMKV

// Local like state is keyed per user and per item
private fun buildLikeKey(data: FeedItemData): String {
    // Joins user id, play_id and play_sub_id with underscores; %S upper-cases the sub id text, and
    // null parts print as text.
    return String.format("%s_%s_%S", UserSession.getUserId(), data.play_id, data.play_sub_id)
}

fun isLiked(itemData: FeedItemData): Boolean {
    return MMKV.defaultMMKV().decodeBool(buildLikeKey(itemData), false)
}

fun setLiked(itemData: FeedItemData, liked: Boolean) {
    MMKV.defaultMMKV().encode(buildLikeKey(itemData), liked)
}
