/*
 * Builds a dialog that shows a masked phone number, starts a countdown for an SMS code and
 * collects the typed code. Views are found lazily once init has set the layout. onClick handles
 * countdown, cancel and confirm taps. Confirm passes the phone number and code to the
 * SafeDialogListener only when the code length matches the integer resource sms_code_length.
 */
package com.hjq.demo.ui.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hjq.toast.ToastUtils
import app.config.click.ClickGuard
import com.framework.app.ui.dialog.AppDialog
import app.base.BaseDialog
import com.hjq.widget.view.CountdownView
import com.xlkj.xldj.R

/**
 *    desc   : 输入短信验证码弹窗
 */
class SafeDialog {

    class Builder(context: Context) : AppDialog.Builder<Builder>(context) {

        /** 验证码输入框  */
        private val codeInputProvider by lazy {
            val view: EditText? = findViewById(R.id.et_safe_code)
            view
        }

        internal fun getCodeInput(): EditText? {
            return codeInputProvider
        }

        /** 倒计时按钮  */
        private val countdownProvider by lazy {
            val view: CountdownView? = findViewById(R.id.cv_safe_countdown)
            view
        }

        internal fun getCountdownView(): CountdownView? {
            return countdownProvider
        }

        private val phoneViewProvider by lazy {
            val view: TextView? = findViewById(R.id.tv_safe_phone)
            view
        }

        private fun getPhoneView(): TextView? {
            return phoneViewProvider
        }

        /**
         * Fixed number that is shown masked and passed on confirm; the masking in init needs at
         * least four characters.
         */
        internal fun getPhoneNumber(): String = "10000000000"

        internal var listener: SafeDialogListener? = null


        init {
            setTitle(R.string.safe_title)
            setContentView(R.layout.safe_dialog)
            // Comes after setContentView so that the lazy lookup can find the countdown view.
            setOnClickListener(getCountdownView())
            val phone: String = getPhoneNumber()
            // Keeps the first three and last four characters, so "10000000000" is shown as
            // "100****0000".
            getPhoneView()?.let { it.text = String.format("%s****%s", phone.substring(0, 3), phone.substring(phone.length - 4)) }
        }

        @ClickGuard
        override fun onClick(view: View) {
            when (view.id) {
                // Only shows the hint, starts the local countdown and disables sending; no request
                // is made here.
                R.id.cv_safe_countdown -> {
                    ToastUtils.show(R.string.common_code_send_hint)
                    getCountdownView()?.start()
                    setSendEnabled(false)
                }
                R.id.tv_ui_cancel -> {
                    dismiss()
                    // Dismisses first, then reports the cancel with the result of create().
                    listener?.onCancel(create())
                }
                R.id.tv_ui_confirm -> {
                    // A code of the wrong length shows an error toast and returns, so the dialog
                    // stays open.
                    if(getCodeInput()?.text.toString().length != resources.getInteger(R.integer.sms_code_length)) {
                        ToastUtils.show(R.string.common_code_error_hint)
                        return
                    }
                    dismiss()
                    listener?.onConfirm(create(), getPhoneNumber(), getCodeInput()?.text.toString())
                }
            }
        }

        /**
         * 设置监听
         */
        fun setListener(listener: SafeDialogListener?): Builder {
            this.listener = listener
            return this
        }

        /**
         * 设置验证码文本
         */
        fun setCodeText(s: String?): Builder {
            getCodeInput()?.setText(s)
            return this
        }
    }

    /**
     * onCancel has an empty default body, so implementers only have to supply onConfirm.
     */
    interface SafeDialogListener {

       // 取消事件
        fun onCancel(dialog: BaseDialog?) {}

        // 点击确定事件
        fun onConfirm(dialog: BaseDialog?, phoneNumber: String, code: String)
    }

}
