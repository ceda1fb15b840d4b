/*
 * Pins the rules of several app utilities under Robolectric: which values ObjectUtils counts as
 * empty, the Signer parameter encoding and SHA-256 signature, SpanHelper's clickable protocol
 * spans, and the per-segment styling done by setStyledText. Each test pairs a normal case with its
 * edge cases.
 */
package app.util

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import android.widget.TextView
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import app.config.AppConfig
import com.hjq.demo.ui.activity.ProtocolWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AndroidUtilRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun isEmptyCountsNullAndEmptyContainersOnly() {
        // Null, an empty string, an empty primitive array, and empty collections, maps and sparse
        // arrays must all count as empty.
        listOf(null, "", IntArray(0), emptyList<Int>(), emptyMap<Int, Int>(), SimpleArrayMap<Int, Int>(),
            SparseArray<Int>(), LongSparseArray<Int>()).forEach { assertTrue("$it", ObjectUtils.isEmpty(it)) }
        listOf("a", intArrayOf(1), SimpleArrayMap<Int, Int>().apply { put(1, 1) }, LongSparseArray<Int>().apply { put(1L, 1) },
            SparseArray<Int>().apply { put(1, 1) }).forEach { assertFalse("$it", ObjectUtils.isEmpty(it)) }
        // An empty StringBuilder must count as not empty, so a CharSequence of length zero is not
        // by itself treated as empty.
        assertFalse(ObjectUtils.isEmpty(StringBuilder()))
    }

    @Test
    fun encodeParamsSwapsTokensReversesGroupsAndPrefixes() {
        assertEquals("", Signer.encodeParams(""))
        // Base64 of "ü>?" is "w7w+Pw=="
        assertEquals("\$\$0010w7wfa100wPgfr34340ggfr", Signer.encodeParams("ü>?"))
    }

    @Test
    fun genSignHashesSortedEncodedPairsWithSecret() {
        // The expected canonical string. Keys are sorted with uppercase first (Z, a, n). Values
        // are URL-encoded, so a space becomes + and & becomes %26. A null value is kept as an
        // empty value. The sign and byte-array entries are left out, and the secret comes last.
        val canonical = "Z=1&a=x+y%26&n=&secretKey=${AppConfig.appSecret}"
        val expected = MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray())
        assertEquals(expected.joinToString("") { "%02x".format(it) },
            Signer.genSign(hashMapOf("a" to "x y&", "Z" to 1, "n" to null, "sign" to "old", "blob" to byteArrayOf(1))))
    }

    @Test
    fun buildSpannableStylesFirstOccurrenceOfEachPresentTag() {
        assertEquals("", SpanHelper.buildSpannable(null, "Terms", null).toString())
        // With no tags, the text gets no spans at all.
        assertEquals(0, SpanHelper.buildSpannable(context, "Terms", null).getSpans(0, 5, Any::class.java).size)

        // Only the first of the three tags occurs in the text; the other two, one naming absent
        // text and one null, must add no spans.
        val tags = arrayListOf(SpanClickBean("user", "Terms", textColor = 0xFF112233.toInt()),
            SpanClickBean("x", "Missing"), SpanClickBean("y", null))
        val s = SpanHelper.buildSpannable(context, "Read Terms and Terms", tags)
        val color = s.getSpans(0, s.length, ForegroundColorSpan::class.java).single()
        val click = s.getSpans(0, s.length, ClickableSpan::class.java).single()
        assertEquals(0xFF112233.toInt(), color.foregroundColor)
        // Only the first occurrence of Terms, at 5 to 10, is spanned; single() would fail if the
        // second occurrence had a span too.
        assertEquals(5 to 10, s.getSpanStart(click) to s.getSpanEnd(click))

        click.onClick(TextView(context))
        val started = shadowOf(context).nextStartedActivity
        assertEquals(ProtocolWebActivity::class.java.name, started.component?.className)
        assertEquals("user", started.getStringExtra("PROTOCOL_TYPE"))
    }

    @Test
    fun setStyledTextSpansEachSegmentOnlyWithTheStylesItSets() {
        val tv = TextView(context).apply { text = "old" }
        tv.setStyledText(null)
        assertEquals("", tv.text.toString())

        tv.setStyledText(arrayListOf(
            TextParam("ab", android.R.color.holo_red_dark, 14, true),
            TextParam("cd", 0, 0),
            TextParam("ef", 0x7f0fffff)))
        val t = tv.text as Spanned
        assertEquals("abcdef", t.toString())
        // Every span of every type must cover exactly 0 to 2, so the zero values and the third
        // segment's colour value add no spans.
        t.getSpans(0, 6, Any::class.java).forEach { assertEquals(0 to 2, t.getSpanStart(it) to t.getSpanEnd(it)) }
        val color = t.getSpans(0, 2, ForegroundColorSpan::class.java).single().foregroundColor
        assertEquals(context.getColor(android.R.color.holo_red_dark), color)
        val size = t.getSpans(0, 2, AbsoluteSizeSpan::class.java).single()
        assertEquals(14 to true, size.size to size.dip)
        assertEquals(Typeface.BOLD, t.getSpans(0, 2, StyleSpan::class.java).single().style)
    }
}
