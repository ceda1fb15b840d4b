/*
 * Supplies a fragment, typed to CopyActivity, that shows the copy_fragment layout and leaves view
 * and data setup empty.
 */
package com.hjq.demo.ui.fragment

import com.hjq.demo.app.AppFragment
import com.hjq.demo.ui.demo.CopyActivity
import com.xlkj.xldj.R

class CopyFragment : AppFragment<CopyActivity?>() {

    companion object {
        /**
         * Builds a new instance each call, passing no arguments.
         */
        fun create(): CopyFragment {
            return CopyFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.copy_fragment
    }

    override fun initView() {}

    override fun initData() {}
}
