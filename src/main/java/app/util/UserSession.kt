/*
 * Keeps the user's login flag, id, name, token and avatar in the default MMKV store. saveUserData
 * writes all five together, and the string getters return "" when a key is absent. logout
 * overwrites them with a logged-off record before returning to SplashActivity.
 */
package app.util

import android.content.Context
import android.content.Intent

import app.manager.AppStack

import com.hjq.demo.http.api.LoginStatus
import com.hjq.demo.http.api.UserData
import com.hjq.demo.ui.activity.SplashActivity
import com.tencent.mmkv.MMKV

object UserSession {

    // 获取登录的狀態
    fun isLoggedIn(): Boolean = MMKV.defaultMMKV().decodeBool("USER_IS_LOGIN", false)
    fun isLoggedOut() = !isLoggedIn()

    fun getUserId() = MMKV.defaultMMKV().decodeString("USER_ID") ?: ""
    fun getUserName() = MMKV.defaultMMKV().decodeString("USER_NAME") ?: ""
    fun getUserToken() = MMKV.defaultMMKV().decodeString("USER_TOKEN") ?: ""
    fun getUserAvatar() = MMKV.defaultMMKV().decodeString("USER_AVATAR") ?: ""

    // 清楚用户数据
    fun clearUserData() = saveUserData(UserData())

    // 保存用户数据
    fun saveUserData(data: UserData?) {
        // The flag is true only when loginStatus equals LOGIN_SUCCESS.code. Null data gives false.
        MMKV.defaultMMKV().encode("USER_IS_LOGIN", data?.loginStatus.let { it == LoginStatus.LOGIN_SUCCESS.code })
        MMKV.defaultMMKV().encode("USER_ID", data?.userId)
        MMKV.defaultMMKV().encode("USER_TOKEN", data?.token)
        MMKV.defaultMMKV().encode("USER_NAME", data?.userName)
        MMKV.defaultMMKV().encode("USER_AVATAR", data?.avatar)
    }

    // 退出登录
    fun logout(context: Context?) {
        saveUserData(UserData().apply { loginStatus = LoginStatus.LOGOFF.code })
        // With a null context nothing is started, but the data is still overwritten and the other
        // activities are still finished.
        context?.startActivity(Intent(context, SplashActivity::class.java))
        AppStack.getInstance().finishAllExcept(SplashActivity::class.java)
    }
}
