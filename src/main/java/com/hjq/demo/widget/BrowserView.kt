/*
 * A WebView whose setters accept only the nested open client types, so each screen subclasses
 * BrowserViewClient or BrowserChromeClient and installs its subclass here. The chrome client keeps
 * a reference to the view it serves.
 */
package com.hjq.demo.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hjq.demo.app.AppActivity

/**
 * WebView of the protocol pages; screens install their own clients over the open ones below.
 */
class BrowserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    fun setViewClient(client: BrowserViewClient) {
        webViewClient = client
    }

    fun setChromeClient(client: BrowserChromeClient) {
        webChromeClient = client
    }

    /**
     * Routes the activity's title bar clicks to the activity.
     */
    fun setTitleBarListener(activity: AppActivity) {
        // The safe call makes this do nothing when the activity has no title bar.
        activity.titleBar?.setOnTitleBarListener(activity)
    }

    open class BrowserViewClient : WebViewClient()

    open class BrowserChromeClient(val browserView: BrowserView) : WebChromeClient()
}
