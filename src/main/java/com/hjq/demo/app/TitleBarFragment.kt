package com.hjq.demo.app

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Fragment with its own immersive status bar, applied each time it shows when enabled.
 */
abstract class TitleBarFragment<A : AppActivity?> : AppFragment<A>() {

    val statusBarConfig: ImmersionBar by lazy { createStatusBarConfig() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isStatusBarEnabled()) {
            titleBar?.let { ImmersionBar.setTitleBar(this, it) }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isStatusBarEnabled()) statusBarConfig.init()
    }

    open fun isStatusBarEnabled(): Boolean = false

    open fun isStatusBarDarkFont(): Boolean = getAttachActivity()?.isStatusBarDarkFont() ?: true

    protected open fun createStatusBarConfig(): ImmersionBar = ImmersionBar.with(this)
        .statusBarDarkFont(isStatusBarDarkFont())
}
