/*
 * Walks the app's start-up path in Robolectric with native drawing. Starting from the launcher
 * intent, it builds each activity, lets it settle, and saves a screenshot of its window and of any
 * dialog that is showing. It then clicks every main navigation item except the first, and follows
 * the next activity that the current one started. The loop ends when no activity starts within
 * three seconds, or once twenty screenshots exist. The test then asserts that the path was the
 * splash screen followed by the main screen.
 */
package com.xlkj.xldj

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command's runner (not part of `mvn test`):
 *   mvn test -Dtest=AppTour -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the server replacement, launches the app from its launcher, follows the started
 * activities in turn (agreeing to the privacy dialog on the way), and for each screen, dialog and
 * main tab saves a PNG under target/tour/ and prints its view tree.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppTour {

    private val out = File("target/tour")
    /**
     * Numbers the PNG files and also caps the loop, so dialog and tab screenshots count towards
     * the twenty as well.
     */
    private var count = 0

    @Test
    fun tour() {
        TestServer.start()
        out.mkdirs()
        val context = RuntimeEnvironment.getApplication()
        // Only the first activity comes from the launcher intent; each later one comes from the
        // intent that the previous activity started.
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val seen = ArrayList<String>()
        while (intent != null && count < 20) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            seen += cls.simpleName
            settle()
            shot(cls.simpleName, activity.window.decorView)
            (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.let { dialog ->
                shot(cls.simpleName + "-dialog", dialog.window!!.decorView)
                // Agrees to the privacy dialog so that the tour goes on.
                dialog.findViewById<View>(R.id.privacy_first_dialog_ok)?.performClick()
            }
            // Each tab of the main screen, chosen through its navigation item.
            activity.findViewById<RecyclerView>(R.id.rv_main_navigation)?.let { nav ->
                for (i in 1 until nav.childCount) {
                    // Index 0 is skipped. Items from 1 upward are clicked in order, and each click
                    // is followed by a settle and a shot named tab1, tab2 and so on.
                    nav.getChildAt(i).performClick()
                    settle()
                    shot("${cls.simpleName}-tab$i", activity.window.decorView)
                }
            }
            // peekNextStartedActivity leaves the intent queued for the next line to take. If
            // nothing starts within three seconds, nextStartedActivity gives null and the loop
            // stops.
            waitFor(3000) { shadowOf(activity).peekNextStartedActivity() != null }
            intent = shadowOf(activity).nextStartedActivity
        }
        assertEquals(listOf("SplashActivity", "MainActivity"), seen)
    }

    /** Runs posted work and gives the server's replies and images time to arrive. */
    private fun settle() = waitFor(1500) { false }

    /**
     * Advances the main looper's clock 50 ms at a time and also sleeps 50 ms of real time, so
     * posted work and replies from the server thread both get through. It stops once done() holds
     * or ms of real time have passed, and never fails. settle's condition is always false, so it
     * always runs the full 1500 ms.
     */
    private fun waitFor(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            // Moves the clock too, so that animations such as the pager's scroll finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun shot(name: String, view: View) {
        // coerceAtLeast(1) stops createBitmap from throwing on a view that has zero width or
        // height because it was never laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The pre-increment numbers the files from 01, for example 01-SplashActivity.png, so they
        // sort in the order they were taken.
        val file = File(out, "%02d-%s.png".format(++count, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${file.path} (${view.width}x${view.height})")
        printTree(view, "")
    }

    private fun printTree(view: View, indent: String) {
        // A gone view is left out together with its whole subtree.
        if (view.visibility == View.GONE) return
        // Only ids with a nonzero top byte, which come from resource tables rather than
        // View.generateViewId, are looked up. A lookup that still fails prints no id instead of
        // throwing.
        val id = if (view.id != View.NO_ID && view.id ushr 24 != 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$id [${view.left},${view.top} ${view.width}x${view.height}]$text")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
        }
    }
}
