/*
 * A consent dialog that fills a string resource with the app name and turns four bracketed
 * document titles into colored spans through SpanHelper. Its two buttons each dismiss the dialog
 * first and then report agree or cancel to an optional listener. The dialog turns off the back key
 * and outside taps, so a button tap is the only way to close it.
 */
package app.ui.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.base.BaseDialog
import app.config.click.ClickGuard
import app.util.SpanClickBean
import app.util.SpanHelper
import com.xlkj.xldj.R

/**
 *    desc   : 隐私协议弹出框
 */
class PrivacyDialogs {
    /**
     * 隐私协议第一次弹出框
     */
    class PrivacyFirstDialog(context: Context) : BaseDialog.DialogBuilder<PrivacyFirstDialog>(context) {

        /**
         * May stay null. Button taps then still dismiss the dialog but notify no one.
         */
        private var listener: PrivacyFirstDialogListener? = null
        private val textView: TextView? by lazy { findViewById(R.id.privacy_first_dialog_text) }
        private val okButton: TextView? by lazy { findViewById(R.id.privacy_first_dialog_ok) }
        private val cancelButton: TextView? by lazy { findViewById(R.id.privacy_first_dialog_cancel) }

        init {
            setContentView(R.layout.privacy_first_dialog)

            // The views are wired after setContentView so their lazy lookups find them.
            setOnClickListener(okButton, cancelButton)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // Runs last in init, once the layout is in place and textView can be resolved.
            setupPrivacyText(context)
        }

        private fun setupPrivacyText(context: Context) {
            // 设置原文本内容
            val originText = getString(R.string.privacy_first_dialog_text)!!
            // The resource must contain one format placeholder, filled with the app name. The !!
            // throws if the string comes back null.
            val formattedText = String.format(originText, getString(R.string.app_name))

            // 创建协议链接跳转配置
            val colorPrimary = ResourcesCompat.getColor(context.resources, R.color.color_FF2442, null)
            // Each bean pairs an identifier with a bracketed title and the shared highlight color.
            // SpanHelper receives this list together with the formatted text.
            val spanBeanList = arrayListOf<SpanClickBean>().apply {
                add(SpanClickBean("useragreement").apply {
                    spanText = "《用户协议》"
                    textColor = colorPrimary
                })
                add(SpanClickBean("privacy").apply {
                    spanText = "《隐私政策》"
                    textColor = colorPrimary
                })
                add(SpanClickBean("permissions").apply {
                    spanText = "《产品权限列表》"
                    textColor = colorPrimary
                })
                add(SpanClickBean("personalinfo").apply {
                    spanText = "《第三方收集使用个人信息列表》"
                    textColor = colorPrimary
                })
            }

            // 设置超链接文本
            textView?.apply {
                // LinkMovementMethod dispatches touches on the TextView to the clickable spans in
                // its text.
                movementMethod = LinkMovementMethod.getInstance() // 确保点击生效
                text = SpanHelper.buildSpannable(context, formattedText, spanBeanList)
            }
        }

        fun setListener(listener: PrivacyFirstDialogListener?): PrivacyFirstDialog {
            this.listener = listener
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            // when(view) compares by equality against the nullable lazy views. The dialog is
            // dismissed before the callback, so the listener always sees it already closed.
            when (view) {
                okButton -> {
                    dismiss()
                    listener?.onAgree(getDialog())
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
    interface PrivacyFirstDialogListener {
        /**
         * 取消
         */
        fun onCancel(dialog: BaseDialog?) {}

        /**
         * 确定
         */
        fun onAgree(dialog: BaseDialog?)
    }
}
