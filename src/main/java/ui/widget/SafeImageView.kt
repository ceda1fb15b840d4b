/*
 * Image view that catches and prints exceptions thrown by the base class during window detach or
 * aggregated visibility changes, so those exceptions don't propagate.
 */
package ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class SafeImageView : AppCompatImageView {
    /**
     * A null context throws a NullPointerException here, at the !!, before the base constructor
     * runs.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)


    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        try {
            super.onVisibilityAggregated(isVisible)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
