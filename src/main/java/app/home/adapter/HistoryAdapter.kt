/*
 * Shows a list of FeedItemData history entries as rows inflated from history_item, with an edit
 * mode that reveals a delete icon on each row. HistoryViewHolder looks up its views lazily on
 * first access and fills them in bind: cover and red-bag images through ImageLoader, plus the
 * title, progress text and count. setEditMode only stores the flag and notifies nothing, so rows
 * pick it up the next time bind runs.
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

class HistoryAdapter(private var context: Context) :
    BaseAdapter<FeedItemData>(context) {
    private var editing = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder()
    }

    fun setEditMode(editing: Boolean) {
        this.editing = editing
    }

    /**
     * Inner class so bind can read the adapter's editing flag and context; each view may be absent
     * from the layout, and is then skipped through the safe calls.
     */
    inner class HistoryViewHolder : BaseViewHolder(R.layout.history_item) {
        private val thumbnail: RoundImageView? by lazy {
            findViewById<RoundImageView>(R.id.history_item_thumbnail)
        }

        private val deleteButton: AppCompatImageView? by lazy {
            findViewById<AppCompatImageView>(R.id.history_item_delete)
        }

        private val numView: TextView? by lazy {
            findViewById<TextView>(R.id.history_item_num)
        }

        private val redBagIcon : AppCompatImageView? by lazy {
            findViewById<AppCompatImageView>(R.id.history_item_red_bag_img)
        }

        private val redBagText : TextView? by lazy {
            findViewById<TextView>(R.id.history_item_red_bag_text)
        }

        private val titleView: TextView? by lazy {
            findViewById<TextView>(R.id.history_item_title)
        }

        private val descView: TextView? by lazy {
            findViewById<TextView>(R.id.history_item_desc)
        }

        override fun bind(position: Int) {
            // With no item at this position, bind returns early and leaves the row's views as they
            // were.
            val data = getItem(position) ?: return
            thumbnail?.let {
                ImageLoader.with(context)
                    .load(data.play_cover)
                    .into(it)
            }
            deleteButton?.let {
                it.setVisibleIf(editing)
            }
            titleView?.text = data.play_name
            // Joins last-watched text and total, for example "3" and "10" give "3/10".
            descView?.text = "${data.play_last_txt}/${data.play_num}"
            numView?.text = data.play_num
            redBagIcon?.let {
                // Placeholder and error use the same default drawable, so that icon shows while
                // loading and if the load fails.
                ImageLoader.with(context)
                    .load(data.redbag?.icon)
                    .placeholder(R.drawable.home_feed_item_red_bag)
                    .error(R.drawable.home_feed_item_red_bag)
                    .into(it)
            }
            redBagText?.let {
                // With no redbag, intro is null and TextView shows empty text.
                it.text = data.redbag?.intro
            }
        }
    }
}
