/*
 * Extension helpers for Android views: visibility toggles, padding setters that change one side,
 * throttled click listeners, and styled text built from a list of TextParam items. The bulk click
 * helpers skip null views and hand each remaining view to setThrottledClickListener, which adds
 * the optional press effect and drops rapid repeat clicks. setStyledText builds one styled segment
 * per param and joins them in list order.
 */
package app.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

fun View.makeGone() {
    this.visibility = GONE
}

/**
 * Shows the group when at least one child is VISIBLE or INVISIBLE, since both still take layout
 * space, and hides it otherwise. For example, children GONE and INVISIBLE leave the group VISIBLE,
 * while a group with no children ends up GONE.
 */
fun ViewGroup.setVisibleIfAnyChildVisible() {
    with(childCount) {
        if (this > 0) {
            for (i in 0 until this) {
                // A null child gives a null visibility, which matches neither check, so it counts
                // as hidden.
                val visibility = getChildAt(i)?.visibility
                if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
                    // The qualified this is needed because, inside with(childCount), a plain this
                    // is the Int count.
                    this@setVisibleIfAnyChildVisible.visibility = View.VISIBLE
                    return
                }
            }
        }
    }
    this.visibility = View.GONE
}

fun View.makeInvisible() {
    this.visibility = INVISIBLE
}

fun View.isInvisibleOrGone() = this.visibility == INVISIBLE || this.visibility == GONE

fun View.isVisible() = this.visibility == VISIBLE

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

// Optionally applies the press effect, then ignores clicks repeated within intervalMs
fun View.setThrottledClickListener(
        elevate: Boolean = true,
        intervalMs: Long = 400L,
        onClick: (View) -> Unit
) {
    // When elevate is false, only the throttled listener is set and no press effect is added.
    if (elevate)
        ElevationHelper.bindElevation(this, 5f)
    this.setOnClickListener {
        // Clicks within intervalMs of an earlier one are dropped, using the timing kept by
        // ClickUtils rather than any state on this view.
        if (!ClickUtils.isRapidClickWithin(intervalMs)) {
            onClick.invoke(it)
        }
    }
}

/**
 * Each view gets the same value; with no views passed, nothing changes.
 */
fun setVisibilityAll(visibility: Int, vararg views: View) {
    views.forEach {
        it.setVisibility(visibility)
    }
}

fun View.setPaddingLeft(value: Int) {
    // setPadding replaces all four sides, so the current values are passed back for the three that
    // stay.
    this.setPadding(value, this.paddingTop, this.paddingRight, this.paddingBottom)
}

fun View.setPaddingRight(value: Int) {
    this.setPadding(this.paddingLeft, this.paddingTop, value, this.paddingBottom)
}

fun View.setPaddingTop(value: Int) {
    this.setPadding(this.paddingLeft, value, this.paddingRight, this.paddingBottom)
}

fun View.setPaddingBottom(value: Int) {
    this.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, value)
}
/**
 * Null entries are skipped; every other view gets its own listener with the press effect on and
 * the given interval.
 */
fun setThrottledClickListeners(intervalMs: Long, vararg views:View?, onClick: (View) -> Unit) {
    views.forEach {
        if(it == null)
            return@forEach
        it.setThrottledClickListener(intervalMs = intervalMs, onClick = onClick)
    }
}
/**
 * Same as the version above, but uses the default 400 ms interval.
 */
fun setThrottledClickListeners(vararg views:View?, onClick: (View) -> Unit) {
    views.forEach {
        if(it == null)
            return@forEach
        it.setThrottledClickListener(onClick = onClick)
    }
}
fun TextView.setStyledText(params: ArrayList<TextParam>?) {
    // A null or empty list still sets this empty builder, which clears any earlier text.
    val ssb = SpannableStringBuilder()
    params?.forEach {
        val text = it.text
        val ssbNew = SpannableStringBuilder(text)

        val textColorResId = it.textColorResId
        // Zero means no colour is set. If the resource can't be resolved, the stack trace is
        // printed and the segment keeps the default colour.
        if (textColorResId != 0) {
            try {
                ssbNew.setSpan(ForegroundColorSpan(context.resources.getColor(textColorResId)), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val textSize = it.textSize
        // The size is read as dip because the second argument is true. Zero or less keeps the
        // inherited size.
        if (textSize > 0) {
            try {
                ssbNew.setSpan(AbsoluteSizeSpan(textSize, true), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        if (it.isBold) {
            //如果为粗体
            try {
                ssbNew.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Each span covers only its own segment, so styles don't leak into the segments around it.
        ssb.append(ssbNew)
    }
    this.text = ssb
}

fun View.setVisibleIf(visible: Boolean) {
    // False gives GONE rather than INVISIBLE, so the view stops taking layout space.
    this.visibility = if (visible) VISIBLE else GONE
}

fun View.makeVisible() {
    this.visibility = VISIBLE
}
