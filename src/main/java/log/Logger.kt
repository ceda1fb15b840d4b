/*
 * Offers short and long logging names that all forward to the matching Timber level; the long
 * names call the short ones.
 */
package log

import timber.log.Timber

/**
 * 日志: the names the callers use, over Timber.
 */
object Logger {
    fun d(msg: String?) = Timber.d(msg)
    fun i(msg: String?) = Timber.i(msg)
    fun w(msg: String?) = Timber.w(msg)
    fun e(msg: String?) = Timber.e(msg)
    fun log(msg: String?) = d(msg)
    fun debug(msg: String?) = d(msg)
    fun info(msg: String?) = i(msg)
    fun warn(msg: String?) = w(msg)
    fun error(msg: String?) = e(msg)
}
