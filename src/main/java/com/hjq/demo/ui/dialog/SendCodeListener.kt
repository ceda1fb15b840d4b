/*
 * Handles the HTTP result of sending an SMS code for a SafeDialog.Builder: a failure toasts the
 * error message, and a success does what the dialog's own countdown tap does.
 */
package com.hjq.demo.ui.dialog

import com.hjq.toast.ToastUtils
import com.hjq.demo.http.model.HttpData
import com.hjq.http.listener.OnHttpListener
import com.xlkj.xldj.R

private class SendCodeListener(private val builder: SafeDialog.Builder) : OnHttpListener<HttpData<Void?>?> {
    override fun onHttpFail(throwable: Throwable?) {
        ToastUtils.show(throwable?.message)

    }

    override fun onHttpSuccess(data: HttpData<Void?>?) {
        ToastUtils.show(R.string.common_code_send_hint)
        // Starts the countdown only after the server accepts the send.
        builder.getCountdownView()?.start()
        builder.setSendEnabled(false)
    }
}
