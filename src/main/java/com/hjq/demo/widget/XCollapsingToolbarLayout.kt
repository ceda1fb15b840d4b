/*
 * Passes each change of scrim visibility to an optional listener. The listener is called only when
 * the shown state flips, not on every setScrimsShown call.
 */
package com.hjq.demo.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * CollapsingToolbarLayout that reports when its scrims show or hide.
 */
class XCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CollapsingToolbarLayout(context, attrs, defStyleAttr) {

    interface OnScrimsListener {
        fun onScrimsStateChange(layout: XCollapsingToolbarLayout?, shown: Boolean)
    }

    private var listener: OnScrimsListener? = null
    /**
     * The last reported state. It starts false, so a first call that hides the scrims reports
     * nothing.
     */
    private var scrimsShown = false

    fun setOnScrimsListener(listener: OnScrimsListener?) {
        this.listener = listener
    }

    override fun setScrimsShown(shown: Boolean, animate: Boolean) {
        super.setScrimsShown(shown, animate)
        if (scrimsShown != shown) {
            scrimsShown = shown
            listener?.onScrimsStateChange(this, shown)
        }
    }
}
