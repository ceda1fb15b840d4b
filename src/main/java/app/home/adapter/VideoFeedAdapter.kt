/*
 * Feeds video items to a RecyclerView in which every row uses PlayFragmentVideoItemViewHolder.
 * Binding gives the holder this adapter and its data. Player setup waits until a row is attached
 * to the window: then the cover, title and video URL are pushed into its PlayerView. Detaching a
 * row stops its playback, so only rows on screen are set up to play.
 */
package app.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.ui.holder.PlayFragmentVideoItemViewHolder
import com.hjq.demo.widget.PlayerView
import com.xlkj.xldj.R
import log.Logger

class VideoFeedAdapter(
    private var context: Context?,
    private val lifecycleOwner: LifecycleOwner,
    private var feedItems: List<FeedItemData>? = null,
    private var holderListener: PlayFragmentVideoItemViewHolder.EpisodeActionListener? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PlayerView.Listener {

    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_AD = 2
    }

    private fun getLayoutResId(viewType: Int): Int = when (viewType) {
        // Both view types share one layout, so TYPE_AD rows look and bind the same as video rows;
        // any other type maps to 0.
        TYPE_VIDEO, TYPE_AD -> R.layout.layout_video_item
        else -> 0
    }

    //region play
    private fun getPlayerView(holder: RecyclerView.ViewHolder?): PlayerView? {
        return if (holder is PlayFragmentVideoItemViewHolder) holder.playerView else null
    }
    //endregion

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = feedItems?.get(position)
        if (holder is PlayFragmentVideoItemViewHolder) {
            // The holder keeps a reference back to this adapter before binding.
            holder.adapter = this
            holder.bind(position, data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutResId(viewType), parent, false)
        // The context must not be null when rows are created.
        return PlayFragmentVideoItemViewHolder(context!!, lifecycleOwner, holderListener, view)
    }



    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        Logger.log("onViewAttachedToWindow ${holder.bindingAdapterPosition}")
        getPlayerView(holder)?.apply {
            // The data is read again by the holder's current adapter position, so the player
            // follows the item bound at that moment.
            val data = feedItems?.get(holder.bindingAdapterPosition)
            setCover(data?.play_cover)
            // The title joins the item's name and sub name with a single space.
            setTitle(data?.play_name+" "+data?.play_sub_name)
            setVideoUrl(data?.play_sub_url)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        Logger.log("onViewDetachedFromWindow ${holder.bindingAdapterPosition}")
        // Stopping on detach keeps rows scrolled off screen from playing on.
        getPlayerView(holder)?.stopPlay()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        Logger.log("onViewRecycled ${holder.bindingAdapterPosition}")
    }

    fun setFeedItems(items: List<FeedItemData>?) {
        // Replaces the whole list and redraws every row, which also sets each attached player up
        // again.
        feedItems = items
        notifyDataSetChanged()
    }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int = feedItems?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val item = feedItems?.get(position)
        // A missing or unknown type falls back to video; for example "ad" gives 2 and anything
        // else gives 1.
        return when (item?.type) {
            "video" -> TYPE_VIDEO
            "ad" -> TYPE_AD
            else -> TYPE_VIDEO
        }
    }
}
