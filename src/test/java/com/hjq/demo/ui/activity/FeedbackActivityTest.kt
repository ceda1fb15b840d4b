/*
 * Drives FeedbackActivity under Robolectric against TestServer. Committing with no content shows a
 * prompt toast and keeps the screen open. An issue-type submission by a logged-in user finishes
 * the activity and reaches the server with its text intact.
 */
package com.hjq.demo.ui.activity

import android.os.Looper
import android.widget.TextView
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun emptyContentIsRefused() {
        TestServer.start()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.feedback_commit).performClick()
        // Drains the main looper so the toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入您的反馈内容～", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun issueFeedbackReachesServerDecoded() {
        val server = TestServer.start()
        val user = TestServer.login()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.feedback_type_issue).performClick()
        // Contains + and &, so the test shows that both come through encoding and signing
        // unchanged on the server.
        activity.findViewById<TextView>(R.id.feedback_content).text = "第3集 1+1 & 黑屏"
        activity.findViewById<TextView>(R.id.feedback_contact).text = "qq 12345"
        activity.findViewById<TextView>(R.id.feedback_commit).performClick()

        TestServer.waitUntil { activity.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val stored = server.feedback.single { it["token"] == user.token }
        // Choosing the issue type is sent as type 2.
        assertEquals("2", stored["type"])
        assertEquals("第3集 1+1 & 黑屏", stored["content"])
        assertEquals("qq 12345", stored["contact_info"])
    }
}
