// Stand-in for Toaster's com.hjq.toast.config.IToastInterceptor (library not served here).
package com.hjq.toast.config

interface IToastInterceptor {
    /** true = the toast is swallowed. */
    fun intercept(text: CharSequence): Boolean
}
