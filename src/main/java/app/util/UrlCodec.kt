/*
 * Null-tolerant UTF-8 URL encode and decode extensions. Null gives "", and a failure returns the
 * input unchanged.
 */
package app.util

import java.net.URLDecoder
import java.net.URLEncoder

object UrlCodec {

    fun String?.urlEncode(): String {
        if (this == null) {
            return ""
        }
        return try {
            // Uses form encoding, so a space becomes "+".
            URLEncoder.encode(this, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            this
        }
    }

    fun String?.urlDecode(): String {
        if (this == null) {
            return ""
        }
        return try {
            URLDecoder.decode(this, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            this
        }
    }
}
