/*
 * Requests account deletion only after the user ticks an agreement box. The checkbox and the
 * layout around it both toggle that box and copy its state into confirmView's enabled flag.
 * Confirming posts LogoffApi; success hands off to UserSession.logout, and failure shows a toast.
 */
package com.hjq.demo.ui.activity

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import app.config.click.ClickGuard
import app.util.UserSession
import com.hjq.demo.app.AppActivity
import com.hjq.demo.http.api.LogoffApi
import com.hjq.demo.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.xlkj.xldj.R

/**
 *    ​desc   : 账号注销
 */
class LogoffActivity : AppActivity() {

    private val confirmView: AppCompatTextView? by lazy { findViewById(R.id.logoff_confirm_view) }
    private val checkLayout: View? by lazy { findViewById(R.id.logoff_protocol_checkbox_layout) }
    private val checkView: CheckBox? by lazy { findViewById(R.id.logoff_protocol_checkbox) }

    override fun getLayoutId(): Int = R.layout.logoff_activity

    override fun initView() {
        setOnClickListener(confirmView, checkLayout, checkView)
    }

    override fun initData() {
    }

    @ClickGuard
    override fun onClick(view: View) {
        when (view) {
            confirmView -> clickLogoff()
            checkLayout -> clickCheckLayout()
            checkView -> clickCheck()
        }
    }

    private fun clickLogoff() {
        // Stops only when the box exists and is unchecked. If checkView is null, the comparison is
        // false and the request still goes out.
        if (checkView?.isChecked == false) {
            return
        }

        EasyHttp.post(this)
            .api(LogoffApi())
            .request(object : OnHttpListener<HttpData<Void>?> {
                override fun onHttpSuccess(result: HttpData<Void>?) {
                    UserSession.logout(this@LogoffActivity)
                }

                override fun onHttpFail(e: Throwable?) {
                    toast(R.string.logoff_fail)
                }
            })
    }

    private fun clickCheck() {
        // The CheckBox has already toggled itself before its click listener runs, so this reads
        // the new state and mirrors it onto the confirm button.
        val isChecked = checkView?.isChecked ?: false
        confirmView?.isEnabled = isChecked
    }

    private fun clickCheckLayout() {
        val isChecked = checkView?.isChecked ?: false
        // A click on the surrounding layout does not toggle the box, so it is flipped here by
        // hand. The button gets the same flipped value.
        checkView?.isChecked = !isChecked
        confirmView?.isEnabled = !isChecked
    }
}
