/*
 * Serializable pair of link type and url, held by FeedItemData.link.
 */
package com.hjq.demo.http.api

import java.io.Serializable

data class LinkData(
    var type: String? = null,
    var url: String? = null
) : Serializable
