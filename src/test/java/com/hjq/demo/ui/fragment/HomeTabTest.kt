/*
 * Robolectric tests for the home tab inside MainActivity: its channel tabs and pages, the fallback
 * to cached channels, feed paging, and the top bar and history strip that change with the
 * logged-in user. setUp fills the global startCheckData from the catalogue's bottom_nav, so
 * MainActivity finds a start check result already present. home() then builds the activity and
 * waits for a resumed HomeFragment. Views are looked up through the view extension on the
 * fragment's root. tearDown restarts the server and clears sticky events, so host changes and
 * login events do not reach later tests.
 */
package com.hjq.demo.ui.fragment

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.client.data.ChannelCache
import app.eventbus.EventConstants
import app.eventbus.EventBusHelper
import app.eventbus.MessageEvent
import app.home.adapter.HomeFeedAdapter
import app.home.adapter.HomeChannelTabAdapter
import app.util.UserSession
import com.alibaba.fastjson.JSONObject
import com.hjq.demo.http.api.BottomNavItemData
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.api.StartCheckData
import com.hjq.demo.http.api.startCheckData
import com.hjq.demo.ui.activity.MainActivity
import com.hjq.demo.ui.activity.PlayActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    /**
     * Set by home(). topAndHistoryFollowTheUser uses it to pause and resume the activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        TestServer.start()
        // Logged-out requests share the server's anonymous state, which other tests may have filled
        TestServer.server.state("").history.clear()
        // The catalogue's bottom_nav entries are converted into BottomNavItemData so the start
        // check result matches what the server would send.
        startCheckData = StartCheckData(bottom_nav = TestServer.server.catalogue
            .getJSONArray("bottom_nav").toJavaList(BottomNavItemData::class.java))
    }

    @After
    fun tearDown() {
        TestServer.start()
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun home(): HomeFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        var home: HomeFragment? = null
        // The fragment may not be resumed yet when setup returns, so the lookup is retried. The
        // lambda stores each attempt in home as a side effect.
        TestServer.waitUntil {
            home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull { it.isResumed }
            home != null
        }
        return home!!
    }

    /**
     * requireView throws if the fragment has no view yet.
     */
    private fun <V : View> HomeFragment.view(id: Int): V = requireView().findViewById(id)

    private fun tabs(home: HomeFragment) = home.view<RecyclerView>(R.id.rv_home_tab).adapter as HomeChannelTabAdapter

    /**
     * Most recently shown dialog that is still showing and contains the view, or null.
     */
    private fun dialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun tabsAndPagesFollowServerChannels() {
        val names = TestServer.server.catalogue.getJSONArray("channels").map { (it as JSONObject).getString("name") }
        val home = home()
        val tabRv = home.view<RecyclerView>(R.id.rv_home_tab)
        val pager = home.view<ViewPager>(R.id.vp_main_pager)
        TestServer.waitUntil { tabRv.childCount == names.size }
        assertEquals(names, tabs(home).getData())
        // Each page title must match its tab, one for one.
        assertEquals(names, (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })

        // A tap on the last tab turns the page; a swipe back moves the selected tab.
        tabRv.getChildAt(2).performClick()
        // The wait covers the page turn that follows the tap on tab 2.
        TestServer.waitUntil { pager.currentItem == 2 }
        assertEquals(2, tabs(home).getSelectedPosition())
        // Setting currentItem, as a swipe would, must move the tab selection to 1.
        pager.currentItem = 1
        assertEquals(1, tabs(home).getSelectedPosition())

        // Removing the first tab while the last is selected keeps the selection on a tab that exists.
        tabs(home).setSelectedPosition(2)
        tabs(home).remove(0)
        // With three tabs and position 2 selected, removing index 0 shifts the selected tab down
        // to 1.
        assertEquals(1, tabs(home).getSelectedPosition())
    }

    @Test
    fun failedChannelRequestUsesChannelCache() {
        // With the host unreachable, the channel request fails and the tabs must come from
        // ChannelCache instead.
        System.setProperty("xldj.host", "http://127.0.0.1:1/")
        val home = home()
        val cached = ChannelCache.instance.channels.map { it.name }
        TestServer.waitUntil { tabs(home).itemCount == cached.size }
        assertEquals(cached, tabs(home).getData())
        assertEquals(cached.size, home.view<ViewPager>(R.id.vp_main_pager).adapter!!.count)
    }

    @Test
    fun refreshThenLoadMoreSendPullnumAndAppendRows() {
        val home = home()
        val page = home.view<ViewPager>(R.id.vp_main_pager)
        // The wait covers both the adapter filling and the page fragment at position 0 resuming,
        // since the feed list exists only once that fragment has a view.
        TestServer.waitUntil { page.adapter!!.count > 0 && (page.adapter!!.instantiateItem(page, 0) as ChannelFeedFragment).isResumed }
        val feed = page.adapter!!.instantiateItem(page, 0) as ChannelFeedFragment
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.feed_rv)
        val refresh = feed.requireView().findViewById<SmartRefreshLayout>(R.id.feed_refresh_layout)
        // The refresh fills 4 rows, and one load-more adds 2 for a total of 6.
        TestServer.waitUntil { rv.adapter!!.itemCount == 4 }
        feed.onLoadMore(refresh)
        TestServer.waitUntil { rv.adapter!!.itemCount == 6 }

        // The last two play_list requests are the refresh and the load-more. Each entry pairs the
        // path with the parsed request body.
        val sent = TestServer.server.requests.filter { it.first == "play_list" }.takeLast(2).map { it.second }
        assertEquals(listOf(0, 1), sent.map { it.getIntValue("action") })
        assertEquals(listOf(0, 1), sent.map { it.getIntValue("pullnum") })
        assertEquals(listOf("1", "1"), sent.map { it.getString("channelid") })
        // Reflection reads SmartRefreshLayout's private footer flag to show that the layout was
        // marked as having no more data after the second page.
        val noMore = SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData").apply { isAccessible = true }
        assertTrue(noMore.getBoolean(refresh))

        TestServer.waitUntil { rv.childCount > 0 }
        rv.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, intent.component?.className)
        val shown = (rv.adapter as HomeFeedAdapter).getItem(0)
        // The play screen must receive, under KEY_PLAY_ITEM_DATA, the same FeedItemData shown in
        // row 0, compared with equals.
        assertEquals(shown, intent.getSerializableExtra("KEY_PLAY_ITEM_DATA") as FeedItemData)
    }

    @Test
    fun topAndHistoryFollowTheUser() {
        val home = home()
        val history = home.view<View>(R.id.home_history_layout)
        // Logged out, the avatar opens the login dialog, and the history strip stays hidden after
        // it is dismissed.
        home.view<View>(R.id.home_user_avatar).performClick()
        TestServer.waitUntil { dialogWith(R.id.wx_login) != null }
        dialogWith(R.id.wx_login)!!.dismiss()
        assertEquals(View.GONE, history.visibility)

        val user = TestServer.login()
        // Values are written straight into the server's user record, and the screen must show them
        // after it reloads.
        TestServer.server.users[user.token]!!.putAll(mapOf("level" to 7, "coin" to "3.20元"))
        // Gives the user one history entry, series 102, with value 2.
        TestServer.server.state(user.token!!).history["102"] = 2
        // Pausing and resuming is expected to make the home tab reload from the server.
        controller.pause().resume()
        TestServer.waitUntil { home.view<TextView>(R.id.home_top_coin_tv).text.toString() == "3.20元" }
        assertEquals("7", home.view<TextView>(R.id.home_user_level_text).text.toString())
        TestServer.waitUntil { history.visibility == View.VISIBLE }
        assertEquals(1, home.view<RecyclerView>(R.id.home_history_rv).adapter!!.itemCount)

        // With a user logged in, the withdraw row opens a tip dialog.
        home.view<View>(R.id.home_top_withdraw_layout).performClick()
        assertNotNull(dialogWith(R.id.tip_dialog_ok))

        // A sticky login event resets the top to its defaults until the next reload.
        EventBusHelper.postSticky(MessageEvent<Any>(EventConstants.DEFAULT_CODE))
        // The condition is already true, so this call only gives the posted event one pass before
        // the level is read.
        TestServer.waitUntil { true }
        // The level falls back to 0 while the session stays logged in, so the event resets the
        // view only.
        assertEquals("0", home.view<TextView>(R.id.home_user_level_text).text.toString())
        assertTrue(UserSession.isLoggedIn())
    }
}
