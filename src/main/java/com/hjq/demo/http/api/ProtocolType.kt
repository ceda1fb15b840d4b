/*
 * String keys naming each agreement or policy document, such as privacy, user agreement, SDK list
 * and permissions.
 */
package com.hjq.demo.http.api

object ProtocolType {
    const val PRIVACY = "privacy"
    const val PRIVACY_OVERVIEW = "privacyoverview"
    const val USER_AGREEMENT = "useragreement"
    const val SDK_LIST = "sdklist"
    const val PERMISSIONS = "permissions"
    const val CHILDREN_PRIVACY = "childrensprivacy"
    const val PERSONAL_INFO = "personalinfo"
}
