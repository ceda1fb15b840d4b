/*
 * Upgrade check payload. Every field is a nullable string.
 */
package com.hjq.demo.http.api

data class UpgradeData(
    var download_url: String? = null,
    var version: String? = null,
    var intro: String? = null,
    var md5: String? = null,
    var is_force: String? = null
)
