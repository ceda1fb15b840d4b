/*
 * A channel with nullable id and name strings, both defaulting to null.
 */
package com.hjq.demo.http.api

data class ChannelBean(
    var id: String? = null,
    var name: String? = null
)
