package com.hjq.demo.app

import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.config.toast.StatusPage
import app.config.toast.Toaster
import com.hjq.bar.TitleBar
import com.hjq.demo.widget.StatusLayout

/**
 * 业务 Fragment 基类: toasts, status page and the host's title bar.
 */
abstract class AppFragment<A : AppActivity?> : BaseFragment<A>(), Toaster, StatusPage {

    override fun getStatusLayout(): StatusLayout? = null

    /** The first TitleBar of this fragment's layout */
    open val titleBar: TitleBar?
        get() = findTitleBar(view)
}

/** The first TitleBar in this view's tree */
internal fun findTitleBar(view: View?): TitleBar? {
    if (view is TitleBar) return view
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) findTitleBar(view.getChildAt(i))?.let { return it }
    }
    return null
}
