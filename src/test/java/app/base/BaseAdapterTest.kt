/*
 * Checks under Robolectric that EpisodeAdapter binds episode names into rows and marks the row of
 * the selected episode. It also checks that a row click reaches the item listener with the row's
 * adapter position.
 */
package app.base

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.adapter.EpisodeAdapter
import com.hjq.demo.http.api.FeedItemData
import com.xlkj.xldj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseAdapterTest {

    @Test
    fun rowBindsAndClickReachesListenerWithPosition() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(recyclerView)
        // With 1 passed here, the asserts below expect row 1 to be selected and row 0 not.
        val adapter = EpisodeAdapter(activity, 1)
        adapter.setData(listOf(FeedItemData(play_sub_name = "第1集"), FeedItemData(play_sub_name = "第2集")))
        var clicked = -1
        adapter.setOnItemClickListener(object : BaseListener.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                clicked = position
            }
        })
        recyclerView.adapter = adapter
        // Drains the main looper so the RecyclerView lays out and binds both rows before the view
        // holders are looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val first = recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        val second = recyclerView.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("第2集", second.findViewById<TextView>(R.id.episode_item_name).text.toString())
        assertTrue(second.findViewById<TextView>(R.id.episode_item_name).isSelected)
        assertFalse(first.findViewById<TextView>(R.id.episode_item_name).isSelected)

        // The click on the second row's item view must arrive at the listener as position 1.
        second.performClick()
        assertEquals(1, clicked)
    }
}
