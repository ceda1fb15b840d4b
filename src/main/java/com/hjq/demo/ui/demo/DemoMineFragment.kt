package com.hjq.demo.ui.demo

import com.hjq.demo.app.AppActivity
import com.hjq.demo.app.AppFragment

/**
 * The debug tab that MainActivity.addNavDebug adds; it has no content of its own.
 */
class DemoMineFragment : AppFragment<AppActivity>() {

    companion object {

        fun newInstance(): DemoMineFragment {
            return DemoMineFragment()
        }
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
