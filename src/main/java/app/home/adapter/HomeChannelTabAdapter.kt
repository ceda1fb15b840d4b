/*
 * Shows a row of string tabs with one selected, marked by a selected title and a visible
 * underline. Taps come back to this adapter as its own item click listener, pass through the
 * optional TabSelectedListener, and move the selection with a full rebind. setSelectedPosition
 * moves it directly and rebinds only two rows. In fixed mode, a data observer rebuilds the grid
 * whenever the tab count changes, because the column count equals the tab count. Removals also
 * pull the selection back into range.
 */
package app.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseAdapter
import app.base.BaseListener
import com.xlkj.xldj.R

/**
 * A tab strip of string titles. When fixed, the tabs sit in a grid with one column per tab and
 * share the width. Otherwise they scroll horizontally in a row.
 */
class HomeChannelTabAdapter @JvmOverloads constructor(
    context: Context,
    private val tabMode: Int = DEFAULT_MODE,
    private val fixed: Boolean = true
) : BaseAdapter<String?>(context), BaseListener.OnItemClickListener {

    companion object {
          const val DEFAULT_MODE = 1
    }

    interface TabSelectedListener {

        /**
         * 选中改变拦截，返回 true 时才切换选中项
         */
        fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean
    }

    private var tabListener: TabSelectedListener? = null

    /**
     * The first tab starts selected.
     */
    private var currentSelectedPosition = 0

    init {
        setOnItemClickListener(this)
        // Registered here so that data changes made through BaseAdapter reach the layout manager
        // rebuild.
        registerAdapterDataObserver(TabDataObserver())
    }


    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        // BaseAdapter calls this only when the RecyclerView has no manager, and the observer calls
        // it on each count change.
        return if (fixed) {
            val count = getCount()
            // The column count equals the tab count, but never below 1, because GridLayoutManager
            // rejects a span count under 1. For example, 0 tabs gives 1 column and 4 tabs give 4.
            GridLayoutManager(context, if (count < 1) 1 else count, GridLayoutManager.VERTICAL, false)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every row has the same type, so tabMode only chooses the holder in onCreateViewHolder.
        return tabMode
    }

    /**
     * Clicking the selected tab does nothing. With no listener, any other click selects. With a
     * listener, the selection changes only if it returns true.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (currentSelectedPosition == position) return

        val tabListener = tabListener
        if (tabListener == null) {
            currentSelectedPosition = position
            // A full rebind is needed because both the old and the new tab change how they look.
            notifyDataSetChanged()
        } else {
            if (tabListener.onTabSelected(recyclerView, position)) {
                currentSelectedPosition = position
                notifyDataSetChanged()
            }
        }
    }


    fun getSelectedPosition(): Int {
        return currentSelectedPosition
    }

    /**
     * Only view type 1 (DEFAULT_MODE) is supported. Any other tabMode throws when the first holder
     * is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when(viewType) {
            DEFAULT_MODE -> {
                return TabViewHolder()
            }
            else -> throw  IllegalArgumentException("are you ok?")
        }
    }

    fun setOnTabListener(listener: TabSelectedListener?) {
        this.tabListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // With no item animator, a selection change redraws at once instead of cross-fading.
        recyclerView.itemAnimator = null
    }

    /**
     * Programmatic selection skips the listener, and the same position is a no-op. notifyItemChanged runs on the
     * previous position and then on the new one.
     */
    fun setSelectedPosition(position: Int) {
        // Keeps the old selection so its row can be redrawn as unselected.
        val index = currentSelectedPosition
        if (index == position) {
            return
        }

        // The rebind happens later and reads the field then, so both rows show the new selection
        // once they are laid out.
        notifyItemChanged(index)

        currentSelectedPosition = position

        notifyItemChanged(position)
    }

    /**
     * Inflates home_channel_tab_item against the attached RecyclerView. Its views are looked up
     * once, on first use.
     */
    inner class TabViewHolder : BaseViewHolder(R.layout.home_channel_tab_item) {
        private val titleView: TextView? by lazy {
            findViewById<TextView>(R.id.home_channel_tab_item_title)
        }

        private val lineView: View? by lazy {
            findViewById<View>(R.id.home_channel_tab_item_line)
        }

        init {
            if (fixed) {
                // In fixed mode each tab fills its grid cell, so the tabs split the width evenly.
                // This requires the inflated item to already have layout params.
                itemView.layoutParams = itemView.layoutParams.apply {
                    width =  ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }

        override fun bind(position: Int) {
            titleView?.text = getItem(position)
            titleView?.isSelected = currentSelectedPosition == position
            // INVISIBLE instead of GONE keeps the line's space, so the row height stays the same
            // as the selection moves.
            lineView?.visibility = if (currentSelectedPosition != position) View.INVISIBLE else View.VISIBLE
        }
    }

    inner class TabDataObserver : RecyclerView.AdapterDataObserver() {

        private fun updateLayoutManager() {
            // Only fixed mode's column count depends on the tab count, so the horizontal layout is
            // left as it is.
            if (!fixed) {
                return
            }

            val recyclerView  = getRecyclerView() ?: return
            // A new manager is built rather than the span count being adjusted. For example,
            // adding a fifth tab to four gives a five-column grid.
            recyclerView.layoutManager = createLayoutManager(getContext())
        }

        override fun onChanged() {
            // setData and clearData both notify a full change, which lands here.
            updateLayoutManager()
        }

        /**
         * Changes and moves keep the item count, so the grid needs no rebuild.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Reached from addData and addItem, since every insert changes the column count.
            updateLayoutManager()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateLayoutManager()

            // Example: with 5 tabs and index 4 selected, removing two leaves 3 tabs, so the
            // selection moves to index 2.
            val index = getSelectedPosition()
            val lastIndex = getCount() - 1
            if (index > lastIndex) {
                setSelectedPosition(lastIndex)
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        }

    }

}
