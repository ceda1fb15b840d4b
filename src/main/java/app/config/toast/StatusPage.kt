/*
 * Lets a screen switch its StatusLayout between states by supplying only getStatusLayout. Every
 * default method does nothing when that returns null.
 */
package app.config.toast

import com.hjq.demo.widget.StatusLayout

/**
 * 状态页: the loading, empty and error states of a screen's StatusLayout.
 */
interface StatusPage {

    fun getStatusLayout(): StatusLayout?

    fun showLoading() {
        getStatusLayout()?.showLoading()
    }

    fun showComplete() {
        getStatusLayout()?.showComplete()
    }

    fun showEmpty() {
        getStatusLayout()?.showEmpty()
    }

    fun showError(listener: StatusLayout.OnRetryListener?) {
        getStatusLayout()?.showError(listener)
    }
}
