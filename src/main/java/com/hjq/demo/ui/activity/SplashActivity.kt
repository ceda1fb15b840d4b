package com.hjq.demo.ui.activity

import app.base.BaseDialog
import app.device.DeviceIdHelper
import app.ui.dialog.PrivacyDialogs
import app.ui.dialog.SecondPrivacyDialogs
import app.util.ChannelManager
import app.util.Navigator
import app.util.PrivacyStore
import com.hjq.demo.app.AppActivity
import com.hjq.demo.http.api.StartCheckApi
import com.hjq.demo.http.api.StartCheckData
import com.hjq.demo.http.api.startCheckData
import com.hjq.demo.http.model.HttpData
import com.hjq.demo.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.xlkj.xldj.R

/**
 *    desc   : 闪屏界面: privacy consent, then the start check, then the main screen
 */
class SplashActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.splash_activity
    }

    override fun getStatusLayout(): StatusLayout? = findViewById(R.id.sl_splash_status)

    override fun initView() {
    }

    override fun initData() {
        if (PrivacyStore.isPrivacyAgreed()) {
            start()
            return
        }
        // Nothing is stored or sent until one of the two dialogs is agreed to; the second one's
        // exit button disables privacy and finishes every activity.
        PrivacyDialogs.PrivacyFirstDialog(this)
            .setListener(object : PrivacyDialogs.PrivacyFirstDialogListener {
                override fun onAgree(dialog: BaseDialog?) = agree()

                override fun onCancel(dialog: BaseDialog?) {
                    SecondPrivacyDialogs.PrivacySecondDialog(this@SplashActivity)
                        .setListener(object : SecondPrivacyDialogs.PrivacySecondDialogListener {
                            override fun onAgree(dialog: BaseDialog?) = agree()
                        })
                        .show()
                }
            })
            .show()
    }

    private fun agree() {
        PrivacyStore.enablePrivacy()
        start()
    }

    private fun start() {
        ChannelManager.init()
        DeviceIdHelper.init()
        startCheck()
    }

    private fun startCheck() {
        EasyHttp.post(this)
            .api(StartCheckApi())
            .request(object : OnHttpListener<HttpData<StartCheckData>> {
                override fun onHttpSuccess(result: HttpData<StartCheckData>?) {
                    val data = result?.data
                    if (data == null) {
                        onHttpFail(null)
                        return
                    }
                    startCheckData = data
                    Navigator.toMainActivity(this@SplashActivity)
                    finish()
                }

                override fun onHttpFail(e: Throwable?) {
                    // The retry sends the start check again.
                    showError { startCheck() }
                }
            })
    }
}
