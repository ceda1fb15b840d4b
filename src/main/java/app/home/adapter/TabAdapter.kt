/*
 * Renders a row of string tabs in which one selected position shows a highlighted title and a
 * visible underline. Clicks go through an optional OnTabSelectedListener that can refuse the
 * change. In fixed mode the tabs sit in a grid whose column count equals the tab count. A data
 * observer rebuilds that layout whenever the item count changes, and pulls the selection back
 * inside range after removals. Without fixed mode the tabs scroll in a horizontal list.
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
import app.base.BaseListener.OnItemClickListener
import com.xlkj.xldj.R

/**
 * tabMode becomes the view type of every item. Only DEFAULT_MODE has a holder, so any other value
 * makes onCreateViewHolder throw.
 */
class TabAdapter @JvmOverloads constructor(context: Context, tabMode: Int = DEFAULT_MODE, fixed:Boolean = true):
    BaseAdapter<String?>(context), OnItemClickListener  {


    companion object {
        const val DEFAULT_MODE: Int = 1
    }

    private val tabMode: Int
    private var selectedPosition = 0
    private val fixed: Boolean


    init{
        this.tabMode = tabMode
        this.fixed = fixed
        // The adapter listens to its own item clicks and its own data changes, so callers only
        // supply tabs and an optional selection listener.
        this.setOnItemClickListener(this)
        registerAdapterDataObserver(TabObserver())
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        if(fixed){
            // One column per tab, with a minimum of one for an empty list. Four tabs give four
            // equal columns in a single row.
            var columns = getCount()
            if(columns < 1){
                columns = 1
            }
            return GridLayoutManager(context, columns, RecyclerView.VERTICAL, false)
        }else{
            return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }


    override fun getItemViewType(position: Int): Int {
        return tabMode
    }

    fun getSelectedPosition(): Int{
        return selectedPosition
    }

    /**
     * Returns early when the position is unchanged; otherwise both old and new positions are
     * passed to notifyItemChanged.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        if (this.selectedPosition == selectedPosition) {
            return
        }
        val oldSelectedPosition = this.selectedPosition
        notifyItemChanged(oldSelectedPosition)
        this.selectedPosition = selectedPosition
        notifyItemChanged(selectedPosition)
    }

    private var listener: OnTabSelectedListener? = null


    fun setOnTabSelectedListener(listener: OnTabSelectedListener?){
        this.listener = listener;
    }


    /**
     * Clicking the current tab does nothing. With no listener every click selects. With a
     * listener, the selection moves only when onTabSelected returns true.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (selectedPosition == position) {
            return
        }
        val listener = this.listener
        if (listener == null) {
            selectedPosition = position
            // notifyDataSetChanged also reaches TabObserver.onChanged, so in fixed mode the layout
            // manager is rebuilt on every accepted click.
            notifyDataSetChanged()
            return
        }
        if (listener.onTabSelected(recyclerView, position)) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    interface OnTabSelectedListener{
        fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            DEFAULT_MODE -> return TabHolder()
        }
        // Reached only when tabMode is not DEFAULT_MODE.
        throw IllegalArgumentException("are you ok?")
    }



    inner class TabHolder: BaseViewHolder(R.layout.episode_dialog_tab_item){
        private val lineView: View? by lazy {
            findViewById(R.id.episode_tab_item_line)
        }
        private val titleText: TextView? by lazy {
            findViewById(R.id.episode_tab_item_title)
        }
        init{
            if(fixed) {
                // In a fixed grid each tab stretches to fill its column instead of keeping the
                // layout's own width.
                val layoutParams = itemView.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                itemView.layoutParams = layoutParams
            }
        }

        override fun bind(position: Int) {
            titleText?.text = getItem(position)

            titleText?.apply {
                setSelected(selectedPosition == position)
            }

            // INVISIBLE keeps the line's space, so selected and unselected tabs keep the same
            // height.
            lineView?.visibility = if (selectedPosition == position) View.VISIBLE  else View.INVISIBLE

        }

    }

    inner class TabObserver: RecyclerView.AdapterDataObserver(){
        // In fixed mode the grid's span count follows the item count, so the layout manager is rebuilt
        private fun updateLayoutManager(){
            if(!fixed){
                return
            }
            getRecyclerView()?.apply {
                setLayoutManager(createLayoutManager(this@TabAdapter.getContext()))
            }
        }

        override fun onChanged() {
            updateLayoutManager()
        }

        /**
         * Moves and in-place changes leave the item count unchanged, so the grid does not need
         * rebuilding.
         */
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {}

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {}

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {}

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateLayoutManager()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateLayoutManager()
            // Clamps the selection after removal. With five tabs, selection 4 and two removed, the
            // selection moves to 2. If every tab is removed, it becomes -1.
            val maxItemCount = getCount() - 1
            if(selectedPosition > maxItemCount){
                setSelectedPosition(maxItemCount)
            }
        }


    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Without an item animator, selection changes redraw at once, with no change animation.
        recyclerView.setItemAnimator(null)
    }
}
