package com.hjq.demo.http.model

import java.io.Serializable

/**
 * One tab of a series' episode list: its title (e.g. "1-30") and the episode numbers it covers,
 * start and end inclusive, counted from 1.
 */
data class PlayListTab(
    var name: String? = null,
    var start: Int = 0,
    var end: Int = 0
) : Serializable
