/*
 * Logs where each toast was requested when LogSwitch is enabled, using a new stack trace. It never
 * blocks a toast, because intercept returns false on every path.
 */
package app.toast

import app.config.toast.Toaster
import com.hjq.toast.ToastUtils
import com.hjq.toast.config.IToastInterceptor
import timber.log.Timber

class ToastLogInterceptor : IToastInterceptor {
    override fun intercept(text: CharSequence): Boolean {
        if (LogSwitch.isEnabled()) {
            val stack = Throwable().stackTrace
            // With two frames or fewer, no frame is left after the two the loop skips.
            if (stack.size <= 2) {
                return false
            }
            // Log the first caller outside the toast classes
            for (i in 2 until stack.size) {
                val lineNumber = stack[i].lineNumber
                val stackClass = stack[i].className
                // Frames without a line number are skipped, as are classes whose names start with
                // ToastUtils or Toaster, which also covers their nested classes.
                if (lineNumber <= 0 || stackClass.startsWith(ToastUtils::class.java.name) || stackClass.startsWith(
                        Toaster::class.java.name
                    )
                ) {
                    continue
                }

                Timber.tag("ToastUtils")
                Timber.i("(%s:%s) %s", stack[i].fileName, lineNumber, text.toString())
                break
            }
        }
        return false
    }
}
