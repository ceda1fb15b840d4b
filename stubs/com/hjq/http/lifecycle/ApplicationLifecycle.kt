// Stand-in for EasyHttp's com.hjq.http.lifecycle.ApplicationLifecycle (library not served here):
// a LifecycleOwner for requests bound to no screen; it is always resumed.
package com.hjq.http.lifecycle

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class ApplicationLifecycle private constructor() : LifecycleOwner {

    private val registry = LifecycleRegistry(this)

    init {
        val resume = Runnable { registry.currentState = Lifecycle.State.RESUMED }
        if (Looper.myLooper() == Looper.getMainLooper()) resume.run() else Handler(Looper.getMainLooper()).post(resume)
    }

    override fun getLifecycle(): Lifecycle = registry

    companion object {
        private val holder by lazy { ApplicationLifecycle() }

        @JvmStatic
        fun getInstance(): ApplicationLifecycle = holder
    }
}
