/*
 * Shows a protocol page in a web view: initData builds a signed request URL from the protocol type
 * passed in, installs the two inner clients and loads it. The view client toggles the progress
 * bar, ends pull-to-refresh and moves the status layout from loading to complete or error. The
 * chrome client feeds load progress, the page title and the page icon into the progress bar, the
 * activity title and the right icon. Pull-to-refresh and the error page's retry both end in
 * reload, which reloads the page already loaded rather than rebuilding the URL.
 */
package com.hjq.demo.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import app.config.toast.StatusPage
import app.annotation.LoginHelper
import app.util.ApiUrlBuilder
import app.util.Signer
import com.hjq.bar.TitleBar
import com.hjq.demo.app.AppActivity
import com.hjq.demo.http.model.RequestServer
import com.hjq.demo.widget.BrowserView
import com.hjq.demo.widget.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xlkj.xldj.R

/**
 * 协议网页展示
 *
 */
class ProtocolWebActivity : AppActivity(), StatusPage, OnRefreshListener {

    companion object {
        const val INTENT_KEY_PROTOCOL_TYPE = "PROTOCOL_TYPE"
    }

    private val hintLayout by lazy { findViewById<StatusLayout>(R.id.hl_browser_hint) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.pb_browser_progress) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.sl_browser_refresh) }
    private val browserView by lazy { findViewById<BrowserView>(R.id.wv_browser_view) }

    override fun getLayoutId(): Int {
        return R.layout.protocol_web_activity
    }

    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }

    override fun initView() {
        browserView?.setTitleBarListener(this)
        refreshLayout?.setOnRefreshListener(this)
    }

    override fun initData() {
        // The !! throws when getString yields null, so the page cannot load without a protocol
        // type; showLoading stays up until onPageFinished or onReceivedError replaces it.
        val type = getString(INTENT_KEY_PROTOCOL_TYPE)!!
        showLoading()

        val baseUrl = "${RequestServer().host}api_protocol/info"
        val params = ApiUrlBuilder.runCommonParams()
        params["type"] = type
        params["device_status"] = ApiUrlBuilder.getDeviceStatus()
        // The sign is computed last, over a map that already holds the common params, type and
        // device_status, and is then added to that same map before the URL is built from it.
        params["sign"] = Signer.genSign(params)

        val url = ApiUrlBuilder.buildUrlWithParams(baseUrl, params)

        browserView?.let {
            // Both clients are set before loadUrl so the first page's start, progress and finish
            // events reach them.
            it.setViewClient(ProtocolWebViewClient())
            it.setChromeClient(ProtocolWebChromeClient(it))
            it.loadUrl(url)
        }
    }

    @LoginHelper
    private fun reload() {
        browserView?.reload()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = browserView
        // Back steps through web history first; returning true consumes the key, so the activity
        // only closes once the web view has no earlier page.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // 返回上一个网页
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLeftClick(titleBar: TitleBar) {
        // 关闭当前的界面
        finish()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

    internal inner class ProtocolWebViewClient : BrowserView.BrowserViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            progressBar?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            progressBar?.visibility = View.GONE
            // Ends the refresh animation whether the load came from initData, a pull or a retry.
            refreshLayout?.finishRefresh()
            showComplete()
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // The error page is shown through post, and its retry listener calls reload on the
            // page already loaded.
            post { showErrorWithRetry(this@ProtocolWebActivity) }
        }

        private fun showErrorWithRetry(activity: ProtocolWebActivity) {
            activity.showError(object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    activity.reload()
                }
            })
        }
    }

    internal inner class ProtocolWebChromeClient(view: BrowserView) : BrowserView.BrowserChromeClient(view) {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progressBar?.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            // A null title is ignored, so the previous title stays.
            if (title == null) return
            setTitle(title)
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
            if (icon == null) return
            // The bitmap is wrapped with this activity's resources so it can be set as a drawable.
            setRightIcon(BitmapDrawable(resources, icon))
        }
    }
}
