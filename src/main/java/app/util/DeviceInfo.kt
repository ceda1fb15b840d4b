/*
 * Reads stored device identifiers from the default MMKV instance. Neither getter returns null: a
 * missing value or a null value becomes an empty string.
 */
package app.util

import com.tencent.mmkv.MMKV

object DeviceInfo {
    fun getDeviceId(): String {
        return MMKV.defaultMMKV().decodeString(PrefKeys.DEVICE_ID, "") ?: ""
    }

    fun getEmptyId(): String {
        return ""
    }

    fun getOaid(): String {
        var oaid: String? =
            MMKV.defaultMMKV().decodeString(PrefKeys.OAID, "")
        // The value under OAID wins. HUAWEI_OAID is read only when OAID is null or empty.
        if (ObjectUtils.isNotEmpty(oaid)) {
            return oaid ?: ""
        }
        oaid =
            MMKV.defaultMMKV().decodeString(PrefKeys.HUAWEI_OAID, "")
        return oaid ?: ""
    }
}
