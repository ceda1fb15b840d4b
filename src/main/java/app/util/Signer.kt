/*
 * genSign hashes a parameter map with SHA-256 over its key-sorted, URL-encoded pairs plus the
 * configured secret, and returns lowercase hex. KeyComparator fixes the order of the pairs.
 * encodeParams rewrites a string as a prefixed, rearranged Base64 text. Both functions log each
 * step.
 */
package app.util

import android.text.TextUtils
import android.util.Base64

import app.config.AppConfig
import app.util.UrlCodec.urlEncode

import log.Logger

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object Signer {

    fun genSign(params: HashMap<String, Any?>): String {

        Logger.log("genSign 1/6 -> params: $params")

        // The sign entry and byte-array values are left out of what is signed.
        val filteredParams = params
            .filterNot { it.key == "sign" || it.value is ByteArray }
            .toMap()

        Logger.log("genSign 2/6 -> filteredParams: $filteredParams")

        // Sorting uses String.compareTo, so "B" comes before "a". For example, {b=2, a="x y"}
        // becomes "a=x+y&b=2" once joined.
        val sortedParams = filteredParams
            .entries
            .sortedWith(KeyComparator())
            .map { "${it.key}=${it.value?.toString().urlEncode()}" }

        Logger.log("genSign 3/6 -> sortedParams: $sortedParams")

        val queryString = sortedParams.joinToString(separator = "&")

        Logger.log("genSign 4/6 -> queryString: $queryString")

        val fullString = "$queryString&secretKey=${AppConfig.appSecret}"

        Logger.log("genSign 5/6 -> fullString: $queryString&secretKey=***")

        return MessageDigest
            .getInstance("SHA-256")
            .digest(fullString.toByteArray(StandardCharsets.UTF_8))
            .toHex()
            .also { Logger.log("genSign 6/6 -> result: $it") }
    }

    /**
     * Each byte gives two hex digits, so the 32-byte digest gives 64 characters.
     */
    private fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }

    class KeyComparator : Comparator<Map.Entry<String, *>> {
        override fun compare(obj1: Map.Entry<String, *>, obj2: Map.Entry<String, *>): Int {
            val (key, _) = obj1
            val (key1, _) = obj2
            return key.compareTo(key1)
        }
    }

    /**
     * Empty input returns "" with no prefix. Otherwise + and = are replaced, and the text is cut
     * into 4-character chunks that are each reversed, so a Base64 text "abcdefgh" becomes
     * "dcbahgfe". The prefix is added last.
     */
    fun encodeParams(rawStr: String, versionPrefix: String = "\$\$001"): String {
        if (TextUtils.isEmpty(rawStr)) return ""
        return try {
            val offset = 4
            val bytes = rawStr.toByteArray(Charset.forName("UTF-8"))
            Base64.encodeToString(bytes, Base64.NO_WRAP)
                .replace("+", "001afg")
                .replace("=", "043rfg")
                .chunked(offset)
                .map { it.reversed() }
                .joinToString(separator = "")
                .run { "$versionPrefix$this" }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }.also { Logger.log("sensitiveParamsEncode --> \n raw=$rawStr \n result=$it") }
    }
}
