package app.toast

import androidx.annotation.StringRes
import com.hjq.toast.ToastUtils

interface Toaster {

	/**
	 * Toast
	 * @param message 消息
	 */
	fun toast(message: Any?) {
		ToastUtils.show(message)
	}

	/**
	 * Toast
	 * @param message 消息
	 */
	fun toast(message: CharSequence?) {
		ToastUtils.show(message)
	}

	/**
	 * Toast
	 * @param id 消息id
	 */
	fun toast(@StringRes id: Int) {
		// Any Int argument binds here before Any?, so numbers become resource ids.
		ToastUtils.show(id)
	}
}
