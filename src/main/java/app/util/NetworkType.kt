/*
 * Returns the fixed label used for the Wi-Fi network type.
 */
package app.util

object NetworkType {

    // 获取wifi网络标签
    fun getWifiLabel(): String {
        return "wifi"
    }
}
