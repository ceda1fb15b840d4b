/*
 * Task tab hosted by MainActivity; its only action is a button that opens MainActivity showing
 * HomeFragment, and initData does nothing.
 */
package com.hjq.demo.ui.fragment

import android.view.View
import android.widget.ImageView
import app.config.click.ClickGuard
import app.util.Navigator
import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.ui.activity.MainActivity
import com.xlkj.xldj.R

class TaskFragment : TitleBarFragment<MainActivity>() {

    private val imageView: ImageView? by lazy { findViewById(R.id.iv_message_image) }

    companion object {

        fun newInstance(): TaskFragment {
            return TaskFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.task_fragment
    }

    override fun isStatusBarEnabled(): Boolean {
        // Inverts the base setting, so status bar handling is on exactly when the base default is
        // off.
        return super.isStatusBarEnabled() == false
    }

    override fun initView() {
        setOnClickListener(R.id.btn_message_tab)
    }

    override fun initData() {
    }

    @ClickGuard
    override fun onClick(view: View) {
        if (view.getId() == R.id.btn_message_tab) {
            // Needs an attached activity; the !! throws when attachActivity is null.
            Navigator.toMainActivity(attachActivity!!, HomeFragment::class.java)
        }
    }
}
