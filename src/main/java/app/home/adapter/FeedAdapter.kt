/*
 * Binds FeedItemData entries into collect_item rows showing a cover, title, progress text, count
 * and a red-bag icon and text. Each view is looked up lazily once per holder. Every bind rewrites
 * all of them from the item, so recycled rows carry nothing over. A delete button is shown only
 * while edit mode is on.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.base.BaseAdapter
import app.config.ImageLoader
import app.util.setVisibleIf
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.widget.imageview.RoundImageView
import com.xlkj.xldj.R

class FeedAdapter(context: Context) : BaseAdapter<FeedItemData>(context) {

    /**
     * Kept so the image loader can be given the adapter's context inside the inner holder.
     */
    private val hostContext = context

    /**
     * Read on every bind to show or hide the delete button. setEditMode does not notify the
     * adapter, so rows already on screen keep their old visibility until they are bound again.
     */
    private var editMode = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return FeedHolder()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    private var lastPage = false

    fun setLastPage(lastPage: Boolean) {
        this.lastPage = lastPage
    }


    inner class FeedHolder : BaseViewHolder(R.layout.collect_item) {



        private val thumbnail: RoundImageView? by lazy {
            findViewById(R.id.collect_item_thumbnail)
        }
        private val deleteButton: AppCompatImageView? by lazy {
            findViewById(R.id.collect_item_delete)
        }

        private val numText: TextView? by lazy {
            findViewById(R.id.collect_item_num)
        }

        private val redBagImage: AppCompatImageView? by lazy {
            findViewById(R.id.collect_item_red_bag_img)
        }
        private val redBagText: TextView? by lazy {
            findViewById(R.id.collect_item_red_bag_text)
        }

        private val titleText: TextView? by lazy {
            findViewById(R.id.collect_item_title)
        }
        private val descText: TextView? by lazy {
            findViewById(R.id.collect_item_desc)
        }

        override fun bind(position: Int) {
            // If getItem gives no item for this position, the row keeps whatever it showed before.
            val feedItemData = getItem(position) ?: return

            thumbnail?.let {
                ImageLoader.with(hostContext).load(feedItemData.play_cover).into(it)
            }

            deleteButton?.let {
                it.setVisibleIf(editMode)
            }

            titleText?.let {
                it.setText(feedItemData.play_name)
            }

            descText?.let {
                // Joins the last-watched text and the total count with a slash, so play_last_txt
                // "12" and play_num "40" display as "12/40".
                it.setText("${feedItemData.play_last_txt}/${feedItemData.play_num}")
            }

            numText?.let {
                it.setText(feedItemData.play_num)
            }


            redBagImage?.let {
                // Uses the bundled red-bag drawable as both placeholder and error image. The row
                // shows that default icon while loading and if the remote icon cannot be loaded,
                // including when redbag is null.
                ImageLoader.with(hostContext)
                        .load(feedItemData.redbag?.icon)
                        .placeholder(R.drawable.home_feed_item_red_bag)
                        .error(R.drawable.home_feed_item_red_bag)
                        .into(it)
            }

            redBagText?.let {
                it.setText(feedItemData.redbag?.intro)
            }
        }
    }

}
