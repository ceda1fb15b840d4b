/*
 * Robolectric tests for the app's start flow: the splash privacy dialogs, the start check that
 * opens MainActivity, the bottom navigation built from the server catalogue, and the upgrade
 * dialog with its checked download. Every activity is built through launch, which records its
 * controller so tearDown can pause, stop and destroy them all in reverse order. setUp copies the
 * server's upgrade map and clears the global startCheckData. tearDown restarts the server and puts
 * the copied upgrade entries back, so one test's upgrade settings do not carry into the next.
 * Dialogs are found by a view id they contain rather than by the order they were shown.
 */
package com.hjq.demo.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.PrivacyStore
import com.alibaba.fastjson.JSONObject
import com.hjq.demo.http.api.startCheckData
import com.hjq.demo.widget.StatusLayout
import com.sun.net.httpserver.HttpServer
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Controllers of every activity launched in the current test, in launch order.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    /**
     * Copy of the server's upgrade entries, taken before a test changes them.
     */
    private val savedUpgrade = HashMap<String, Any?>()

    @Before
    fun setUp() {
        TestServer.start()
        savedUpgrade.putAll(TestServer.server.upgrade)
        // With the shared start check result cleared, each splash must request it again, and
        // firstStartShowsPrivacyDialogAndStoresNothing can assert that it stays null.
        startCheckData = null
    }

    @After
    fun tearDown() {
        TestServer.start()
        TestServer.server.upgrade.putAll(savedUpgrade)
        // Reversed so that later screens are torn down before the screens that launched them.
        // runCatching keeps one failing teardown from skipping the rest.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup()

    /**
     * Returns the most recently shown dialog that is still showing and contains the view, or null.
     * The isShowing filter skips dialogs that were shown earlier but are now closed.
     */
    private fun dialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * Throws when no showing dialog contains the id, so the test fails at the lookup.
     */
    private fun view(id: Int): View = dialogWith(id)!!.findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun started(activity: Activity): Intent {
        // Peeks so that waiting does not consume the Intent, passing 10000 as the limit to
        // waitUntil. The Intent is then taken off the queue.
        TestServer.waitUntil(10000) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Launches the splash, agrees to the privacy dialog and opens the screen it starts. */
    private fun startToMain(): ActivityController<MainActivity> {
        val splash = launch(SplashActivity::class.java).get()
        view(R.id.privacy_first_dialog_ok).performClick()
        val next = started(splash)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // Agreeing must both start MainActivity and finish the splash.
        assertTrue(splash.isFinishing)
        // Robolectric does not start activities on its own, so the captured Intent is replayed
        // into a new MainActivity.
        return launch(MainActivity::class.java, next)
    }

    @Test
    fun firstStartShowsPrivacyDialogAndStoresNothing() {
        val splash = launch(SplashActivity::class.java).get()
        shadowOf(Looper.getMainLooper()).idle()
        val text = text(R.id.privacy_first_dialog_text)
        assertTrue(text, text.contains(splash.getString(R.string.app_name)) && text.contains("《隐私政策》"))
        // The sleep and the second idle give delayed work a chance to write preferences or start
        // the check, which makes the empty checks below meaningful.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the preferences file named mmkv.default, which must still be empty before the user
        // agrees.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mmkv.default", 0)
        assertTrue(prefs.all.toString(), prefs.all.isEmpty())
        assertNull(startCheckData)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeingLeadsToMainWithServerTabs() {
        val controller = startToMain()
        val main = controller.get()
        assertTrue(PrivacyStore.isPrivacyAgreed())
        // Tab names come from the catalogue's bottom_nav array, in order.
        val expected = TestServer.server.catalogue.getJSONArray("bottom_nav").map { (it as JSONObject).getString("name") }
        val nav = main.findViewById<RecyclerView>(R.id.rv_main_navigation)
        val pager = main.findViewById<ViewPager>(R.id.vp_main_pager)
        // The tabs appear after the screen loads, so the test waits until their count matches.
        TestServer.waitUntil { nav.childCount == expected.size }
        val shown = (0 until nav.childCount).map {
            nav.getChildAt(it).findViewById<TextView>(R.id.tv_home_navigation_title).text.toString()
        }
        assertEquals(expected, shown)
        assertEquals(expected.size, pager.adapter!!.count)

        // The task tab's button brings the home tab back.
        nav.getChildAt(2).performClick()
        // The wait needs both the page switch to index 2 and that page's btn_message_tab to exist.
        TestServer.waitUntil { pager.currentItem == 2 && main.findViewById<View>(R.id.btn_message_tab) != null }
        assertTrue(nav.getChildAt(2).findViewById<View>(R.id.tv_home_navigation_title).isSelected)
        main.findViewById<View>(R.id.btn_message_tab).performClick()
        // The button starts an Intent, and delivering it to the same controller with newIntent is
        // expected to return the pager to page 0 with the first tab selected.
        controller.newIntent(started(main))
        TestServer.waitUntil { pager.currentItem == 0 && nav.getChildAt(0).findViewById<View>(R.id.tv_home_navigation_title).isSelected }
    }

    @Test
    fun disagreeingTwiceLeavesNoActivity() {
        val splash = launch(SplashActivity::class.java).get()
        // Cancelling the first dialog opens the second one, and its exit button ends the app
        // without agreeing.
        view(R.id.privacy_first_dialog_cancel).performClick()
        view(R.id.privacy_second_dialog_exit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyStore.isPrivacyAgreed())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun failedStartCheckShowsRetryThatSendsItAgain() {
        // With privacy already agreed, the splash shows no dialog and goes straight to the start
        // check.
        PrivacyStore.enablePrivacy()
        // Points the app at loopback port 1, where the test expects no server, so the start check
        // fails.
        System.setProperty("xldj.host", "http://127.0.0.1:1/")
        val splash = launch(SplashActivity::class.java).get()
        assertNull(dialogWith(R.id.privacy_first_dialog_ok))
        val status = splash.findViewById<StatusLayout>(R.id.sl_splash_status)
        TestServer.waitUntil { status.isShow() }
        assertEquals(splash.getString(R.string.status_layout_error), status.getHint())
        assertNull(shadowOf(splash).nextStartedActivity)

        // Restarting the test server before the retry lets the second check reach it.
        TestServer.start()
        // The retry view is taken as the status layout's last child.
        status.getChildAt(status.childCount - 1).performClick()
        assertEquals(MainActivity::class.java.name, started(splash).component?.className)
    }

    @Test
    fun newerUpgradeOpensDialog() {
        // A newer version with is_force set to 0 should show an upgrade dialog that can be
        // cancelled.
        TestServer.server.upgrade.putAll(mapOf("version" to "1.0.1", "intro" to "修复已知问题", "is_force" to "0"))
        startToMain()
        TestServer.waitUntil { dialogWith(R.id.tv_upgrade_version) != null }
        assertTrue(text(R.id.tv_upgrade_version).contains("1.0.1"))
        assertEquals("修复已知问题", text(R.id.tv_upgrade_intro))
        view(R.id.tv_upgrade_cancel).performClick()
        // After cancel, no showing dialog contains the version view.
        assertNull(dialogWith(R.id.tv_upgrade_version))
    }

    @Test
    fun forcedUpgradeInstallsOnlyAFileWithTheRightMd5() {
        val apk = "apk-bytes".toByteArray()
        // Counts download requests. The handler's post-increment means the first request sees 0.
        var served = 0
        // Binds to loopback port 0 so the system picks a free port, which is read back later from
        // http.address.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The first download arrives cut short, the second whole.
        http.createContext("/app.apk") { ex ->
            val body = if (served++ == 0) apk.copyOf(3) else apk
            // The declared length equals the bytes actually sent, 3 on the first request, so the
            // client receives a complete but short file.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        // Lower-case hex MD5 of the full bytes: each of the 16 digest bytes becomes two hex
        // digits, giving 32 characters.
        val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
        TestServer.server.upgrade.putAll(mapOf("version" to "2.0", "is_force" to "1", "md5" to md5,
            "download_url" to "http://127.0.0.1:${http.address.port}/app.apk"))
        try {
            val main = startToMain().get()
            TestServer.waitUntil { dialogWith(R.id.tv_upgrade_update) != null }
            val dialog = dialogWith(R.id.tv_upgrade_update)!!
            // A forced upgrade hides cancel and ignores back, so the dialog is still showing
            // afterwards.
            assertEquals(View.GONE, view(R.id.tv_upgrade_cancel).visibility)
            dialog.onBackPressed()
            assertTrue(dialog.isShowing)

            view(R.id.tv_upgrade_update).performClick()
            // The 3-byte first download must fail the MD5 check, show the failure toast and start
            // nothing.
            TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.upgrade_md5_fail) }
            assertNull(shadowOf(main).nextStartedActivity)

            view(R.id.tv_upgrade_update).performClick()
            // The whole second download must start an install Intent whose URI comes from the
            // app's provider authority with read permission granted.
            val install = started(main)
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            assertEquals(main.packageName + ".provider", install.data?.authority)
            assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // A forced dialog stays open even after the install Intent is sent.
            assertTrue(dialog.isShowing)
        } finally {
            // Stops the download server even when an assertion failed. The argument 0 means it
            // does not wait for open exchanges.
            http.stop(0)
        }
    }
}
