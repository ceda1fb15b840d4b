/*
 * Checks in Robolectric that MainActivity's play tab fills a vertical ViewPager2 with one page per
 * series from the test server, that the first page shows the first series' name, and that an ad
 * feed item gets a row of its own. The global startCheckData is filled from the server's catalogue
 * before the activity is built. The test then polls until the pager's item count matches the
 * catalogue.
 */
package com.hjq.demo.ui.fragment

import android.os.Looper
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView
import app.base.AppPagerAdapter
import app.home.adapter.VideoFeedAdapter
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.api.ItemType
import com.alibaba.fastjson.JSONObject
import com.hjq.demo.http.api.BottomNavItemData
import com.hjq.demo.http.api.StartCheckData
import com.hjq.demo.http.api.startCheckData
import com.hjq.demo.ui.activity.MainActivity
import com.hjq.demo.ui.holder.PlayFragmentVideoItemViewHolder
import com.xlkj.xldj.R
import com.xlkj.xldj.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecommendTabTest {

    @Test
    fun recommendTabLoadsEverySeriesIntoVerticalPager() {
        val catalogue = TestServer.start().catalogue
        startCheckData = StartCheckData(bottom_nav = catalogue.getJSONArray("bottom_nav").toJavaList(BottomNavItemData::class.java))
        val names = catalogue.getJSONArray("series").map { (it as JSONObject).getString("play_name") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<ViewPager>(R.id.vp_main_pager)
        // Choosing the play tab by its index in the main pager's adapter makes the main ViewPager
        // create and attach PlayFragment.
        tabs.currentItem = (tabs.adapter as AppPagerAdapter<*>).getFragmentIndex(PlayFragment::class.java)

        var pager: ViewPager2? = null
        // The series come over HTTP from the local server, so the fragment and its pager may not
        // exist yet. Both lookups are null-safe, and the check repeats until the item count equals
        // the number of series or five seconds pass.
        TestServer.waitUntil {
            pager = main.supportFragmentManager.fragments.filterIsInstance<PlayFragment>().firstOrNull()
                ?.view?.findViewById(R.id.play_view_pager2)
            pager?.adapter?.itemCount == names.size
        }
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, pager!!.orientation)
        // Moves the main looper clock on by a second so the RecyclerView inside the pager lays out
        // and binds the holder at position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val first = (pager!!.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) as PlayFragmentVideoItemViewHolder
        assertEquals(names[0], first.episodeFullName!!.text.toString())

        // An ad item gets a row of its own too.
        (pager!!.adapter as VideoFeedAdapter).setFeedItems(listOf(FeedItemData(type = ItemType.AD)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After the feed is replaced by the single ad item, the inner RecyclerView holds exactly
        // one child row.
        assertEquals(1, (pager!!.getChildAt(0) as RecyclerView).childCount)
    }
}
