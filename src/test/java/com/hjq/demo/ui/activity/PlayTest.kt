/*
 * Drives PlayActivity under Robolectric against TestServer, using a seed series with at least
 * three episodes. The pager must open at the requested episode, or at the first one when the sub
 * id is unknown, and the episode dialog must mark the current episode and move the pager. A like
 * from a logged-in user must reach the server and raise the count, while a like from a logged-out
 * user opens the login dialog and sends nothing. An unknown series must show the error state.
 * Server work runs off the main thread, so the tests wait with TestServer.waitUntil or by idling
 * the main looper.
 */
package com.hjq.demo.ui.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.UserSession
import com.hjq.demo.ui.holder.PlayFragmentVideoItemViewHolder
import com.hjq.demo.widget.StatusLayout
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A fixed screen size gives the pager and its pages a layout to measure.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PlayTest {

    /** A seed series with at least three episodes; the server names episode n's sub id "<play_id>-<n>". */
    private val playId: String by lazy {
        TestServer.start().catalogue.getJSONArray("series").map { it as com.alibaba.fastjson.JSONObject }
            .first { it.getIntValue("episodes") >= 3 }.getString("play_id")
    }

    private lateinit var activity: PlayActivity
    /**
     * Looked up on every access, so it always reads the current activity.
     */
    private val pager get() = activity.findViewById<ViewPager2>(R.id.play_view_pager2)
    private val subName get() = activity.findViewById<TextView>(R.id.play_top_episode_sub_name).text.toString()

    /**
     * Passes the series id and the requested sub id; setup() takes the activity through create,
     * start and resume.
     */
    private fun open(subId: String) {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayActivity::class.java)
            .putExtra(PlayActivity.INTENT_KEY_PLAY_ID, playId)
            .putExtra(PlayActivity.INTENT_KEY_PLAY_SUB_ID, subId)
        activity = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
    }

    /** Lets the pager scroll and lay out, then gives the holder of its current page. */
    private fun currentHolder(): PlayFragmentVideoItemViewHolder {
        // Two seconds of looper time let the pager finish scrolling to the current item and bind
        // that page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // ViewPager2 keeps its pages in a RecyclerView that is its first child.
        val list = pager.getChildAt(0) as RecyclerView
        return list.findViewHolderForAdapterPosition(pager.currentItem) as PlayFragmentVideoItemViewHolder
    }

    @Test
    fun opensAtMatchingEpisodeAndEpisodeDialogMovesIt() {
        TestServer.start()
        open("$playId-3")
        TestServer.waitUntil { pager.adapter!!.itemCount > 0 }
        // Sub id -3 is the third episode, which is page index 2.
        assertEquals(2, pager.currentItem)
        assertEquals("第3集", subName)

        currentHolder().episodeDetailLayout!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val episodes = dialog.findViewById<RecyclerView>(R.id.episode_dialog_list)
        shadowOf(Looper.getMainLooper()).idle()
        val name = { i: Int -> episodes.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.episode_item_name) }
        // The dialog marks the current episode, index 2, and no other.
        assertTrue(name(2).isSelected)
        assertFalse(name(0).isSelected)

        // Picking the first episode closes the dialog and moves the pager to page 0.
        name(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(0, pager.currentItem)
        assertEquals("第1集", subName)
    }

    @Test
    fun unknownEpisodeOpensTheFirstAndItsStartIsSentAsHistory() {
        val user = TestServer.login()
        open("$playId-999")
        TestServer.waitUntil { pager.adapter!!.itemCount > 0 && subName.isNotEmpty() }
        assertEquals(0, pager.currentItem)
        assertEquals("第1集", subName)
        // Opening the first episode must record episode 1 as history for this user and series.
        TestServer.waitUntil { TestServer.server.state(user.token!!).history[playId] == 1 }
    }

    @Test
    fun likeByLoggedInUserReachesServerAndUpdatesCount() {
        val user = TestServer.login()
        open("$playId-2")
        TestServer.waitUntil { pager.adapter!!.itemCount > 0 }
        val holder = currentHolder()
        // An empty or non-numeric count is taken as 0.
        val before = holder.likeNum!!.text.toString().toIntOrNull() ?: 0

        holder.likeLayout!!.performClick()
        TestServer.waitUntil { holder.likeLayout!!.isSelected }
        assertTrue("$playId-2" in TestServer.server.state(user.token!!).likes)
        assertEquals((before + 1).toString(), holder.likeNum!!.text.toString())
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun likeWhenLoggedOutOpensLoginAndSendsNothing() {
        TestServer.start()
        UserSession.clearUserData()
        open("$playId-1")
        TestServer.waitUntil { pager.adapter!!.itemCount > 0 }
        val holder = currentHolder()
        // Sums likes over all users, because with no login there is no token to look up.
        val likes = { TestServer.server.states.values.sumOf { it.likes.size } }
        val before = likes()

        holder.likeLayout!!.performClick()
        // Short real sleeps between idles give any background request time to post back before the
        // checks.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wx_login))
        assertEquals(before, likes())
        assertFalse(holder.likeLayout!!.isSelected)
    }

    @Test
    fun failedLoadShowsError() {
        TestServer.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayActivity::class.java)
            .putExtra(PlayActivity.INTENT_KEY_PLAY_ID, "no-such-series")
        activity = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        val status = activity.findViewById<StatusLayout>(R.id.play_status_layout)
        TestServer.waitUntil { status.isShow() }
        assertEquals(activity.getString(R.string.status_layout_error), status.getHint())
        assertEquals(0, pager.adapter!!.itemCount)
    }
}
