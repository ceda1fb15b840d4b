// Stand-in for Walle's com.meituan.android.walle.ChannelInfo (not served here).
package com.meituan.android.walle

class ChannelInfo(private val channel: String, private val extraInfo: Map<String, String>) {
    fun getChannel(): String = channel
    fun getExtraInfo(): Map<String, String> = extraInfo
}
