// Stand-in for Toaster's com.hjq.toast.style.BlackToastStyle (library not served here): builds the
// toast's TextView, white text on a dark rounded background.
package com.hjq.toast.style

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

open class BlackToastStyle {

    open fun createView(context: Context): TextView = TextView(context).apply {
        id = android.R.id.message
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context))
        val h = getHorizontalPadding(context)
        val v = getVerticalPadding(context)
        setPadding(h, v, h, v)
        background = getBackgroundDrawable(context)
    }

    open fun getBackgroundDrawable(context: Context): Drawable = GradientDrawable().apply {
        setColor(0xB3000000.toInt())
        cornerRadius = dp(context, 10f)
    }

    open fun getHorizontalPadding(context: Context): Int = dp(context, 24f).toInt()

    open fun getVerticalPadding(context: Context): Int = dp(context, 16f).toInt()

    open fun getTextSize(context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)

    private fun dp(context: Context, value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
}
