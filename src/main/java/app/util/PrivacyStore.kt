/*
 * Stores whether the user agreed to the privacy policy as one MMKV boolean, which reads false
 * until it is set.
 */
package app.util

import com.tencent.mmkv.MMKV

object PrivacyStore {

    fun enablePrivacy() = MMKV.defaultMMKV().encode("PRIVACY_AGREED", true)

    fun disablePrivacy() = MMKV.defaultMMKV().encode("PRIVACY_AGREED", false)

    fun isPrivacyAgreed() = MMKV.defaultMMKV().decodeBool("PRIVACY_AGREED", false)

    fun isPrivacyNotAgreed() = !isPrivacyAgreed()
}
