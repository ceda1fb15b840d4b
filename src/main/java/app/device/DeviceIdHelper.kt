/*
 * Initialises a device-identity SDK only when privacy consent is given and AppConfig.debug is
 * true, then requests a query ID and two open IDs. Each result comes back through a callback and
 * is stored in the default MMKV instance. init is the only entry point; fetchDeviceId and
 * fetchOaid return early unless the initialized flag it sets is true.
 */
package app.device

import app.config.AppConfig
import app.util.PrivacyStore
import cn.shuzilm.core.Main
import com.hjq.demo.app.AppApplication
import com.tencent.mmkv.MMKV
import timber.log.Timber

object DeviceIdHelper {
    /**
     * Set to true only after Main.init returns without throwing, and reset to false by any
     * Throwable that escapes the rest of init.
     */
    private var initialized = false

    @JvmStatic
    fun init() {
        // Both guards return before any SDK call, so a later init call can still initialise once
        // consent is given or the debug flag changes.
        if (PrivacyStore.isPrivacyNotAgreed()) {
            Timber.w("not agree privacy")
            return
        }

        if (!AppConfig.debug) {
            Timber.w("not allowed")
            return
        }

        try {
            Timber.d("init start")
            Main.init(
                AppApplication.app(),
                "YOUR_SHUZILM_API_KEY",
                false
            )
            initialized = true
            Timber.i("init success")

            // These calls must follow the flag assignment above, or fetchDeviceId and fetchOaid
            // would return immediately.
            configurePkgList()
            fetchDeviceId()
            fetchOaid()
            fetchHuaweiOaid()
        } catch (e: Throwable) {
            initialized = false
            Timber.w("init exception! ${e.message}")
        }
    }

    private fun configurePkgList() {
        Main.setConfig("pkglist", "1")
    }

    /**
     * invitationCode defaults to an empty string, and init always calls this without one.
     */
    private fun fetchDeviceId(invitationCode: String = "") {
        if (!initialized) return
        try {
            Main.getQueryID(
                AppApplication.app(),
                AppConfig.channel,
                invitationCode,
                true
            ) { saveDeviceId(it) }
        } catch (e: Exception) {
            Timber.w("getQueryID exception! ${e.message}")
        }
    }

    /**
     * The same token goes to MMKV under DEVICE_ID and to AppConfig.token, so readers of either see
     * the latest callback value.
     */
    private fun saveDeviceId(token: String) {
        Timber.d("queryID = $token")
        MMKV.defaultMMKV().encode("DEVICE_ID", token)
        AppConfig.token = token
    }

    private fun fetchOaid() {
        if (!initialized) return
        try {
            Main.getOpenAnmsID(AppApplication.app()) { saveOaid(it) }
        } catch (e: Exception) {
            Timber.w("getOpenAnmsID exception! ${e.message}")
        }
    }

    private fun saveOaid(oaid: String) {
        Timber.d("OpenAnmsID = $oaid")
        MMKV.defaultMMKV().encode("OAID", oaid)
    }


    private fun fetchHuaweiOaid() {
        try {
            Main.getHMSOpenAnmsID(
                AppApplication.app()
            ) { oaid -> saveHuaweiOaid(oaid)}
        } catch (e: Exception) {
            Timber.w("getHMSOpenAnmsID exception! ${e.message}")
        }
    }

    private fun saveHuaweiOaid(oaid: String) {
        Timber.d("HMSOpenAnmsID = $oaid")
        MMKV.defaultMMKV().encode("HUAWEI_OAID", oaid)
    }
}
