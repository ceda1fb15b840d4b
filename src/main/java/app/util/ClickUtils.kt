package app.util

import android.os.SystemClock

object ClickUtils {
    /* 上一次点击时间 */
    private val timestamps = LongArray(2)

    /* check whether it's rapid click */
    val isRapidClick: Boolean
        get() = isRapidClickWithin(1500)

    /* check whether it rapid click within milliseconds ago */
    fun isRapidClickWithin(milliseconds: Long): Boolean {
        // Keeps the last two click times, and every call records a click. The result is true when
        // the previous click falls within the window. For example, clicks at 1000 and 2000 ms with
        // a 1500 ms window count as rapid.
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.size - 1)
        timestamps[timestamps.size - 1] = SystemClock.uptimeMillis()
        return timestamps[0] >= SystemClock.uptimeMillis() - milliseconds
    }
}
