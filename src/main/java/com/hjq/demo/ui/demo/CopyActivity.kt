package com.hjq.demo.ui.demo

import com.hjq.demo.app.AppActivity

/**
 * Template screen: no layout, nothing bound or loaded.
 */
class CopyActivity : AppActivity() {

    override fun getLayoutId(): Int = 0

    override fun initView() {}

    override fun initData() {}
}
