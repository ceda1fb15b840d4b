/*
 * Reads the packaging channel data from the installed APK through Walle and copies it into
 * AppConfig. init only delegates to initChannel. The channel is replaced only when a non-empty
 * value is found. The extra-info key enable_ad, matched case-insensitively, sets
 * AppConfig.enabled. Any exception is logged, and whatever was assigned before the exception stays
 * in AppConfig.
 */
package app.util

import android.text.TextUtils
import app.config.AppConfig
import com.hjq.demo.app.AppApplication
import com.meituan.android.walle.WalleChannelReader
import log.Logger

object ChannelManager {


    fun init() {
        initChannel()
    }

    private fun initChannel() {
        try {
            val channelInfo = WalleChannelReader.getChannelInfo(AppApplication.app())
            // With no channel info, AppConfig.channel keeps its default and enable_ad is left
            // unchanged.
            if (channelInfo == null) {
                Logger.w("initChannelInfo WalleChannelReader channelInfo: null, default: " + AppConfig.channel
                )
                return
            }
            val channel = channelInfo.getChannel()
            Logger.i("initChannelInfo channel: $channel")
            // A null or empty channel keeps the default, but the extra info is still read.
            if (!TextUtils.isEmpty(channel)) {
                AppConfig.channel = channel
            }

            val extraInfo = channelInfo.getExtraInfo()
            if (extraInfo == null || extraInfo.isEmpty()) {
                Logger.w("initChannelInfo WalleChannelReader extraInfo: $extraInfo")
                return
            }
            Logger.i("initChannelInfo channel extraInfo: $extraInfo")

            // Only enable_ad has an effect, and every other key is ignored. A value of "TRUE"
            // gives true, while "yes" or a missing value gives false.
            for (key in extraInfo.keys) {
                val value = extraInfo.get(key)
                if ("enable_ad".equals(key, ignoreCase = true)){
                    AppConfig.enabled = "true".equals(value, ignoreCase = true)
                }
            }
        } catch (e: Exception) {
            Logger.w("initChannelInfo Failed to init publish_id, default: " + AppConfig.channel + ", exception: " + e.message)
            e.printStackTrace()
        }
    }
}
