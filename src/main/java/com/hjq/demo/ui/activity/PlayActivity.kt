/*
 * Opens the playback screen and keeps the launch data in public fields. It reads the feed item,
 * the play id and the sub id from the intent, fits the back view under the status bar and closes
 * the screen when that view is tapped.
 */
package com.hjq.demo.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.hjq.demo.app.AppActivity
import com.hjq.demo.http.api.FeedItemData
import com.xlkj.xldj.R

/**
 *    desc   : 播放页
 */
class PlayActivity : AppActivity() {

    private val backView: View? by lazy { findViewById(R.id.play_back_view) }
    var playData: FeedItemData? = null
    var playId: String? = null
    var playSubId: String? = null

    /**
     * Extra keys that callers must use when building the intent that starts this activity.
     */
    companion object {
        const val INTENT_KEY_PLAY_DATA: String = "KEY_PLAY_ITEM_DATA"
        const val INTENT_KEY_PLAY_ID: String = "KEY_PLAY_ID"
        const val INTENT_KEY_PLAY_SUB_ID: String = "KEY_PLAY_SUB_ID"
    }

    override fun getLayoutId(): Int {
        return R.layout.play_activity
    }

    override fun initData() {
        // playData stays null when the extra is absent. The two ids fall back to an empty string
        // instead, so they are non-null after initData.
        this.playData = intent?.getSerializableExtra(INTENT_KEY_PLAY_DATA) as FeedItemData?
        this.playId = intent?.getStringExtra(INTENT_KEY_PLAY_ID) ?: ""
        this.playSubId = intent?.getStringExtra(INTENT_KEY_PLAY_SUB_ID) ?: ""
    }

    override fun initView() {
        // Adjusts backView by the status bar height, since the status bar is enabled with light
        // icons over this screen.
        ImmersionBar.setTitleBar(this, backView)
        setOnClickListener(backView)
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    override fun isStatusBarEnabled(): Boolean {
        return true
    }

    override fun onClick(view: View) {
        when (view) {
            // Only backView is handled; clicks on any other view do nothing.
            backView -> finish()
        }
    }
}
