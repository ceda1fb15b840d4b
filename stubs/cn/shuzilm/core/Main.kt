// Stand-in for the shuzilm device-id SDK (cn.shuzilm.core.Main, not served here): the ids are
// derived from the device (ANDROID_ID and the package name), one per kind.
package cn.shuzilm.core

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

object Main {

    fun interface Listener {
        fun handler(id: String)
    }

    private var apiKey: String? = null
    private val config = HashMap<String, String>()

    @JvmStatic
    fun init(context: Context, apiKey: String, debug: Boolean) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun setConfig(key: String, value: String) {
        config[key] = value
    }

    @JvmStatic
    fun getQueryID(context: Context, channel: String?, message: String?, withOaid: Boolean, listener: Listener) {
        listener.handler(deviceId(context, "query"))
    }

    @JvmStatic
    fun getOpenAnmsID(context: Context, listener: Listener) {
        listener.handler(deviceId(context, "oaid"))
    }

    @JvmStatic
    fun getHMSOpenAnmsID(context: Context, listener: Listener) {
        listener.handler(deviceId(context, "hms-oaid"))
    }

    @SuppressLint("HardwareIds")
    private fun deviceId(context: Context, kind: String): String {
        checkNotNull(apiKey) { "Main.init() was not called" }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$kind:$androidId:${context.packageName}".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }.substring(0, 32)
    }
}
