/*
 * Builds a one-button tip dialog from tip_dialog whose OK button only closes it. Callers chain
 * builder settings and call show.
 */
package app.core.client.ui.dialog

import android.content.Context
import android.view.View
import app.base.BaseDialog
import com.xlkj.xldj.R

/**
 *    desc   : 提现提示对话框
 */
class TipDialog {

    class Builder(context: Context) : BaseDialog.DialogBuilder<Builder>(context) {

        init {
            setContentView(R.layout.tip_dialog)
            setOnClickListener(R.id.tip_dialog_ok)
        }

        override fun onClick(view: View) {
            dismiss()
        }
    }
}
