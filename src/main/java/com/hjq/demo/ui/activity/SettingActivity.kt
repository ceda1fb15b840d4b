/*
 * Settings screen whose rows open protocol pages, open the permission configuration, start the
 * logoff screen, revoke privacy consent or clear the cache. initView registers every row id for
 * click handling and onClick dispatches on the view id to a Navigator call or a private click
 * method. initData sets the logoff row's visibility from the login state and shows the current
 * cache size, which clickClearCache reads and shows again after clearing.
 */
package com.hjq.demo.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import app.base.BaseDialog
import app.config.click.ClickGuard
import com.app.core.cache.CacheManager
import app.config.ImageLoader
import app.ui.dialog.RevokeDialogs
import app.ui.dialog.SecondPrivacyDialogs
import app.util.Navigator
import app.util.UserSession
import app.util.setVisibleIf
import com.app.permission.PermissionSettings
import com.hjq.demo.app.AppActivity
import com.hjq.widget.layout.SettingBar
import com.xlkj.xldj.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置界面
 *
 */
class SettingActivity : AppActivity() {

    private val cleanCacheView by lazy { findViewById<SettingBar>(R.id.sb_setting_cache) }
    private val logoffView by lazy { findViewById<AppCompatTextView>(R.id.sb_setting_logoff) }

    override fun getLayoutId(): Int {
        return R.layout.setting_activity
    }

    override fun initView() {
        setOnClickListener(
            R.id.sb_setting_privacy_overview,
            R.id.sb_setting_privacy,
            R.id.sb_setting_children_privacy,
            R.id.sb_setting_user_agreement,
            R.id.sb_setting_sdk_list,
            R.id.sb_setting_personal_info_list,
            R.id.sb_setting_permissions,
            R.id.sb_setting_permission_config,
            R.id.sb_setting_revoke_privacy,
            R.id.sb_setting_cache,
            R.id.sb_setting_logoff
        )
    }

    override fun initData() {
        // The logoff row is shown only while a user is logged in.
        logoffView?.setVisibleIf(UserSession.isLoggedIn())
        cleanCacheView?.setRightText(CacheManager.getCacheSize(this))
    }

    @ClickGuard
    override fun onClick(view: View) {
        when (view.id) {
            // The seven protocol rows differ only in the fixed type string handed to
            // Navigator.toProtocolActivity.
            R.id.sb_setting_privacy_overview -> Navigator.toProtocolActivity(this, "privacyoverview")
            R.id.sb_setting_privacy -> Navigator.toProtocolActivity(this, "privacy")
            R.id.sb_setting_children_privacy -> Navigator.toProtocolActivity(this, "childrensprivacy")
            R.id.sb_setting_user_agreement -> Navigator.toProtocolActivity(this, "useragreement")
            R.id.sb_setting_sdk_list -> Navigator.toProtocolActivity(this, "sdklist")
            R.id.sb_setting_personal_info_list -> Navigator.toProtocolActivity(this, "personalinfo")
            R.id.sb_setting_permissions -> Navigator.toProtocolActivity(this, "permissions")
            R.id.sb_setting_permission_config -> clickPermissionConfig()
            R.id.sb_setting_revoke_privacy -> clickRevokePrivacy()
            R.id.sb_setting_cache -> clickClearCache()
            R.id.sb_setting_logoff -> clickLogoff()
        }
    }

    private fun clickLogoff() {
        Navigator.toLogoffActivity(this)
    }

    private fun clickRevokePrivacy() {
        // Revoking takes two steps: the second privacy dialog is shown only when the first is
        // confirmed, and this@SettingActivity is needed because this inside the listener is the
        // anonymous object.
        RevokeDialogs.PrivacyRevokeDialog(this).setListener(object : RevokeDialogs.PrivacyRevokeDialogListener {
            override fun onConfirm(dialog: BaseDialog?) {
                SecondPrivacyDialogs.PrivacySecondDialog(this@SettingActivity).show()
            }
        }).show()
    }

    private fun clickPermissionConfig() {
        PermissionSettings.openPermissionConfig(this)
    }

    private fun clickClearCache() {
        ImageLoader.loading(this).show()
        // The loading dialog is shown first, then clearing runs on the IO dispatcher in
        // lifecycleScope, so the coroutine is cancelled with the activity's lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            CacheManager.clearCache(this@SettingActivity)
            ImageLoader.loading(this@SettingActivity).dismiss()
            // The size is read again after clearing and written on Main because the view must be
            // updated on the UI thread.
            withContext(Dispatchers.Main) { cleanCacheView?.setRightText(CacheManager.getCacheSize(this@SettingActivity)) }
        }
    }
}
