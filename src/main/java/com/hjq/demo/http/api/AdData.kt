/*
 * Holds an ad's provider, aid, id and time as nullable strings.
 */
package com.hjq.demo.http.api

data class AdData(
    var ad_provider: String? = null,
    var ad_aid: String? = null,
    var ad_id: String? = null,
    var ad_time: String? = null
)
