// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (not served here). WeChat counts as
// installed only when PackageManager has its package. There is no WeChat to sign in with, so
// getPlatformInfo answers with the account a test registered in testAccount, else with an error.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor(private val context: Context) {

    fun isInstall(activity: Activity?, media: SHARE_MEDIA): Boolean = try {
        context.packageManager.getPackageInfo(packageOf(media), 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Answers on the main thread, as after the round trip to the platform's app. */
    fun getPlatformInfo(activity: Activity?, media: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(media)
        val account = testAccount
        Handler(Looper.getMainLooper()).post {
            if (account != null) {
                listener.onComplete(media, ACTION_GET_PROFILE, account)
            } else {
                listener.onError(media, ACTION_GET_PROFILE, IllegalStateException("$media sign-in is not available"))
            }
        }
    }

    private fun packageOf(media: SHARE_MEDIA): String = when (media) {
        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE -> "com.tencent.mm"
    }

    companion object {
        const val ACTION_GET_PROFILE = 2

        /** The account the platform hands back (keys as Umeng's: uid, openid, name, iconurl, gender,
         * accessToken); set by tests, null = sign-in fails. */
        @JvmStatic
        var testAccount: Map<String, String>? = null

        /**
         * Builds a new instance on every call, unlike Umeng, whose get hands back one shared
         * instance.
         */
        @JvmStatic
        fun get(context: Context): UMShareAPI = UMShareAPI(context.applicationContext ?: context)
    }
}
