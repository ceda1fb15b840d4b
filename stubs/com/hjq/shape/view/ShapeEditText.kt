// Stand-in for ShapeView's com.hjq.shape.view.ShapeEditText (library not served here): a plain
// AppCompatEditText; layouts give it its background.
package com.hjq.shape.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Shape attributes are ignored here, while ShapeView draws its background from them.
 */
class ShapeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr)
