/*
 * Default methods let any implementing class show a toast through ToastUtils.show.
 */
package app.config.toast

import androidx.annotation.StringRes
import com.hjq.toast.ToastUtils

/**
 * 提供统一的 Toast 方法
 */
interface Toaster {

    fun toast(text: CharSequence?) {
        ToastUtils.show(text)
    }

    /**
     * An Int resource id resolves to this overload rather than the Any? one.
     */
    fun toast(@StringRes id: Int) {
        ToastUtils.show(id)
    }

    fun toast(obj: Any?) {
        ToastUtils.show(obj)
    }
}
