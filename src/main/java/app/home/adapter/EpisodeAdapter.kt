/*
 * Both adapters display episode names from a list of FeedItemData. The entry at the position
 * passed in at construction is drawn selected, and all other entries are drawn unselected.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseAdapter
import com.hjq.demo.http.api.FeedItemData
import com.xlkj.xldj.R

/**
 * curPosition can only be set through this constructor, so the highlighted episode stays the same
 * for the adapter's whole life.
 */
class EpisodeAdapter(context: Context, private var curPosition: Int) :
    BaseAdapter<FeedItemData>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return EpisodeHolder()
    }

    inner class EpisodeHolder : BaseViewHolder(R.layout.episode_item) {
        private val nameText: TextView? by lazy {
            findViewById(R.id.episode_item_name)
        }

        override fun bind(position: Int) {
            // For example, with curPosition 3 only the fourth row gets the selected state, and
            // every other row is reset to unselected when rebound.
            val selected = curPosition == position
            val feedItemData = getItem(position)

            nameText?.apply {
                setText(feedItemData.play_sub_name)
            }

            nameText?.apply {
                setSelected(selected)
            }

        }

    }
}
