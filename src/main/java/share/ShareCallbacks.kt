/*
 * Adapts the share library's UMShareListener events to the app's ShareCallback. The library's
 * SHARE_MEDIA is turned into a SharePlatform when the listener is built. Building one for any
 * media other than the two mapped ones throws IllegalStateException.
 */
package share

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareCallbacks {
    /**
     * 分享
     */
    class ShareListener(platform: SHARE_MEDIA, private var callback: ShareCallback?) : UMShareListener {
        /**
         * This mapping is fixed when the listener is built; the platform argument of later events
         * is ignored.
         */
        private var platform:SharePlatform = when (platform) {
            SHARE_MEDIA.WEIXIN -> SharePlatform.WECHAT
            SHARE_MEDIA.WEIXIN_CIRCLE -> SharePlatform.CIRCLE
            else -> throw IllegalStateException("are you ok?")
        }

        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA) {
            callback?.onStart(this.platform)
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA) {
            callback?.onResult(this.platform)
            // Clearing the callback after a result, error or cancel means any later event on this
            // listener is dropped.
            callback = null
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            t.printStackTrace()
            callback?.onError(this.platform, t)
            callback = null
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA) {
            callback?.onCancel(this.platform)
            callback = null
        }

    }


    /**
     * Only onCancel must be implemented; the others default to doing nothing.
     */
    interface ShareCallback{
        fun onStart(platform:SharePlatform?) {
        }
        fun onError(platform: SharePlatform?, t: Throwable) {
        }
        fun onResult(platform: SharePlatform?) {
        }
        fun onCancel(platform: SharePlatform?)
    }
}
