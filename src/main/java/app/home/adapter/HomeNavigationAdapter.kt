/*
 * Shows a row of navigation cells, one per MenuItem, and keeps a single selected index that
 * decides which icon and title state each cell draws. The adapter registers itself as its own item
 * click listener, so every tap goes through onItemClick. There, a tap on the current item only
 * reports a reselection. A tap on another item is applied only when no OnSelectListener is set or
 * the listener accepts it. Any change of selectedPosition is followed by a full redraw, so every
 * ItemHolder rebinds against the new index.
 */
package app.home.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseAdapter
import app.config.ImageLoader
import app.base.BaseListener.OnItemClickListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xlkj.xldj.R

class HomeNavigationAdapter(context: Context) :
    BaseAdapter<HomeNavigationAdapter.MenuItem>(context), OnItemClickListener {

    /**
     * Starts at 0, so the first item is drawn as selected before any selection call or tap.
     */
    private var selectedPosition: Int = 0
    private var listener: OnSelectListener? = null

    interface OnSelectListener {
        fun onNavigationItemSelected(position: Int): Boolean
        fun onNavigationItemReselected(position: Int): Boolean
    }

    /**
     * The span count is the item count at the moment this runs, so each item present then gets its
     * own column in a single row.
     */
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager =
        GridLayoutManager(context, itemCount, GridLayoutManager.VERTICAL, false)

    init {
        setOnItemClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder = ItemHolder()

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        this.listener = onSelectListener
    }

    /**
     * Sets the selection directly, with no bounds check and without asking or notifying the
     * listener.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int = selectedPosition

    inner class ItemHolder : BaseViewHolder(R.layout.home_navigation_item) {

        private val iconView: ImageView? by lazy { findViewById(R.id.iv_home_navigation_icon) }
        private val titleView: TextView? by lazy { findViewById(R.id.tv_home_navigation_title) }

        override fun bind(itemPosition: Int) {
            val item = getItem(itemPosition)
            // Each cell compares its own position to the shared index, so after a redraw exactly
            // the matching cell shows the selected look.
            val isSelected = selectedPosition == itemPosition

            iconView?.let { imageView ->
                val iconUrl = if (isSelected) item.selectedIconUrl else item.defaultIconUrl
                // The same drawable serves as placeholder and error image, so a failed or slow
                // load still shows the local icon for the current state.
                val placeholder = if (isSelected) item.selectedDrawable else item.defaultDrawable

                ImageLoader.with(getContext())
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(imageView)
            }
            titleView?.text = item.text
            // The title's selected flag lets state-list colours in the layout follow the
            // selection.
            titleView?.isSelected = isSelected
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // 如果重复点击同一项
        if (selectedPosition == position) {
            // The listener's boolean result is ignored here and the selection stays as it is.
            listener?.onNavigationItemReselected(position) // 通知监听器
            return
        }
        // 询问监听器是否同意选择
        if (listener == null) {
            // With no listener, every tap on a different item is accepted at once.
            selectedPosition = position
            notifyDataSetChanged()
        } else if (listener!!.onNavigationItemSelected(position)) {
            // 只有当监听器返回 true 时才更新选中状态
            selectedPosition = position
            // If the listener returns false the old selection stays and nothing redraws. For
            // example, with 0 selected and a tap on 2 that is refused, item 0 stays highlighted.
            notifyDataSetChanged()
        }
    }

    /**
     * 选项栏的 item 的数据结构
     */
    data class MenuItem(
        var text: String? = null,
        var defaultIconUrl: String? = null,
        var selectedIconUrl: String? = null,
        var defaultDrawable: Drawable? = null,
        var selectedDrawable: Drawable? = null,
    )
}
