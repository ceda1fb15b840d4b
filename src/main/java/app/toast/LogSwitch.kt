package app.toast

import app.config.AppConfig

/**
 * Whether the app logs its toasts: in debug runs only.
 */
object LogSwitch {
    fun isEnabled(): Boolean = AppConfig.debug
}
