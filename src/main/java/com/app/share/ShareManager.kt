package com.app.share

import android.app.Activity
import android.content.Context
import com.app.share.ShareLogin.LoginListener
import com.app.share.ShareLogin.LoginResult
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import share.SharePlatform

/**
 * 第三方登录（友盟）
 */
object ShareManager {

    fun isInstalled(context: Context, platform: SharePlatform): Boolean {
        val media = platform.thirdParty ?: return false
        return UMShareAPI.get(context).isInstall(context as? Activity, media)
    }

    fun login(activity: Activity?, platform: SharePlatform, listener: LoginListener) {
        val media = platform.thirdParty
        if (activity == null || media == null) {
            listener.onLoginError(platform, IllegalArgumentException("cannot log in to $platform"))
            return
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, media, object : UMAuthListener {
            override fun onStart(media: SHARE_MEDIA) {
                listener.onLoginStart(platform)
            }

            override fun onComplete(media: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                listener.onLoginSuccess(
                    platform,
                    LoginResult(data["iconurl"], data["name"], data["openid"], data["gender"], data["accessToken"], data["uid"])
                )
            }

            override fun onError(media: SHARE_MEDIA, action: Int, t: Throwable) {
                listener.onLoginError(platform, t)
            }

            override fun onCancel(media: SHARE_MEDIA, action: Int) {
                listener.onLoginCancel(platform)
            }
        })
    }
}
