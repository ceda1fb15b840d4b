/*
 * Serializable holder for a red bag's optional icon and intro.
 */
package com.hjq.demo.http.api

import java.io.Serializable

data class RedBagData(
    var icon: String? = null,
    var intro: String? = null
) : Serializable
