/*
 * Robolectric tests for the login dialog that Navigator.showLoginDialog opens over a
 * SettingActivity. Login is simulated by filling UMShareAPI.testAccount with the account fields,
 * ticking the agreement box and tapping the login button. The test then reads the user stored on
 * the server under the token the app saved. tearDown clears the test account and sticky events, so
 * a login here cannot reach later tests.
 */
package com.hjq.demo.ui.dialog

import android.app.Dialog
import android.content.pm.PackageInfo
import android.view.View
import app.eventbus.MessageEvent
import app.util.Navigator
import app.util.UserSession
import com.hjq.demo.ui.activity.ProtocolWebActivity
import com.hjq.demo.ui.activity.SettingActivity
import com.umeng.socialize.UMShareAPI
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class LoginDialogTest {

    /**
     * Being lazy, the activity is built on first use inside a test, after setUp has cleared the
     * session.
     */
    private val activity by lazy { Robolectric.buildActivity(SettingActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        TestServer.start()
        UserSession.clearUserData()
    }

    @After
    fun tearDown() {
        UMShareAPI.testAccount = null
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun show(): Dialog {
        Navigator.showLoginDialog(activity)
        // Takes the most recent dialog, so this expects showLoginDialog to show exactly the login
        // dialog.
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Registers a package with this name in the shadow package manager so the dialog's installed
     * check passes.
     */
    private fun installWeChat() =
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    @Test
    fun loginSuccessStoresTheUserFromTheServerReply() {
        installWeChat()
        // A random id keeps this login from matching a user created by another test.
        val unionId = "wx-${UUID.randomUUID()}"
        UMShareAPI.testAccount = mapOf("uid" to unionId, "openid" to "open-1", "name" to "小明",
            "iconurl" to "http://img/a.png", "gender" to "男", "accessToken" to "t")
        val dialog = show()
        dialog.findViewById<View>(R.id.login_protocol_checkbox).performClick()
        dialog.findViewById<View>(R.id.wx_login).performClick()
        TestServer.waitUntil { UserSession.isLoggedIn() }

        // getValue throws if the server has no user under the token the app saved.
        val reply = TestServer.server.users.getValue(UserSession.getUserToken())
        assertEquals("小明", reply.getString("userName"))
        assertEquals(reply.getString("userId"), UserSession.getUserId())
        assertEquals("小明", UserSession.getUserName())
        assertEquals("http://img/a.png", UserSession.getUserAvatar())
        // Login must also leave a sticky MessageEvent whose code is 1000.
        assertEquals(1000, EventBus.getDefault().getStickyEvent(MessageEvent::class.java).code)
        assertEquals(activity.getString(R.string.wx_login_success), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loginStopsWithoutWeChatOrAgreement() {
        val dialog = show()
        // Without the package installed, the login stops at the install toast.
        dialog.findViewById<View>(R.id.wx_login).performClick()
        assertEquals(activity.getString(R.string.wx_login_install), ShadowToast.getTextOfLatestToast())
        installWeChat()
        // With the package installed but the box unticked, the dialog asks for agreement, animates
        // the protocol row and stays open without logging in.
        dialog.findViewById<View>(R.id.wx_login).performClick()
        assertEquals(activity.getString(R.string.wx_login_check_agreement), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.findViewById<View>(R.id.login_protocol).animation != null)
        assertFalse(UserSession.isLoggedIn())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun protocolLinksOpenTheirPages() {
        val dialog = show()
        dialog.findViewById<View>(R.id.login_protocol_privacy).performClick()
        dialog.findViewById<View>(R.id.login_protocol_user).performClick()
        // Both started Intents are taken from the queue. Their type extras are sorted so the
        // result does not depend on which one is read first.
        val types = List(2) { shadowOf(activity).nextStartedActivity }.map {
            assertEquals(ProtocolWebActivity::class.java.name, it.component?.className)
            it.getStringExtra(ProtocolWebActivity.INTENT_KEY_PROTOCOL_TYPE)
        }
        assertEquals(listOf("privacy", "useragreement"), types.sorted())
    }
}
