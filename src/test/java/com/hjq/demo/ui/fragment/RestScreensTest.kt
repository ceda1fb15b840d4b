/*
 * Robolectric checks of screens outside the main tabs, each done by adding fragments straight into
 * an activity's content view and then inspecting their views. One test hosts CopyFragment and
 * EpisodeTabFragment in CopyActivity. The other fills startCheckData from the test server's
 * catalogue, adds EpisodeFragment to MainActivity and waits until it has one page and one tab per
 * server channel.
 */
package com.hjq.demo.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.home.adapter.HomeFeedAdapter
import app.home.adapter.TabAdapter
import com.alibaba.fastjson.JSONObject
import com.hjq.demo.http.api.BottomNavItemData
import com.hjq.demo.http.api.StartCheckData
import com.hjq.demo.http.api.startCheckData
import com.hjq.demo.ui.activity.MainActivity
import com.hjq.demo.ui.demo.CopyActivity
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RestScreensTest {

    /**
     * commitNow runs the transaction at once, so each fragment's view exists when the call
     * returns; all the fragments are added to android.R.id.content.
     */
    private fun FragmentActivity.add(vararg fs: Fragment) =
        supportFragmentManager.beginTransaction().apply { fs.forEach { add(android.R.id.content, it) } }.commitNow()

    @Test
    fun copyActivityOpensAndHostsCopyAndEpisodeTabFragments() {
        val act = Robolectric.buildActivity(CopyActivity::class.java).setup().get()
        val copy = CopyFragment.create()
        val tab = EpisodeTabFragment.newInstance()
        act.add(copy, tab)
        assertNotNull(copy.view)
        // The feed list already has its HomeFeedAdapter when the view is created, before any data
        // has loaded.
        assertTrue(tab.requireView().findViewById<RecyclerView>(R.id.feed_rv).adapter is HomeFeedAdapter)
    }

    @Test
    fun episodeFragmentBuildsOneTabAndPagePerServerChannel() {
        TestServer.start()
        startCheckData = StartCheckData(bottom_nav = TestServer.server.catalogue
            .getJSONArray("bottom_nav").toJavaList(BottomNavItemData::class.java))
        val f = EpisodeFragment()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().add(f)
        val pager = f.requireView().findViewById<ViewPager>(R.id.vp_main_pager)
        val tabs = f.requireView().findViewById<RecyclerView>(R.id.rv_home_tab).adapter as TabAdapter
        val names = TestServer.server.catalogue.getJSONArray("channels").map { (it as JSONObject).getString("name") }
        // The channels come from the server, so the test waits for them. The page titles and the
        // tab labels must both keep the server's channel order.
        TestServer.waitUntil { pager.adapter!!.count == names.size }
        assertEquals(names, (0 until names.size).map { pager.adapter!!.getPageTitle(it).toString() })
        assertEquals(names, tabs.getData())

        // Removing a tab before the selected one moves the selection down: with 2 selected,
        // removing 0 leaves 1 selected.
        tabs.setSelectedPosition(2)
        tabs.remove(0)
        assertEquals(1, tabs.getSelectedPosition())
    }
}
