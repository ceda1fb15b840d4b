/*
 * Lays out two text views in a row. The left one takes the remaining width, so the right text sits
 * at the end of the row.
 */
package com.hjq.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.xlkj.xldj.R

/**
 * A settings row: the left text comes from the settingLeftText attribute, the right text from setRightText.
 */
class SettingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val leftView = TextView(context)
    private val rightView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar)
        leftView.text = array.getString(R.styleable.SettingBar_settingLeftText)
        // The typed array must be recycled after it is read. A missing attribute leaves the left
        // text null.
        array.recycle()
        addView(leftView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightView)
    }

    fun setRightText(text: CharSequence?): SettingBar {
        rightView.text = text
        // Returns this so that calls can be chained.
        return this
    }
}
