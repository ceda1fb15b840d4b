/*
 * Starts the app's screens with explicit intents. Every starter adds FLAG_ACTIVITY_NEW_TASK when
 * the context is not an Activity, and most of them return quietly on a null context. Each starter
 * except toMainActivity catches exceptions from startActivity and only logs them, so the caller
 * gets no failure signal. toMainActivity takes a non-null context and lets exceptions propagate.
 * Play and protocol screens receive their data as intent extras under fixed string keys, which the
 * target activities must read with the same keys.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.annotation.ApiAnnotation
import app.annotation.LoginHelper
import app.base.BaseDialog
import com.hjq.demo.app.AppFragment
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.ui.activity.CollectActivity
import com.hjq.demo.ui.activity.FeedbackActivity
import com.hjq.demo.ui.activity.HistoryActivity
import com.hjq.demo.ui.activity.LikeActivity
import com.hjq.demo.ui.activity.LogoffActivity
import com.hjq.demo.ui.activity.MainActivity
import com.hjq.demo.ui.activity.PlayActivity
import com.hjq.demo.ui.activity.ProtocolWebActivity
import com.hjq.demo.ui.dialog.LoginDialog
import com.hjq.demo.ui.fragment.HomeFragment
import log.Logger

object Navigator {
    /**
     * These are intent extra keys. FRAGMENT_CLASS carries the fragment class in toMainActivity.
     */
    const val FRAGMENT_INDEX = "fragmentIndex"
    const val FRAGMENT_CLASS = "fragmentClass"
    /**
     * A null context is a no-op. A failure such as a missing manifest entry is logged with the
     * method name and then swallowed.
     */
    fun toCollectActivity(context: Context?) {
        if (null == context) {
            return
        }
        try {
            val intent = Intent(context, CollectActivity::class.java)
            if (context !is Activity) {
                // Starting an activity from an Application or Service context without this flag
                // makes startActivity throw.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("toCollectActivity, ${e.message}")
        }
    }

    /**
     * Follows the same null-check, flag and log pattern as toCollectActivity, aimed at
     * FeedbackActivity.
     */
    fun toFeedbackActivity(context: Context?) {
        if (null == context) {
            return
        }
        try {
            val intent = Intent(context, FeedbackActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("toFeedbackActivity, ${e.message}")
        }
    }

    fun toHistoryActivity(context: Context?) {
        if (null == context) {
            return
        }
        try {
            val intent = Intent(context, HistoryActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("toHistoryActivity, ${e.message}")
        }
    }

    fun toLikeActivity(context: Context?) {
        if (null == context) {
            return
        }
        try {
            val intent = Intent(context, LikeActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("toLikeActivity, ${e.message}")
        }
    }

    /**
     * Follows the same pattern for LogoffActivity. Failures are only logged, so the caller cannot
     * tell whether the screen opened.
     */
    fun toLogoffActivity(context: Context?) {
        if (null == context) {
            return
        }
        try {
            val intent = Intent(context, LogoffActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("toLogoffActivity, ${e.message}")
        }
    }

    @ApiAnnotation()
    fun jumpByLink(context: Context?, itemData: FeedItemData?) {
        Logger.i("jumpByLink $itemData")
        //  跳转播放页面
        toPlayActivity(context, itemData)
    }

    @ApiAnnotation()
    fun showLoginDialog(context: Context?, listener: BaseDialog.OnListener? = null) {
        if (null == context) {
            return
        }
        LoginDialog.Builder(context).setListener(listener).show()
    }

    /**
     * 跳转到主页
     */
    @ApiAnnotation()
    fun toMainActivity(context: Context, fragmentClass: Class<out AppFragment<*>>? = HomeFragment::class.java) {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(FRAGMENT_CLASS, fragmentClass)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * 跳转到播放
     */
    @LoginHelper
    @ApiAnnotation()
    fun toPlayActivity(context: Context?, itemData: FeedItemData? = null) {
        if (null == context) {
            return
        }
        try {
            // Both the whole item and its play_id and play_sub_id are sent as separate extras.
            // With a null itemData, all three extras are null.
            val intent = Intent()
            intent.setClass(context, PlayActivity::class.java)
            intent.putExtra("KEY_PLAY_ITEM_DATA", itemData)
            intent.putExtra("KEY_PLAY_ID", itemData?.play_id)
            intent.putExtra("KEY_PLAY_SUB_ID", itemData?.play_sub_id)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("toPlayActivity ${e.message}")
        }
    }

    /**
     * 跳转到协议
     */
    @LoginHelper
    @ApiAnnotation()
    fun toProtocolActivity(context: Context?, protocolType: String) {
        if (null == context) {
            return
        }
        try {
            val intent = Intent(context, ProtocolWebActivity::class.java)
            intent.putExtra("PROTOCOL_TYPE", protocolType)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.e("toProtocolActivity $protocolType, ${e.message}")
        }
    }
}
