/*
 * Shows watch-history entries as rows: each row takes a FeedItemData from the adapter's data and
 * fills a cover image, episode text, title and description from it. The holder looks its views up
 * lazily and skips any view that the layout lacks.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.config.ImageLoader
import app.base.BaseAdapter
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.widget.imageview.RoundImageView
import com.xlkj.xldj.R

/**
 *    desc   : 历史记录列表
 */


class HomeHistoryAdapter(private val context: Context) : BaseAdapter<FeedItemData>(context) {

    /**
     * Every view type gets the same holder, and its layout comes from the id passed to
     * BaseViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder()
    }

    inner class HistoryViewHolder : BaseViewHolder(R.layout.home_history_item) {

        /** 视频缩略图 */
        private val thumbnailView: RoundImageView? by lazy {
            // The lookup runs once, on first access, and its result is then kept for the holder's
            // life; a null result means the layout has no such view, and bind skips it.
            findViewById(R.id.home_history_item_thumbnail)
        }

        /** 当前集 */
        private val numView: TextView? by lazy {
            findViewById(R.id.home_history_item_num)
        }

        /** 标题 */
        private val titleView: TextView? by lazy {
            findViewById(R.id.home_history_item_title)
        }

        /** 描述 */
        private val descView: TextView? by lazy {
            findViewById(R.id.home_history_item_desc)
        }

        override fun bind(position: Int) {

            val item = getItem(position)
            if (item == null) {
                return
            }

            thumbnailView?.run {
                ImageLoader.with(this@HomeHistoryAdapter.context).load(item.play_cover).into(this)
            }

            numView?.run {
                text = item.play_num
            }
            titleView?.run {
                text = item.play_name
            }
            descView?.run {
                text = item.play_last_txt
            }

        }

    }
}
