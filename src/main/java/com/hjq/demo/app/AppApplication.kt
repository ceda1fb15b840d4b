package com.hjq.demo.app

import android.app.Application
import app.config.AppConfig
import app.toast.GradientToastStyle
import app.toast.ToastLogInterceptor
import com.hjq.demo.http.model.RequestServer
import com.hjq.http.EasyConfig
import com.hjq.toast.ToastUtils
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * 应用入口: storage, toasts, logging and the HTTP client's server.
 */
class AppApplication : Application() {

    companion object {
        private lateinit var instance: AppApplication

        @JvmStatic
        fun app(): AppApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        ToastUtils.init(this, GradientToastStyle())
        ToastUtils.setInterceptor(ToastLogInterceptor())
        if (AppConfig.debug && Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }
        EasyConfig.with(OkHttpClient()).setServer(RequestServer()).into()
    }
}
