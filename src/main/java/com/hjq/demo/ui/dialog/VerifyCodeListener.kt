/*
 * Handles the HTTP result of checking an SMS code: a failure toasts the error message, and a
 * success closes the dialog.
 */
package com.hjq.demo.ui.dialog

import com.hjq.toast.ToastUtils
import com.hjq.demo.http.model.HttpData
import com.hjq.http.listener.OnHttpListener

private class VerifyCodeListener(private val builder: SafeDialog.Builder) : OnHttpListener<HttpData<Void?>?> {
    override fun onHttpFail(e: Throwable?) {
        ToastUtils.show(e?.message)
    }

    override fun onHttpSuccess(data: HttpData<Void?>?) {
        builder.dismiss()
        // Same call as the confirm tap, but with no check on the code length.
        builder.listener?.onConfirm(builder.create(), builder.getPhoneNumber(), builder.getCodeInput()?.text.toString())
    }
}
