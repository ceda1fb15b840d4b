/*
 * Customises the black toast style with a rounded, semi-transparent black background, and takes
 * its paddings and text size from dimension resources. Each getter reads from the given Context's
 * resources on every call.
 */
package app.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.xlkj.xldj.R

import com.hjq.toast.style.BlackToastStyle

class GradientToastStyle : BlackToastStyle() {
    override fun getBackgroundDrawable(context: Context): Drawable {
        return GradientDrawable().apply {
            // The colour is black with alpha 0xCC (204 of 255), about 80% opacity.
            setColor(Color.parseColor("#CC000000"))
            cornerRadius = context.resources.getDimension(R.dimen.dp_25)
        }
    }

    override fun getHorizontalPadding(context: Context): Int {
        // getDimension returns pixels as a Float, and toInt truncates, so 52.5 becomes 52.
        return context.resources.getDimension(R.dimen.sp_20).toInt()
    }

    override fun getTextSize(context: Context): Float {
        return context.resources.getDimension(R.dimen.sp_17)
    }

    override fun getVerticalPadding(context: Context): Int {
        return context.resources.getDimension(R.dimen.sp_13).toInt()
    }
}
