/*
 * Shows liked feed items as rows with a cover, episode text, title, a description built from two
 * fields, and a red-bag icon and intro. An adapter-level editMode flag decides through
 * setVisibleIf whether each row's delete button shows, and rows read that flag only when they are
 * bound.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.config.ImageLoader
import app.util.setVisibleIf
import app.base.BaseAdapter
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.widget.imageview.RoundImageView
import com.xlkj.xldj.R

/**
 *    desc   : 喜欢列表
 */

class LikeAdapter(private val context: Context) : BaseAdapter<FeedItemData>(context) {

    /**
     * This flag is shared by all rows, starts as false, is set through setEditMode and is read in
     * bind.
     */
    private var editMode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeViewHolder {
        return LikeViewHolder()
    }

    inner class LikeViewHolder : BaseViewHolder(R.layout.like_item) {

        /** 视频缩略图 */
        private val thumbnailView: RoundImageView? by lazy {
            findViewById(R.id.like_item_thumbnail)
        }
        /** 删除按钮 */
        private val deleteView: AppCompatImageView? by lazy {
            findViewById(R.id.like_item_delete)
        }

        /** 当前集 */
        private val numView: TextView? by lazy {
            findViewById(R.id.like_item_num)
        }

        /** 红包图标 */
        private val redBagImageView: AppCompatImageView? by lazy {
            findViewById(R.id.like_item_red_bag_img)
        }
        /** 红包内容 */
        private val redBagTextView: TextView? by lazy {
            findViewById(R.id.like_item_red_bag_text)
        }

        /** 标题 */
        private val titleView: TextView? by lazy {
            findViewById(R.id.like_item_title)
        }

        /** 描述 */
        private val descView: TextView? by lazy {
            findViewById(R.id.like_item_desc)
        }

        override fun bind(position: Int) {

            val item = getItem(position)
            if (item == null) {
                return
            }

            thumbnailView?.run {
                ImageLoader.with(this@LikeAdapter.context).load(item.play_cover).into(this)
            }

            deleteView?.run {
                setVisibleIf(editMode)
            }

            titleView?.run {
                text = item.play_name
            }
            descView?.run {
                // Joins the two fields with a slash, so play_last_txt "12" and play_num "40" give
                // "12/40". A null field shows as the text null, as Kotlin string templates do.
                text = "${item.play_last_txt}/${item.play_num}"
            }

            numView?.run {
                text = item.play_num
            }

            redBagImageView?.run {
                // redbag may be null, and then both icon and intro are null. The same drawable is
                // passed as placeholder and as error, so either state falls back to the default
                // red-bag art.
                ImageLoader.with(this@LikeAdapter.context)
                    .load(item.redbag?.icon)
                    .placeholder(R.drawable.home_feed_item_red_bag)
                    .error(R.drawable.home_feed_item_red_bag)
                    .into(this)
            }

            redBagTextView?.run {
                text = item.redbag?.intro
            }

        }

    }

    /**
     * This only stores the flag, and rows already on screen pick it up the next time they are
     * bound.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    private var lastPage = false

    fun setLastPage(lastPage: Boolean) {
        this.lastPage = lastPage
    }

}
