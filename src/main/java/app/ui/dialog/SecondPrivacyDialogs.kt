/*
 * A second consent dialog that styles the text already in its layout, adding colored spans for two
 * document titles. OK dismisses the dialog and calls onAgree. Exit turns off privacy through
 * PrivacyStore, finishes every activity through AppStack and then dismisses the dialog, with no
 * listener call. The back key and outside taps are turned off, so one of these two buttons must
 * close it.
 */
package app.ui.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.base.BaseDialog
import app.config.click.ClickGuard
import app.manager.AppStack
import app.util.PrivacyStore
import app.util.SpanClickBean
import app.util.SpanHelper
import com.xlkj.xldj.R

/**
 *    desc   : 隐私协议第二次弹出框
 */
class SecondPrivacyDialogs {
    /**
     * 隐私协议第二次弹出框
     */
    class PrivacySecondDialog(context: Context) : BaseDialog.DialogBuilder<PrivacySecondDialog>(context) {

        private val textView: TextView? by lazy { findViewById(R.id.privacy_second_dialog_text) }
        private val okButton: TextView? by lazy { findViewById(R.id.privacy_second_dialog_ok) }
        private val exitButton: TextView? by lazy { findViewById(R.id.privacy_second_dialog_exit) }

        private var listener: PrivacySecondDialogListener? = null

        init {
            setContentView(R.layout.privacy_second_dialog)
            setOnClickListener(okButton, exitButton)
            setCanceledOnTouchOutside(false)
            setCancelable(false)

            // Called after setContentView, because it reads its text from the inflated TextView.
            setupPrivacyText(context)
        }

        /**
         * The text comes from the layout, not a resource. If textView is null the text becomes
         * "null", but the apply block below is then skipped, so nothing is shown.
         */
        private fun setupPrivacyText(context: Context) {
            // 设置原文本内容
            val originText = textView?.text.toString()

            // 创建协议链接跳转配置
            val colorPrimary = ResourcesCompat.getColor(context.resources, R.color.color_FF2442, null)
            // Only two titles are linked here, against four in the first-launch dialog.
            val spanBeanList = arrayListOf<SpanClickBean>().apply {
                add(SpanClickBean("useragreement").apply {
                    spanText = "《用户协议》"
                    textColor = colorPrimary
                })
                add(SpanClickBean("privacy").apply {
                    spanText = "《隐私政策》"
                    textColor = colorPrimary
                })
            }

            // 设置超链接文本
            textView?.apply {
                movementMethod = LinkMovementMethod.getInstance() // 确保点击生效
                text = SpanHelper.buildSpannable(context, originText, spanBeanList)
            }
        }

        /**
         * The listener is used only on agree. Exit never calls it.
         */
        fun setListener(listener: PrivacySecondDialogListener?): PrivacySecondDialog {
            this.listener = listener
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            when (view) {
                okButton -> {
                    dismiss()
                    listener?.onAgree(getDialog())
                }
                exitButton -> {
                    // 拒绝后关闭隐私授权并退出应用
                    PrivacyStore.disablePrivacy()
                    AppStack.getInstance().finishAll()
                    dismiss()
                }
            }
        }
    }

    /**
     * 自定义监听
     */
    interface PrivacySecondDialogListener {
        /**
         * 确定
         */
        fun onAgree(dialog: BaseDialog?)
    }
}
