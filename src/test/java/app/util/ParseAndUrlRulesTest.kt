/*
 * Pins the fallback rules of the NumberUtils parsers and how ApiUrlBuilder builds query strings,
 * with one edge case per assertion.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class ParseAndUrlRulesTest {

    @Test
    fun parseLongFallsBackOnNullAndOverflow() {
        assertEquals(-5L, NumberUtils.parseLongOrDefault(null, -5))
        // Long.MAX_VALUE plus one overflows, so the default comes back, while MAX_VALUE itself
        // parses.
        assertEquals(-5L, NumberUtils.parseLongOrDefault("9223372036854775808", -5))
        assertEquals(Long.MAX_VALUE, NumberUtils.parseLongOrDefault(Long.MAX_VALUE.toString(), -5))
    }

    @Test
    fun maxOrDefaultFindsLargestAtAnyIndex() {
        assertEquals(-1, NumberUtils.maxOrDefault(IntArray(0), -1))
        assertEquals(10, NumberUtils.maxOrDefault(intArrayOf(1, 2, 10), -1))
        assertEquals(-3, NumberUtils.maxOrDefault(intArrayOf(-3, -7), 0))
    }

    @Test
    fun parsePercentTakesFirstPercentAndClamps() {
        // Only the first number before a percent sign counts, and values above 100 are clamped to
        // 100.
        assertEquals(78, NumberUtils.parsePercent("a 78% b 20%"))
        assertEquals(100, NumberUtils.parsePercent("up 150%"))
        // Text with no percent sign, or a number too large for an Int, gives 0 and is not clamped
        // to 100.
        assertEquals(0, NumberUtils.parsePercent("78"))
        assertEquals(0, NumberUtils.parsePercent("99999999999%"))
    }

    @Test
    fun parseIntFallsBackOnNonNumeric() {
        assertEquals(4, NumberUtils.parseIntOrDefault("12a", 4))
        assertEquals(0, NumberUtils.parseIntOrZero(null))
        assertEquals(-7, NumberUtils.parseIntOrZero("-7"))
    }

    @Test
    fun parseDoubleAndFloatWidenTheDefault() {
        assertEquals(2.0, NumberUtils.parseDoubleOrDefault("x", 2), 0.0)
        assertEquals(1.5, NumberUtils.parseDoubleOrDefault("1.5", 2), 0.0)
        assertEquals(2f, NumberUtils.parseFloatOrDefault(null, 2), 0f)
    }

    @Test
    fun buildUrlWithParamsKeepsApiForNullMapAndAddsSeparatorOtherwise() {
        assertEquals("a/b", ApiUrlBuilder.buildUrlWithParams("a/b", null))
        // An empty map still appends ?, while a URL that already has a query gets & instead, as
        // the next case shows.
        assertEquals("a/b?", ApiUrlBuilder.buildUrlWithParams("a/b", hashMapOf()))
        assertEquals("a?x=1&k=v&n=null",
            ApiUrlBuilder.buildUrlWithParams("a?x=1", linkedMapOf<String, Any?>("k" to "v", "n" to null)))
    }

    @Test
    fun toQueryStringStartsWithQuestionMarkAndLeavesValuesRaw() {
        assertEquals("", ApiUrlBuilder.toQueryString(null).toString())
        // Values go in unencoded, spaces included, and null becomes the text null.
        assertEquals("?q=a b&n=null",
            ApiUrlBuilder.toQueryString(linkedMapOf<String, Any?>("q" to "a b", "n" to null)).toString())
    }
}
