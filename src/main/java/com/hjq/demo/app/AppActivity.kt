package com.hjq.demo.app

import android.graphics.drawable.Drawable
import app.base.BaseActivity
import app.config.toast.StatusPage
import app.config.toast.Toaster
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.demo.widget.StatusLayout
import com.xlkj.xldj.R

/**
 * 业务 Activity 基类: title bar, immersive status bar, toasts and status page.
 */
abstract class AppActivity : BaseActivity(), Toaster, StatusPage, TitleBar.OnTitleBarListener {

    private var bar: TitleBar? = null

    val statusBarConfig: ImmersionBar by lazy { createStatusBarConfig() }

    override fun initLayout() {
        super.initLayout()
        titleBar?.let {
            it.setOnTitleBarListener(this)
            // An empty title bar shows the activity's label
            if (it.getTitle().isNullOrEmpty()) it.setTitle(title)
        }
        if (isStatusBarEnabled()) {
            statusBarConfig.init()
            titleBar?.let { ImmersionBar.setTitleBar(this, it) }
        }
    }

    open fun isStatusBarEnabled(): Boolean = true

    open fun isStatusBarDarkFont(): Boolean = true

    protected open fun createStatusBarConfig(): ImmersionBar = ImmersionBar.with(this)
        .statusBarDarkFont(isStatusBarDarkFont())
        .navigationBarColor(R.color.white)

    /** The first TitleBar of the layout */
    open val titleBar: TitleBar?
        get() {
            if (bar == null) bar = findTitleBar(findViewById(android.R.id.content))
            return bar
        }

    override fun getStatusLayout(): StatusLayout? = null

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        titleBar?.setTitle(title)
    }

    fun setRightIcon(drawable: Drawable?) {
        titleBar?.setRightIcon(drawable)
    }

    override fun onLeftClick(titleBar: TitleBar) {
        onBackPressed()
    }
}
