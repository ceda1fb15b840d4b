/*
 * Key names for the preferences store, which DeviceInfo reads through MMKV.
 */
package app.util

object PrefKeys {
    /** 隐私协议  */
    const val PRIVACY_AGREED = "PRIVACY_AGREED"
    /** 设备ID  */
    const val DEVICE_ID = "DEVICE_ID"
    /** OAID  */
    const val OAID = "OAID"
    /** HUAWEI_OAID  */
    const val HUAWEI_OAID = "HUAWEI_OAID"
    /** 用户是否登录  */
    const val USER_IS_LOGIN: String = "USER_IS_LOGIN"
    /** 用户ID  */
    const val USER_ID: String = "USER_ID"
    /** 用户Token  */
    const val USER_TOKEN: String = "USER_TOKEN"
    /** 用户名称  */
    const val USER_NAME: String = "USER_NAME"
    /** 用户头像  */
    const val USER_AVATAR: String = "USER_AVATAR"
    /** 设备状态  */
    const val DEVICE_STATUS = "DEVICE_STATUS"

    // 格式化
    const val KEY_FORMAT = "%s_%s"
    // 带后缀的格式化
    const val KEY_FORMAT_WITH_SUFFIX = "%s_%s_%S"
}
