/*
 * A popup builder that sets copy_popup as its content layout when it is constructed and inherits
 * everything else.
 */
package app.ui.popup

import android.content.Context
import app.toast.BasePopupView
import com.xlkj.xldj.R

class CopyPopup {
    class Builder(context: Context) : BasePopupView.Builder<CopyPopup.Builder>(context)
    {
        init{
            setContentLayout(R.layout.copy_popup)
        }
    }
}
