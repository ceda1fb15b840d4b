/*
 * Turns a list of nullable feed items into home_feed_item rows. It loads the cover and the red bag
 * icon through Glide with the adapter's context, and fills the title, play count and red bag intro
 * text. Each view is found once per holder, on first use.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.base.BaseAdapter
import app.config.ImageLoader
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.widget.imageview.RoundImageView
import com.xlkj.xldj.R

/**
 * Binds feed items into home_feed_item rows. Unlike HistoryAdapter, it has no edit mode and no red
 * bag placeholder.
 */
class HomeFeedAdapter(
    private var context: Context
) : BaseAdapter<FeedItemData?>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        // Every row uses the same holder and layout, so viewType is ignored.
        return FeedViewHolder()
    }

    /**
     * Inflated through BaseViewHolder's layout-id constructor, which also routes taps on the whole
     * row to the adapter's item listener.
     */
    inner class FeedViewHolder : BaseViewHolder(R.layout.home_feed_item) {
        private val thumbnail: RoundImageView? by lazy {
            findViewById<RoundImageView>(R.id.home_feed_item_thumbnail)
        }

        private val numView: TextView? by lazy {
            findViewById<TextView>(R.id.home_feed_item_num)
        }

        private val redBagIcon : AppCompatImageView? by lazy {
            findViewById<AppCompatImageView>(R.id.home_feed_item_red_bag_img)
        }

        private val redBagText : TextView? by lazy {
            findViewById<TextView>(R.id.home_feed_item_red_bag_text)
        }

        private val titleView: TextView? by lazy {
            findViewById<TextView>(R.id.home_feed_item_title)
        }

        private val descView: TextView? by lazy {
            findViewById<TextView>(R.id.home_feed_item_desc)
        }

        override fun bind(position: Int) {
            // A null item returns early, so a recycled row keeps its previous content.
            val data = getItem(position) ?: return
            thumbnail?.let {
                // Glide cancels any earlier load that targets this view, so a recycled row does
                // not later show the previous item's cover.
                ImageLoader.with(context)
                    .load(data.play_cover)
                    .into(it)
            }
            titleView?.text = data.play_name
            // The description and the number view both show play_num.
            descView?.text = data.play_num
            numView?.text = data.play_num
            redBagIcon?.let {
                // No placeholder or error drawable is set, so the icon area is whatever the loader
                // leaves when there is no red bag.
                ImageLoader.with(context)
                    .load(data.redbag?.icon)
                    .into(it)
            }
            redBagText?.let {
                // A null redbag sets the text to null, which a TextView shows as empty.
                it.text = data.redbag?.intro
            }
        }
    }
}
