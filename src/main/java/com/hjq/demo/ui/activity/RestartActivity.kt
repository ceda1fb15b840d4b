/*
 * Routes a restart through the splash screen: startRestart opens this screen, whose initData
 * launches the splash screen, finishes itself and shows the common_crash_hint toast.
 */
package com.hjq.demo.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.hjq.demo.app.AppActivity
import com.xlkj.xldj.R

/**
 * 应用重启
 *
 */
class RestartActivity : AppActivity() {

    companion object {

        fun startSplash(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun startRestart(context: Context) {
            val intent = Intent(context, RestartActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView() {
    }

    override fun initData() {
        startSplash(this)
        finish()
        toast(R.string.common_crash_hint)
    }
}
