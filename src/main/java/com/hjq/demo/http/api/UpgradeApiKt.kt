/*
 * Asks the server whether a newer app version exists and, if so, opens an UpgradeDialog filled
 * from the response. checkUpgrade posts UpgradeApi through EasyHttp, bound to the given lifecycle
 * owner. It then uses compareVersion to check the returned version against a fixed local version.
 * Failure and no-update toasts appear only when showToast is true, so a quiet check shows
 * something only when an update is offered.
 */
@file:JvmName("UpgradeApiKt")

package com.hjq.demo.http.api

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.hjq.toast.ToastUtils
import com.app.base.ui.dialog.UpgradeDialog
import app.util.NumberUtils
import com.hjq.demo.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.xlkj.xldj.R

fun checkUpgrade(
    lifecycleOwner: LifecycleOwner,
    context: Context?,
    showToast: Boolean = false) {
    EasyHttp.post(lifecycleOwner)
        .api(UpgradeApi())
        .request(object : OnHttpListener<HttpData<UpgradeData>> {
            override fun onHttpSuccess(result: HttpData<UpgradeData>?) {
                val data = result?.data
                // A null context counts as a failed check, because the dialog cannot be built
                // without one.
                if (context == null || data == null) {
                    if (showToast) {
                        ToastUtils.show(R.string.update_check_fail)
                    }
                    return
                }
                val localVersion = "1.0.0"
                if (compareVersion(data.version ?: "", localVersion) > 0) {
                    UpgradeDialog.Builder(context)
                        .setVersion(data.version)
                        .setForce(data.is_force == "1")
                        .setIntro(data.intro)
                        .setDownloadUrl(data.download_url)
                        .setMd5(data.md5)
                        .show()
                } else {
                    if (showToast) {
                        ToastUtils.show(R.string.update_no_update)
                    }
                }
            }

            override fun onHttpFail(throwable: Throwable?) {
                if (showToast) {
                    ToastUtils.show(R.string.update_check_fail)
                }
            }
        })
}

/**
 * Returns 1, -1 or 0 from the first unequal dot-separated part, read left to right. A missing part
 * counts as 0, so comparing 1.2 with 1.2.0 gives 0.
 */
fun compareVersion(version1: String, version2: String): Int {
    val v1 = version1.split(Regex("\\.")).map { NumberUtils.parseIntOrZero(it) }
    val v2 = version2.split(Regex("\\.")).map { NumberUtils.parseIntOrZero(it) }
    val max = maxOf(v1.size, v2.size)
    for (i in 0 until max) {
        val p1 = v1.getOrElse(i) { 0 }
        val p2 = v2.getOrElse(i) { 0 }
        if (p1 > p2) return 1
        if (p1 < p2) return -1
    }
    return 0
}
