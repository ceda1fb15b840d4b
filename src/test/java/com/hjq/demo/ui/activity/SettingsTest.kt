/*
 * Robolectric tests for the settings screen and the logoff screen, run against the local test
 * server. Each test builds a fresh SettingActivity or LogoffActivity and clicks a row or button.
 * It then checks the Intent the activity started, a view's visibility or text, or the server's
 * recorded requests and users. setUp starts the server and clears the stored session, so every
 * test begins logged out. Tests that need a user call TestServer.login themselves before building
 * the screen.
 */
package com.hjq.demo.ui.activity

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import app.util.UserSession
import com.hjq.widget.layout.SettingBar
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() {
        TestServer.start()
        // Clearing the session matters because logoffRowShowsOnlyWhenLoggedIn expects the row to
        // be hidden on its first build, and a user left over from another test would show it.
        UserSession.clearUserData()
    }

    /**
     * setup() takes the activity through create, start and resume, so its rows are laid out and
     * clickable when get() returns.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * Runs a blocking GET on the calling thread and returns the status code paired with the whole
     * body. use closes the response, and body!! expects every reply to carry a body.
     */
    private fun fetch(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
        .use { it.code to it.body!!.string() }

    @Test
    fun protocolRowLoadsASignedPageTheServerAccepts() {
        val activity = settings()
        activity.findViewById<View>(R.id.sb_setting_privacy).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ProtocolWebActivity::class.java.name, intent.component?.className)

        // Robolectric only records the started Intent, so it is replayed into a new
        // ProtocolWebActivity and the WebView's loaded URL is read from its shadow.
        val page = Robolectric.buildActivity(ProtocolWebActivity::class.java, intent).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.wv_browser_view)).lastLoadedUrl
        // The assertion message is the URL itself, so a failure prints what was actually loaded.
        assertTrue(url, url.startsWith("http://127.0.0.1:${TestServer.server.port}/api_protocol/info?"))
        val (code, body) = fetch(url)
        assertEquals(body, 200, code)
        // A 200 whose body holds the catalogue's privacy text shows that the server accepted the
        // signed query.
        assertTrue(body, body.contains(TestServer.server.catalogue.getJSONObject("protocols").getString("privacy")))
        // The sign covers the type: another page under the same sign is refused.
        assertEquals(403, fetch(url.replace("type=privacy", "type=useragreement")).first)
    }

    @Test
    fun logoffRowShowsOnlyWhenLoggedIn() {
        // Each settings() call builds a new activity, so the second build sees the login made
        // between the two calls.
        assertEquals(View.GONE, settings().findViewById<View>(R.id.sb_setting_logoff).visibility)
        TestServer.login("row")
        assertEquals(View.VISIBLE, settings().findViewById<View>(R.id.sb_setting_logoff).visibility)
    }

    @Test
    fun clearCacheEmptiesTheCachesAndShowsTheNewSize() {
        val app = RuntimeEnvironment.getApplication()
        // A 3000-byte file under the external cache means the size label cannot start at 0B. The
        // parent directories are created before the write.
        val junk = File(app.externalCacheDir, "junk/a.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3000)) }
        val bar = settings().findViewById<SettingBar>(R.id.sb_setting_cache)
        // The size label is taken as the bar's second child, so this depends on SettingBar's child
        // order.
        val size = bar.getChildAt(1) as TextView
        assertNotEquals("0B", size.text.toString())
        bar.performClick()
        // The label may change after the click returns, so the test polls until it reads 0B and
        // only then checks that the file itself is gone.
        TestServer.waitUntil { size.text.toString() == "0B" }
        assertFalse(junk.exists())
    }

    @Test
    fun permissionRowOpensThisAppsSettingsPage() {
        val activity = settings()
        activity.findViewById<View>(R.id.sb_setting_permission_config).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The data URI uses the package: scheme with this activity's own package name, so the
        // system details page opens for this app.
        assertEquals("package:${activity.packageName}", intent.dataString)
    }

    @Test
    fun revokeConfirmedOpensTheSecondPrivacyDialog() {
        settings().findViewById<View>(R.id.sb_setting_revoke_privacy).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.privacy_revoke_dialog_ok).performClick()
        // Idling the main looper lets queued work run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        // findViewById returns null when the latest dialog is not the second one, so isShown is
        // compared to true rather than asserted directly.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.privacy_second_dialog_ok)?.isShown == true)
    }

    @Test
    fun logoffNeedsTheBoxAndEndsLoggedOutAtSplash() {
        val user = TestServer.login("logoff")
        val activity = Robolectric.buildActivity(LogoffActivity::class.java).setup().get()
        val confirm = activity.findViewById<View>(R.id.logoff_confirm_view)
        val box = activity.findViewById<CheckBox>(R.id.logoff_protocol_checkbox)
        // Confirm starts disabled, and the click that follows comes before the box is ticked.
        assertFalse(confirm.isEnabled)
        confirm.performClick()
        box.performClick()
        assertTrue(box.isChecked && confirm.isEnabled)
        // The surrounding layout toggles the same box, and confirm's enabled state follows the box
        // in both directions.
        activity.findViewById<View>(R.id.logoff_protocol_checkbox_layout).performClick()
        assertFalse(box.isChecked || confirm.isEnabled)
        activity.findViewById<View>(R.id.logoff_protocol_checkbox_layout).performClick()
        assertTrue(box.isChecked && confirm.isEnabled)

        // Earlier logoff requests are counted first, so the check below expects exactly one more
        // even if the server log holds requests from other tests.
        val sent = TestServer.server.requests.count { it.first == "user_login/logoff" }
        confirm.performClick()
        // The logoff completes after the click returns, so the test waits for the session to clear
        // before it inspects the server.
        TestServer.waitUntil { !UserSession.isLoggedIn() }
        assertEquals(sent + 1, TestServer.server.requests.count { it.first == "user_login/logoff" })
        // Logoff must also remove the token on the server, not only clear the app's session.
        assertFalse(TestServer.server.users.containsKey(user.token))
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component?.className)
    }

    @Test
    fun logoffRefusedByTheServerToastsAndStaysLoggedIn() {
        val user = TestServer.login("gone")
        // Dropping the token on the server makes the logoff request fail while the app still holds
        // a session.
        TestServer.server.users.remove(user.token)
        val activity = Robolectric.buildActivity(LogoffActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.logoff_protocol_checkbox).performClick()
        activity.findViewById<View>(R.id.logoff_confirm_view).performClick()
        // The test waits for any toast to appear, then requires it to be the failure text and the
        // session to remain.
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.logoff_fail), ShadowToast.getTextOfLatestToast())
        assertTrue(UserSession.isLoggedIn())
    }
}
