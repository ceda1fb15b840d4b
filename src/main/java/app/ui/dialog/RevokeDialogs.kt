/*
 * A confirmation dialog for revoking privacy consent with two buttons. Each button dismisses the
 * dialog first and then calls onConfirm or onCancel on the listener. The dialog leaves the cancel
 * settings unchanged, so any close that does not come from a button calls neither method.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.BaseDialog
import app.config.click.ClickGuard
import com.xlkj.xldj.R

/**
 *    desc   : 撤销隐私协议弹出框
 */
class RevokeDialogs {
    /**
     * 撤销隐私协议弹出框
     */
    class PrivacyRevokeDialog(context: Context) : BaseDialog.DialogBuilder<PrivacyRevokeDialog>(context) {

        private val okButton: TextView? by lazy { findViewById(R.id.privacy_revoke_dialog_ok) }
        private val cancelButton: TextView? by lazy { findViewById(R.id.privacy_revoke_dialog_cancel) }

        private var listener: PrivacyRevokeDialogListener? = null

        init {
            setContentView(R.layout.privacy_revoke_dialog)
            // Both buttons route to onClick below.
            setOnClickListener(okButton, cancelButton)
        }

        /**
         * onCancel has an empty default body, so a listener needs to implement only onConfirm.
         */
        fun setListener(listener: PrivacyRevokeDialogListener?): PrivacyRevokeDialog {
            this.listener = listener
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            // If the listener is null, the dialog still closes and nothing else happens.
            when (view) {
                okButton -> {
                    dismiss()
                    listener?.onConfirm(getDialog())
                }

                cancelButton -> {
                    dismiss()
                    listener?.onCancel(getDialog())
                }
            }
        }

    }

    /**
     * 自定义监听
     */
    interface PrivacyRevokeDialogListener {
        /**
         * 取消
         */
        fun onCancel(dialog: BaseDialog?) {}

        /**
         * 确定
         */
        fun onConfirm(dialog: BaseDialog?)
    }
}
