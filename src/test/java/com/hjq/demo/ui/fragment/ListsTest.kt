/*
 * Robolectric tests for the history, likes and collections list screens and the mine tab, each run
 * as a user that setUp logs in on the test server. Server-side lists are filled through
 * state(token) before a screen opens. The tests then lay out the RecyclerView by hand so that
 * every row is bound, read the row texts, and delete rows through deleteTwoQuickly. When only the
 * final call of a load-more matters, it is made against a recording proxy. Host changes made by a
 * test are undone by TestServer.start, which the retry paths and the finally block call.
 */
package com.hjq.demo.ui.fragment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.UserSession
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import app.eventbus.EventConstants
import app.eventbus.MessageEvent
import com.hjq.demo.http.api.BottomNavItemData
import com.hjq.demo.http.api.StartCheckData
import com.hjq.demo.http.api.UserData
import com.hjq.demo.http.api.startCheckData
import com.hjq.demo.ui.activity.CollectActivity
import com.hjq.demo.ui.activity.HistoryActivity
import com.hjq.demo.ui.activity.LikeActivity
import com.hjq.demo.ui.activity.MainActivity
import com.hjq.demo.ui.activity.PlayActivity
import com.hjq.demo.widget.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.io.File
import java.lang.reflect.Proxy

/** Mine tab, history, collections and likes screens against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {

    /**
     * Token of the user logged in by setUp, used to fill that user's server state.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        TestServer.start()
        token = TestServer.login().token!!
    }

    /**
     * Looks up a series name by play_id in the given server's catalogue. first throws if the id is
     * absent.
     */
    private fun name(server: ApiServer, id: String) = server.catalogue.getJSONArray("series")
        .map { it as JSONObject }.first { it.getString("play_id") == id }.getString("play_name")

    private fun <A : Activity> open(cls: Class<A>): A = Robolectric.buildActivity(cls).setup().get()

    /** Lays the list out tall enough for every row. */
    private fun layout(rv: RecyclerView) {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // An exact 1000 by 100000 pixel measure makes the list tall enough for every row to be
        // bound, so the position lookups find each row.
        rv.measure(spec(1000), spec(100000))
        rv.layout(0, 0, 1000, 100000)
    }

    /**
     * Lays the list out first, then returns the bound row. The !! fails the test if the row was
     * not bound.
     */
    private fun row(rv: RecyclerView, pos: Int): View = layout(rv).let { rv.findViewHolderForAdapterPosition(pos)!!.itemView }

    private fun texts(rv: RecyclerView, id: Int) = layout(rv).let {
        (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
    }

    /** Taps row 0, then row 1 while the first delete's reply waits on the main thread. */
    private fun deleteTwoQuickly(rv: RecyclerView) {
        // Both rows are captured before any click, so the second tap reaches the original row 1
        // even after row 0 is removed.
        val rows = listOf(row(rv, 0), row(rv, 1))
        val looper = shadowOf(Looper.getMainLooper())
        // The looper is drained first. The test then sleeps until the first delete's reply queues
        // work on the main thread, so the second click lands while that reply is still pending.
        looper.idle()
        rows[0].performClick()
        while (looper.isIdle) Thread.sleep(5)
        rows[1].performClick()
    }

    /** A refresh layout that only records the calls made on it. */
    private fun recorder(calls: MutableList<String>) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RefreshLayout::class.java)) { proxy, m, args ->
        synchronized(calls) { calls += m.name + (args?.toList() ?: "") }
        // Each call is logged as the method name followed by its argument list, for example
        // finishLoadMore[false], and the log is synchronized because calls may come from another
        // thread. Methods returning boolean get false, and the rest get the proxy itself so that
        // chained calls continue.
        if (m.returnType == Boolean::class.javaPrimitiveType) false else proxy
    } as RefreshLayout

    /**
     * Reads the left view of the title bar that belongs to the fragment in the given container.
     * The cast requires an AppFragment with a title bar.
     */
    private fun leftView(a: Activity, fragmentId: Int) =
        ((a as AppCompatActivity).supportFragmentManager.findFragmentById(fragmentId) as com.hjq.demo.app.AppFragment<*>)
            .titleBar!!.leftView

    @Test
    fun historyShowsServerRowsOpensPlayAndDeletesToEmpty() {
        // Fills two history entries: 101 with value 2 and 103 with value 1.
        TestServer.server.state(token).history.apply { put("101", 2); put("103", 1) }
        val a = open(HistoryActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.history_rv)
        TestServer.waitUntil { rv.adapter!!.itemCount == 2 }
        // newest first, "last/total"
        assertEquals(listOf(name(TestServer.server, "103"), name(TestServer.server, "101")), texts(rv, R.id.history_item_title))
        // 103 shows 1/5 and 101 shows 2/4, so each entry's value becomes the number before the
        // slash.
        assertEquals(listOf("1/5", "2/4"), texts(rv, R.id.history_item_desc))

        row(rv, 0).performClick()
        assertEquals(PlayActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        val toggle = a.findViewById<View>(R.id.history_top_delete_view)
        // Delete mode selects the toggle, hides the title bar's left view and shows each row's
        // delete button.
        toggle.performClick()
        assertTrue(toggle.isSelected)
        assertEquals(View.GONE, leftView(a, R.id.history_fragment).visibility)
        assertEquals(View.VISIBLE, row(rv, 0).findViewById<View>(R.id.history_item_delete).visibility)

        deleteTwoQuickly(rv)
        // After both deletes the server list is empty and the no-data hint shows. Delete mode also
        // ends: the left view returns and the toggle hides.
        TestServer.waitUntil { rv.adapter!!.itemCount == 0 }
        assertTrue(TestServer.server.state(token).history.isEmpty())
        assertEquals(a.getString(R.string.status_layout_no_data), a.findViewById<StatusLayout>(R.id.history_status_layout).getHint())
        assertEquals(View.VISIBLE, leftView(a, R.id.history_fragment).visibility)
        assertEquals(View.GONE, toggle.visibility)
    }

    @Test
    fun likesShowServerRowsAndDeleteOneInDeleteMode() {
        // Each like is a play id and an episode joined by a dash.
        TestServer.server.state(token).likes.addAll(listOf("101-1", "101-3", "102-2"))
        val a = open(LikeActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.like_rv)
        TestServer.waitUntil { rv.adapter!!.itemCount == 3 }
        // The likes are shown newest first: 102-2 as 2/3, 101-3 as 3/4, and 101-1 as 1/4. The
        // number after the dash is shown over the series' episode count.
        assertEquals(listOf("2/3", "3/4", "1/4"), texts(rv, R.id.like_item_desc))
        assertEquals(name(TestServer.server, "102"), texts(rv, R.id.like_item_title)[0])

        a.findViewById<View>(R.id.like_top_delete_view).performClick()
        deleteTwoQuickly(rv)
        // Deleting the first two rows removes 102-2 and 101-3, leaving only 101-1 on the server.
        TestServer.waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("101-1"), TestServer.server.state(token).likes.toList())
        assertEquals(listOf("1/4"), texts(rv, R.id.like_item_desc))
    }

    @Test
    fun likesErrorPageRetriesAndLoads() {
        // An ApiServer is started on port 0 and stopped at once, and the host is pointed at the
        // port it used, so the likes request fails.
        val down = ApiServer().start(0)
        System.setProperty("xldj.host", "http://127.0.0.1:${down.port}/")
        down.stop()
        TestServer.server.state(token).likes.add("104-2")
        val a = open(LikeActivity::class.java)
        val status = a.findViewById<StatusLayout>(R.id.like_status_layout)
        TestServer.waitUntil { status.getHint() == a.getString(R.string.status_layout_error) }
        val calls = mutableListOf<String>()
        ((a as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.like_fragment) as LikeFragment).onLoadMore(recorder(calls))
        // A failed page must finish the load-more with false, which the recorder captures.
        TestServer.waitUntil { synchronized(calls) { "finishLoadMore[false]" in calls } }

        // Restarting the test server points the app back at it before the retry.
        TestServer.start()
        // the error page's retry
        (status.getChildAt(status.childCount - 1)).performClick()
        // The retry must hide the error layout and show the one seeded like.
        val rv = a.findViewById<RecyclerView>(R.id.like_rv)
        TestServer.waitUntil { rv.adapter!!.itemCount == 1 }
        assertFalse(status.isShow())
        assertEquals(listOf(name(TestServer.server, "104")), texts(rv, R.id.like_item_title))
    }

    @Test
    fun collectionsPageTwoAppendsAndDeleteRemovesOne() {
        // 25 series: more than one page of 20
        val seed = JSON.parseObject(TestServer.server.catalogue.toJSONString())
        // Replaces the series list in a copy of the catalogue with ids 301 to 325, each with a
        // numbered name, an empty cover, no channels and 2 episodes.
        seed["series"] = (1..25).map { mapOf("play_id" to "${300 + it}", "play_name" to "剧$it", "play_cover" to "", "channels" to listOf<String>(), "episodes" to 2) }
        val file = File.createTempFile("catalogue", ".json").apply { writeText(seed.toJSONString()); deleteOnExit() }
        // A separate server built from this catalogue runs on a free port, so the shared test
        // server's catalogue is left unchanged.
        val srv = ApiServer(file).start(0)
        try {
            System.setProperty("xldj.host", "http://127.0.0.1:${srv.port}/")
            // signIn's reply is converted to UserData through JSON and saved as the app's session,
            // so the app is logged in as this server's user.
            val user = JSON.parseObject(srv.signIn("collector", "c", "").toJSONString(), UserData::class.java)
            UserSession.saveUserData(user)
            val ids = (1..25).map { "${300 + it}" }
            srv.state(user.token!!).collects.addAll(ids)
            // Collects are added in id order and shown newest first, so the expected names are
            // reversed and start with 325's name.
            val expected = ids.reversed().map { name(srv, it) }

            val a = open(CollectActivity::class.java)
            val rv = a.findViewById<RecyclerView>(R.id.collect_rv)
            // The first page shows 20 rows, and one load-more appends the remaining 5 for a total
            // of 25.
            TestServer.waitUntil { rv.adapter!!.itemCount == 20 }
            assertEquals(expected.take(20), texts(rv, R.id.collect_item_title))

            val fragment = (a as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.collect_fragment) as CollectFragment
            fragment.onLoadMore(a.findViewById<SmartRefreshLayout>(R.id.collect_refresh_layout))
            TestServer.waitUntil { rv.adapter!!.itemCount == 25 }
            assertEquals(expected, texts(rv, R.id.collect_item_title))

            a.findViewById<View>(R.id.collect_top_delete_view).performClick()
            deleteTwoQuickly(rv)
            TestServer.waitUntil { rv.adapter!!.itemCount == 23 }
            // Deleting the first two displayed rows, 325 and 324, leaves ids 301 to 323 on the
            // server.
            assertEquals(ids.dropLast(2), srv.state(user.token!!).collects.toList())
            assertEquals(expected.drop(2), texts(rv, R.id.collect_item_title))

            // With this server stopped, a further load-more must report failure through the
            // recorder.
            srv.stop()
            val calls = mutableListOf<String>()
            fragment.onLoadMore(recorder(calls))
            TestServer.waitUntil { synchronized(calls) { "finishLoadMore[false]" in calls } }
        } finally {
            // The finally block stops the separate server and calls TestServer.start again, even
            // when an assertion failed earlier.
            srv.stop()
            TestServer.start()
        }
    }

    @Test
    fun mineRendersLoginOnStickyEventAndOpensHistory() {
        // Starts logged out with no sticky event and a bottom navigation holding only the mine
        // entry.
        UserSession.clearUserData()
        EventBus.getDefault().removeAllStickyEvents()
        startCheckData = StartCheckData(bottom_nav = listOf(BottomNavItemData(id = "mine")))
        val a = open(MainActivity::class.java)
        // The mine page's views may not exist yet when setup returns, so the test waits for the
        // login text view.
        TestServer.waitUntil { a.findViewById<TextView>(R.id.mine_login_text) != null }
        val name = a.findViewById<TextView>(R.id.mine_login_text)
        assertEquals("点击登录", name.text.toString())
        assertEquals("V1.0.0", a.findViewById<TextView>(R.id.mine_version_text).text.toString())

        TestServer.login("小明")
        // The sticky event is posted and removed straight away, and the name is checked without
        // waiting, so the mine page must update while postSticky runs.
        val event = MessageEvent<Any>(EventConstants.DEFAULT_CODE)
        EventBus.getDefault().postSticky(event)
        EventBus.getDefault().removeStickyEvent(event)
        assertEquals("小明", name.text.toString())

        a.findViewById<View>(R.id.mine_history_layout).performClick()
        assertEquals(HistoryActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
