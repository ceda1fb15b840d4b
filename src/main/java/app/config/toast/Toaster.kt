package app.config.toast

import androidx.annotation.StringRes
import app.common.ToastUtil

/**
 * 提供统一的 Toast 方法
 */
interface Toaster {

    fun toast(text: CharSequence?) {
        ToastUtil.showText(text)
    }

    fun toast(@StringRes id: Int) {
        ToastUtil.showResId(id)
    }

    /**
     * Chosen only when the argument is neither a CharSequence nor an Int.
     */
    fun toast(obj: Any?) {
        ToastUtil.showObject(obj)
    }
}
