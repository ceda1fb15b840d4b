package com.app.share

import share.SharePlatform

class ShareLogin {

    /**
     * 第三方登录回调
     */
    interface LoginListener {
        fun onLoginStart(platform: SharePlatform?) {
        }

        fun onLoginSuccess(platform: SharePlatform?, result: LoginResult?)

        fun onLoginCancel(platform: SharePlatform?) {
        }

        fun onLoginError(platform: SharePlatform?, t: Throwable)
    }

    /**
     * 第三方登录结果
     */
    class LoginResult(
        /** 头像地址 */
        val avatar: String?,
        /** 昵称 */
        val nickname: String?,
        /** 该用户在当前应用中的ID */
        val openId: String?,
        /** 性别 */
        val gender: String?,
        val token: String?,
        /** 用户统一ID */
        val unionId: String?
    )
}
