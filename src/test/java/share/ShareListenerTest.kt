/*
 * Tests ShareCallbacks.ShareListener, which wraps a ShareCallback for one SHARE_MEDIA value.
 * Recorder logs each forwarded call as a string so that the order of calls can be compared.
 */
package share

import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Test

class ShareListenerTest {

    private class Recorder : ShareCallbacks.ShareCallback {
        val events = ArrayList<String>()
        override fun onStart(platform: SharePlatform?) { events += "start $platform" }
        override fun onResult(platform: SharePlatform?) { events += "result" }
        override fun onError(platform: SharePlatform?, t: Throwable) { events += "error" }
        override fun onCancel(platform: SharePlatform?) { events += "cancel" }
    }

    @Test
    fun wechatMediaMapToTheirPlatforms() {
        val rec = Recorder()
        ShareCallbacks.ShareListener(SHARE_MEDIA.WEIXIN, rec).onStart(SHARE_MEDIA.WEIXIN)
        // The platform that is reported comes from the medium the listener was built with, not
        // from the argument: WEIXIN_CIRCLE reports CIRCLE even when onStart is passed WEIXIN.
        ShareCallbacks.ShareListener(SHARE_MEDIA.WEIXIN_CIRCLE, rec).onStart(SHARE_MEDIA.WEIXIN)
        assertEquals(listOf("start WECHAT", "start CIRCLE"), rec.events)
    }

    @Test
    fun onlyTheFirstOutcomeIsForwarded() {
        val rec = Recorder()
        val listener = ShareCallbacks.ShareListener(SHARE_MEDIA.WEIXIN_CIRCLE, rec)
        listener.onStart(SHARE_MEDIA.WEIXIN_CIRCLE)
        // Once cancel has been forwarded, the later result and error are dropped, so only start
        // and cancel are recorded.
        listener.onCancel(SHARE_MEDIA.WEIXIN_CIRCLE)
        listener.onResult(SHARE_MEDIA.WEIXIN_CIRCLE)
        listener.onError(SHARE_MEDIA.WEIXIN_CIRCLE, RuntimeException("late"))
        assertEquals(listOf("start CIRCLE", "cancel"), rec.events)
    }
}
