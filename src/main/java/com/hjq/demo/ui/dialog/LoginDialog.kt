/*
 * Shows a bottom-anchored dialog that runs WeChat login in two stages: the WeChat client
 * authorizes the user, then the returned identity is sent to the server login API. A click on the
 * WeChat button must pass two gates, an installed client and a ticked agreement box, before
 * ShareManager.login is called with this builder as the listener. The callbacks from ShareManager
 * build a signed WxLoginApi request, and the server's loginStatus picks the outcome. Success
 * stores the user, posts a sticky event and closes the dialog. Every other outcome only toasts or
 * logs out.
 */
package com.hjq.demo.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import app.base.BaseActivity
import app.base.BaseDialog
import com.app.base.anim.AnimStyles
import app.config.toast.Toaster
import app.eventbus.EventConstants
import app.eventbus.EventBusHelper
import app.eventbus.MessageEvent
import app.util.Navigator
import app.util.Signer
import app.util.UserSession
import com.app.share.ShareLogin.LoginListener
import com.app.share.ShareLogin.LoginResult
import com.app.share.ShareManager
import share.SharePlatform
import app.config.click.ClickGuard
import log.Logger
import com.hjq.demo.http.api.LoginStatus
import com.hjq.demo.http.api.UserData
import com.hjq.demo.http.api.WxLoginApi
import com.hjq.demo.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.listener.OnHttpListener
import com.xlkj.xldj.R

/**
 *    desc   : 登录对话框
 */
class LoginDialog {

    /**
     * The builder is its own LoginListener, so the authorization result comes back to
     * onLoginSuccess or onLoginError here. Toaster supplies the toast calls used throughout.
     */
    class Builder(context: Context) : BaseDialog.DialogBuilder<Builder>(context),
        LoginListener, Toaster {

        /**
         * These lazy views are first read in init, after setContentView, so they resolve against
         * login_dialog.
         */
        private val wxLoginView by lazy { findViewById<View>(R.id.wx_login) }
        private val loginProtocolView by lazy { findViewById<View>(R.id.login_protocol) }
        private val loginProtocolCheckBox by lazy { findViewById<CheckBox>(R.id.login_protocol_checkbox) }
        private val userProtocolView by lazy { findViewById<View>(R.id.login_protocol_user) }
        private val privacyProtocolView by lazy { findViewById<View>(R.id.login_protocol_privacy) }

        init {
            setContentView(R.layout.login_dialog)
            setAnimStyle(AnimStyles.getDefault())
            setGravity(Gravity.BOTTOM)
            // loginProtocolView is registered too, but onClick has no branch for it, so its clicks
            // fall to the else branch.
            setOnClickListener(
                wxLoginView, loginProtocolView, loginProtocolCheckBox, userProtocolView, privacyProtocolView
            )
        }

        @ClickGuard
        override fun onClick(view: View) {
            when (view) {
                wxLoginView -> startWxLogin(view.context)
                loginProtocolCheckBox -> checkProtocolBox()
                userProtocolView -> openUserProtocol()
                privacyProtocolView -> openPrivacyProtocol()
                else -> Unit
            }
        }

        /**
         * 读取协议勾选状态
         */
        private fun checkProtocolBox() {
            loginProtocolCheckBox?.isChecked
        }

        /**
         * 微信登录
         */
        private fun startWxLogin(context: Context) {
            val platform = SharePlatform.WECHAT
            // The install check runs before the agreement check, so a missing client shows the
            // install toast even when the box is unticked.
            if (!ShareManager.isInstalled(context, platform)) {
                toast(R.string.wx_login_install)
                return
            }
            // The test is against false, so a null checkbox does not block login here.
            if (loginProtocolCheckBox?.isChecked == false) {
                loginProtocolView?.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim))
                toast(R.string.wx_login_check_agreement)
                return
            }
            // Passing this as the listener routes the authorization outcome to the LoginListener
            // overrides below.
            ShareManager.login(loginProtocolCheckBox?.context as Activity?, platform, this)
        }

        /**
         * 打开隐私协议页面
         */
        private fun openPrivacyProtocol() {
            Navigator.toProtocolActivity(wxLoginView?.context, "privacy")
        }

        /**
         * 打开用户协议页面
         */
        private fun openUserProtocol() {
            Navigator.toProtocolActivity(wxLoginView?.context, "useragreement")
        }

        private fun handleWxLoginBound() {
            Logger.warn("onWxLoginBound")
            toast(R.string.wx_login_risk)
        }

        private fun handleWxLoginFail() {
            // 微信登录失败
            Logger.warn("onWxLoginFail")
            toast(R.string.wx_login_fail)
        }

        private fun handleWxLoginNotLogin() {
            // 微信未授权登录失败
            Logger.warn("onWxLoginNot")
            toast(R.string.wx_login_fail)
        }

        private fun handleWxLoginSuccess(user: UserData?) {
            Logger.info("onWxLoginSuccess")
            // 微信登录成功，保存用户信息
            UserSession.saveUserData(user)
            // The event is posted sticky, so subscribers that register after the login still
            // receive it.
            EventBusHelper.postSticky(MessageEvent<Any>(EventConstants.DEFAULT_CODE))
            toast(R.string.wx_login_success)
            // The dialog is dismissed only on this path. Every failure status leaves it open, so
            // the user can try again.
            dismiss()
        }

        // LoginListener
        override fun onLoginCancel(platform: SharePlatform?) {
            super.onLoginCancel(platform)
        }

        /**
         * This is the authorization stage, before any server call. It shows the same toast as a
         * failed HTTP request.
         */
        override fun onLoginError(platform: SharePlatform?, t: Throwable) {
            // 微信登录失败
            Logger.warn("onLoginError " + t.message)
            toast(R.string.wx_login_fail)
        }

        override fun onLoginStart(platform: SharePlatform?) {
            super.onLoginStart(platform)
        }

        override fun onLoginSuccess(platform: SharePlatform?, result: LoginResult?) {
            // 微信登录成功
            val unionId = result?.unionId // 用户统一ID
            val openId = result?.openId // 该用户在当前应用中的ID
            val nickname = result?.nickname // 该用户在当前应用中的用户名
            val headUrl = result?.avatar // 用户头像地址
            val gender = result?.gender// 用户性别
            val token = result?.token

            // The token is masked in the log: it prints null when absent and "***" otherwise,
            // never the value itself.
            Logger.debug(
                "wechat login success, " +
                        "昵称：$nickname" +
                        "\n头像：$headUrl" +
                        "\n性别：$gender" +
                        "\nunionId：$unionId" +
                        "\nopenId：$openId" +
                        "\ntoken：${if (token == null) null else "***"}"
            )
            val ctx = wxLoginView?.context
            // The request is tied to the hosting BaseActivity's lifecycle when there is one,
            // otherwise to the application-wide lifecycle.
            val owner: LifecycleOwner = if (ctx is BaseActivity) ctx else ApplicationLifecycle.getInstance()
            val api = WxLoginApi()
            // All four values come from a nullable result, so any of them can be stored as null.
            api.bizDataMap["id"] = unionId
            api.bizDataMap["openid"] = openId
            api.bizDataMap["nickname"] = nickname
            api.bizDataMap["avatar"] = headUrl
            // bizdata is computed after all four entries are set, so the signed payload covers
            // each of them. Adding a field after this line would leave it out of bizdata.
            api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
            EasyHttp.post(owner)
                .api(api)
                .request(object : OnHttpListener<HttpData<UserData>> {

                    override fun onHttpFail(throwable: Throwable?) {
                        handleWxLoginFail()
                    }

                    override fun onHttpSuccess(result: HttpData<UserData>) {
                        val user = result.data
                        // A null data or user gives a null status, which matches no code and falls
                        // to else, which shows the generic failure toast. For example, a status
                        // equal to LOGIN_BOUND.code shows the risk toast instead.
                        when (user?.loginStatus) {
                            LoginStatus.LOGIN_SUCCESS.code -> {
                                handleWxLoginSuccess(user)
                            }
                            LoginStatus.LOGIN_NOT.code -> {
                                handleWxLoginNotLogin()
                            }
                            LoginStatus.LOGIN_BOUND.code -> {
                                handleWxLoginBound()
                            }
                            LoginStatus.LOGOFF.code -> {
                                // Logoff clears the session through UserSession with no toast, and
                                // the dialog stays open.
                                UserSession.logout(ctx)
                            }
                            else -> {
                                handleWxLoginFail()
                            }
                        }
                    }
                })

        }
    }
}
