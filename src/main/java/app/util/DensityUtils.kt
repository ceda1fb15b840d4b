/*
 * Converts between dp or sp and pixels, and reports the screen size, using the application's
 * current display metrics, which are read on every call. Each conversion rounds by adding 0.5 and
 * then truncating toward zero.
 */
package app.util

import android.util.DisplayMetrics
import com.hjq.demo.app.AppApplication

object DensityUtils {
    private fun getDisplayMetrics(): DisplayMetrics {
        return AppApplication.app().getResources().getDisplayMetrics()
    }

    fun dp2px(dpValue: Float): Int {
        val scale: Float = getDisplayMetrics().density
        // For example, at a density of 2.75, 10dp gives 27.5 + 0.5 = 28px. A negative input such
        // as -10dp gives -27 rather than -28.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dp(pxValue: Float): Int {
        val scale: Float = getDisplayMetrics().density
        return (pxValue / scale + 0.5f).toInt()
    }

    fun px2sp(pxValue: Float): Int {
        // scaledDensity includes the user's font size setting. sp conversions therefore differ
        // from dp whenever that setting is not the default.
        val fontScale: Float = getDisplayMetrics().scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    fun sp2px(spValue: Float): Int {
        val fontScale: Float = getDisplayMetrics().scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(): Int {
        return getDisplayMetrics().heightPixels
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(): Int {
        return getDisplayMetrics().widthPixels
    }
}
