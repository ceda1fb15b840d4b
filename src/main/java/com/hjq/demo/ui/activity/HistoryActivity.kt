/*
 * Shows the watch history screen from history_activity; initView and initData add nothing further.
 */
package com.hjq.demo.ui.activity

import com.hjq.demo.app.AppActivity
import com.xlkj.xldj.R

/**
 *    ​desc   : 观看历史
 */
class HistoryActivity: AppActivity() {
    override fun getLayoutId(): Int = R.layout.history_activity

    override fun initView() {
    }

    override fun initData() {
    }
}
