/*
 * Pins compareVersion: dot-separated parts compare as numbers from left to right, missing or
 * non-numeric parts count as 0, and the result is -1, 0 or 1.
 */
package com.hjq.demo.http.api

import org.junit.Assert.assertEquals
import org.junit.Test

class VersionCompareTest {

    @Test
    fun missingPartCountsAsZero() {
        assertEquals(0, compareVersion("1.2", "1.2.0"))
        assertEquals(1, compareVersion("1.2.1", "1.2"))
    }

    @Test
    fun partsCompareAsNumbersAndFirstDifferenceDecides() {
        assertEquals(1, compareVersion("1.10", "1.9"))
        assertEquals(-1, compareVersion("1.9", "1.10"))
        assertEquals(1, compareVersion("2.0", "1.9.9"))
    }

    @Test
    fun nonNumericPartCountsAsZero() {
        assertEquals(0, compareVersion("1.0.beta", "1.0"))
        // x counts as 0, which is less than 1.
        assertEquals(-1, compareVersion("1.x", "1.1"))
    }
}
