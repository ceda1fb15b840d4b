/*
 * Popup content: title, description, cover image, button text, two ids and an optional link.
 */
package com.hjq.demo.http.api

data class StartPopup(
    var title: String? = null,
    var desc: String? = null,
    var id: String? = null,
    var cover_url: String? = null,
    var btn_txt: String? = null,
    var static_id: String? = null,
    var link: LinkData? = null
)
