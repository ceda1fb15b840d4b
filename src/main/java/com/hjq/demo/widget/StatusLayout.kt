/*
 * The first show builds an overlay holding a spinner and a hint text, adds it over the wrapped
 * content, and reuses it for the loading, empty and error states. Each show call brings the
 * overlay to the front, sets the spinner and the hint, and replaces the retry listener. The
 * overlay's click handler reads that listener at the moment of the click. showComplete hides the
 * overlay and drops the listener.
 */
package com.hjq.demo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xlkj.xldj.R

/**
 * 状态布局: wraps the page content and lays a loading, empty or error hint over it.
 */
class StatusLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var statusView: LinearLayout? = null
    private var progressView: ProgressBar? = null
    private var hintView: TextView? = null
    private var retryListener: OnRetryListener? = null

    fun interface OnRetryListener {
        fun onRetry(layout: StatusLayout)
    }

    /**
     * Returns the cached overlay when there is one; otherwise builds it once, so progressView and
     * hintView are set only after the first call.
     */
    private fun statusView(): LinearLayout {
        statusView?.let { return it }
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Clickable, so touches on the overlay do not fall through to the content below, even
            // when no retry listener is set.
            isClickable = true
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            setOnClickListener { retryListener?.onRetry(this@StatusLayout) }
        }
        progressView = ProgressBar(context).also { view.addView(it) }
        hintView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        }.also { view.addView(it) }
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        statusView = view
        return view
    }

    private fun show(loading: Boolean, hint: Int, listener: OnRetryListener?) {
        val view = statusView()
        // Raised on every show, because content views added after the overlay would otherwise draw
        // over it.
        view.bringToFront()
        view.visibility = View.VISIBLE
        progressView?.visibility = if (loading) View.VISIBLE else View.GONE
        hintView?.setText(hint)
        retryListener = listener
    }

    fun showLoading() = show(true, R.string.status_layout_loading, null)

    fun showEmpty() = show(false, R.string.status_layout_no_data, null)

    fun showError(listener: OnRetryListener?) = show(false, R.string.status_layout_error, listener)

    fun showComplete() {
        statusView?.visibility = View.GONE
        retryListener = null
    }

    fun isShow(): Boolean = statusView?.visibility == View.VISIBLE

    fun getHint(): CharSequence? = if (isShow()) hintView?.text else null
}
