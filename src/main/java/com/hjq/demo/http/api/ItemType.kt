/*
 * String values of FeedItemData.type that choose its video or ad equality rules.
 */
package com.hjq.demo.http.api

object ItemType {
    const val VIDEO = "video"
    const val AD = "ad"
}
