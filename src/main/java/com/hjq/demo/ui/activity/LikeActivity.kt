/*
 * Inflates like_activity for the liked-items screen, with no view setup or data loading.
 */
package com.hjq.demo.ui.activity

import com.hjq.demo.app.AppActivity
import com.xlkj.xldj.R

/**
 *    ​desc   : 我喜欢的
 */
class LikeActivity: AppActivity() {
    override fun getLayoutId(): Int = R.layout.like_activity

    override fun initView() {
    }

    override fun initData() {
    }
}
