/*
 * Keeps a RecyclerView adapter's item list and sends the matching notify call for each change, so
 * subclasses only create holders and bind by position. The list starts null, counts as zero items,
 * and is created on the first add. Holders are inner classes: they inflate against the attached
 * RecyclerView and send taps to the single item click listener with their current adapter
 * position.
 */
package app.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView 适配器基类: holds the data list, the item click listener and an optional layout
 * manager for the RecyclerView it is attached to.
 */
abstract class BaseAdapter<T>(private val context: Context) :
    RecyclerView.Adapter<BaseAdapter<T>.BaseViewHolder>() {

    private var data: MutableList<T>? = null
    private var recyclerView: RecyclerView? = null
    private var itemClickListener: BaseListener.OnItemClickListener? = null

    fun getContext(): Context = context

    override fun getItemCount(): Int = data?.size ?: 0

    fun getCount(): Int = itemCount

    fun getData(): List<T>? = data

    fun setData(list: List<T>?) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        data = list?.toMutableList()
        notifyDataSetChanged()
    }

    fun addData(list: List<T>?) {
        if (list.isNullOrEmpty()) return
        // Creates the list on the first add. For example, with 3 items, adding 2 notifies an
        // insert of 2 items at position 3.
        val current = data ?: mutableListOf<T>().also { data = it }
        val start = current.size
        current.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearData() {
        data?.clear()
        notifyDataSetChanged()
    }

    /**
     * Throws when no data has been set.
     */
    fun getItem(position: Int): T = data!![position]

    fun addItem(item: T) {
        addItem(itemCount, item)
    }

    fun addItem(index: Int, item: T) {
        val current = data ?: mutableListOf<T>().also { data = it }
        current.add(index, item)
        notifyItemInserted(index)
    }

    fun remove(position: Int) {
        data?.removeAt(position)
        notifyItemRemoved(position)
    }

    fun removeItem(position: Int) = remove(position)

    fun getRecyclerView(): RecyclerView? = recyclerView

    fun setOnItemClickListener(listener: BaseListener.OnItemClickListener?) {
        itemClickListener = listener
    }

    /** A layout manager for a RecyclerView that has none; null keeps the RecyclerView's own */
    protected open fun createLayoutManager(context: Context): RecyclerView.LayoutManager? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // A layout manager already set on the RecyclerView is kept. Otherwise the subclass's
        // choice is used, which may be null.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = createLayoutManager(context)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * recyclerView is null before attachment, so an item inflated then has no parent for its
         * layout params.
         */
        constructor(@LayoutRes id: Int) : this(LayoutInflater.from(context).inflate(id, recyclerView, false))

        init {
            itemView.setOnClickListener(this)
        }

        abstract fun bind(position: Int)

        fun getViewHolderPosition(): Int = bindingAdapterPosition

        fun <V : View> findViewById(@IdRes id: Int): V? = itemView.findViewById(id)

        override fun onClick(view: View) {
            val position = getViewHolderPosition()
            // A holder that is being removed or is not yet bound has no valid position, so the tap
            // is dropped before it reaches the listener.
            if (position < 0 || position >= itemCount) return
            itemClickListener?.onItemClick(recyclerView, view, position)
        }
    }
}
