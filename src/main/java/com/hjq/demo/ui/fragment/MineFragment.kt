/*
 * Shows the signed-in user's avatar and name (or a default avatar and a login prompt), a fixed
 * version label, and a set of tappable rows that each open another screen or a dialog. initView
 * sets up the title bar and registers the clickable ids, initData then draws the user and version
 * once, and onClick sends each tapped id to its own handler. A sticky, main-thread MessageEvent
 * subscription redraws the user part later, so login state is read from UserSession on each render
 * and never cached here.
 */
package com.hjq.demo.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import app.eventbus.EventConstants
import app.eventbus.AutoRegister
import app.eventbus.MessageEvent
import app.config.click.ClickGuard
import app.util.Navigator
import app.util.UserSession
import com.bumptech.glide.Glide

import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.http.api.checkUpgrade
import com.hjq.demo.ui.activity.MainActivity
import com.hjq.demo.ui.activity.SettingActivity
import com.hjq.demo.widget.imageview.RoundImageView
import com.xlkj.xldj.R

import log.Logger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *    desc   : 我的
 */
@AutoRegister
class MineFragment : TitleBarFragment<MainActivity>() {

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * Each view is looked up on first access and then kept; all are nullable so the render methods
     * skip any view the layout lacks.
     */
    private val userIv: RoundImageView? by lazy { findViewById(R.id.mine_user_avatar_iv) }
    private val userNameTv: TextView? by lazy { findViewById(R.id.mine_login_text) }
    private val userLayout: View? by lazy { findViewById(R.id.mine_user_layout) }
    private val versionTV: TextView? by lazy { findViewById(R.id.mine_version_text) }
    private val topBg: View? by lazy { findViewById(R.id.mine_top_bg) }

    override fun getLayoutId(): Int = R.layout.mine_fragment

    override fun initView() {
        // Throws if the fragment is not attached when initView runs.
        val activity = attachActivity!!

        ImmersionBar.setTitleBar(activity, userLayout)

        // Every id here needs a matching branch in onClick; an id without one is clickable but
        // does nothing.
        setOnClickListener(
            R.id.mine_user_avatar_iv,
            R.id.mine_login_text,
            R.id.mine_history_layout,
            R.id.mine_collect_layout,
            R.id.mine_like_layout,
            R.id.mine_feedback_layout,
            R.id.mine_upgrade_layout,
            R.id.mine_version_text,
            R.id.mine_setting_layout
        )
    }

    /**
     * Returns the opposite of the base class setting.
     */
    override fun isStatusBarEnabled(): Boolean = super.isStatusBarEnabled().not()

    override fun initData() {
        renderUser()
        renderVersion()
    }

    @ClickGuard
    override fun onClick(view: View) {
        // Two ids share each of two handlers: the avatar and the login text both go to clickLogin,
        // and the upgrade row and the version text both go to clickUpgrade.
        when (view.id) {
            R.id.mine_user_avatar_iv,
            R.id.mine_login_text -> clickLogin()
            R.id.mine_history_layout -> clickHistory()
            R.id.mine_collect_layout -> clickCollect()
            R.id.mine_like_layout -> clickLike()
            R.id.mine_feedback_layout -> clickFeedback()
            R.id.mine_upgrade_layout, R.id.mine_version_text -> clickUpgrade()
            R.id.mine_setting_layout -> clickSetting()
        }
    }

    private fun renderUser() {
        // Glide.with(this) ties the avatar load to this fragment's lifecycle; when logged out, the
        // default drawable replaces any avatar loaded earlier.
        if (UserSession.isLoggedIn()) {
            userIv?.let { avatar ->
                Glide.with(this)
                    .load(UserSession.getUserAvatar())
                    .into(avatar)
            }
            userNameTv?.text = UserSession.getUserName()
        } else {
            userIv?.setImageResource(R.drawable.user_avatar_default)
            userNameTv?.text = "点击登录"
        }
    }

    private fun renderVersion() {
        // Fixed text, not read from the installed package.
        versionTV?.text = "V1.0.0"
    }

    /**
     * 点击登录
     */
    private fun clickLogin() {
        // Taps while logged in do nothing, so the avatar and name cannot reopen the login dialog.
        if (UserSession.isLoggedOut()) {
            Navigator.showLoginDialog(getActivity())
        }
    }

    /**
     * 点击历史
     */
    private fun clickHistory() {
        Navigator.toHistoryActivity(getActivity())
    }

    /**
     * 点击我的收藏
     */
    private fun clickCollect() {
        Navigator.toCollectActivity(getActivity())
    }

    /**
     * 点击我的点赞
     */
    private fun clickLike() {
        Navigator.toLikeActivity(getActivity())
    }

    /**
     * 点击反馈
     */
    private fun clickFeedback() {
        Navigator.toFeedbackActivity(getActivity())
    }

    /**
     * 点击更新
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun clickUpgrade() {
        checkUpgrade(this, context, true)
    }

    /**
     * 点击设置
     */
    private fun clickSetting() {
        // 跳转到设置界面
        startActivity(SettingActivity::class.java)
    }

    /**
     * Being sticky, the latest MessageEvent posted before this fragment registers is delivered on
     * registration too; MAIN keeps renderUser's view updates on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        Logger.log("onMessageEvent $event")
        // Only DEFAULT_CODE re-renders the user. Every other event is logged and otherwise ignored.
        if (event.code == EventConstants.DEFAULT_CODE) {
            renderUser()
        }
    }
}
