package com.hjq.demo.ui.activity

import com.hjq.demo.app.AppActivity
import com.xlkj.xldj.R

/**
 *    desc   : 我的收藏
 */
class CollectActivity: AppActivity() {
    /**
     * Shows only this layout, which hosts CollectFragment.
     */
    override fun getLayoutId(): Int = R.layout.collect_activity

    override fun initView() {
    }

    override fun initData() {
    }
}
