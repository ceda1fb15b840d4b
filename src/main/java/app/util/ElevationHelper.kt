package app.util

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Press effect: the view is raised by [elevation] dp while a finger is down on it.
 */
object ElevationHelper {

    @SuppressLint("ClickableViewAccessibility")
    fun bindElevation(view: View, elevation: Float) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.translationZ = elevation * v.resources.displayMetrics.density
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.translationZ = 0f
            }
            // Not consumed, so the click listener still runs
            false
        }
    }
}
