// Stand-in for Toaster's com.hjq.toast.ToastUtils (library not served here): a real
// android.widget.Toast whose view the style builds, shown on the main thread.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.hjq.toast.config.IToastInterceptor
import com.hjq.toast.style.BlackToastStyle

object ToastUtils {

    private var application: Application? = null
    private var style: BlackToastStyle = BlackToastStyle()
    private var interceptor: IToastInterceptor? = null
    private var last: Toast? = null

    @JvmStatic
    @JvmOverloads
    fun init(application: Application, style: BlackToastStyle? = null) {
        this.application = application
        if (style != null) this.style = style
    }

    @JvmStatic
    fun setInterceptor(interceptor: IToastInterceptor?) {
        this.interceptor = interceptor
    }

    @JvmStatic
    fun show(@StringRes id: Int) {
        // A missing string id throws here, while the library shows the id's number as text.
        show(checkNotNull(application) { "ToastUtils.init() was not called" }.getString(id))
    }

    @JvmStatic
    fun show(any: Any?) {
        show(any?.toString() ?: "null")
    }

    @JvmStatic
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val context = checkNotNull(application) { "ToastUtils.init() was not called" }
        if (interceptor?.intercept(text) == true) return
        val show = Runnable {
            last?.cancel()
            // makeText records the text (a text toast); the style's view then replaces its look.
            last = Toast.makeText(context, text, if (text.length > 20) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).apply {
                view = style.createView(context).also { it.text = text }
                show()
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }
}
