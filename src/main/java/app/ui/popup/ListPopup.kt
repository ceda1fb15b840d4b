/*
 * Builds a popup that shows a list of items in a RecyclerView. Each Builder creates its
 * RecyclerView and ListAdapter in init and registers itself as the adapter's item click listener.
 * Items come in as arbitrary objects through setItems, as string resources through setItemIds, or
 * as plain strings through setItemTexts. On a click, the builder first dismisses the popup if
 * dismissOnClick is set. It then passes the popup, the position and the adapter's item to the
 * SelectListener. ListAdapter shows each item's toString() in its own TextView.
 */
package app.ui.popup

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseAdapter
import app.widget.ShapeStyle
import app.toast.BasePopupView
import app.base.BaseListener
import base.theme.Theme
import com.xlkj.xldj.R

class ListPopup {

    class Builder(context: Context) : BasePopupView.Builder<ListPopup.Builder>(context),
        BaseListener.OnItemClickListener {
        /**
         * Stored as SelectListener<Any> through the unchecked cast in setOnItemClickListener.
         * While it is null, a click can only dismiss the popup.
         */
        private var listener: SelectListener<Any>? = null

        /** 点击后是否自动关闭  */
        private var dismissOnClick = true

        /** 列表适配器  */
        private val adapter: ListAdapter

        fun setDismissOnClick(dismissOnClick: Boolean): Builder {
            this.dismissOnClick = dismissOnClick
            return this
        }

        /**
         * Only the exact values CENTER_VERTICAL or CENTER get the theme background. A combined
         * value such as CENTER_VERTICAL or END does not equal either, so it keeps the current
         * background. The base gravity is applied afterwards in every case.
         */
        override fun setGravity(gravity: Int): Builder {
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                background(Theme.background())
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * The adapter is a val without an initializer, so it must be assigned here. Its click
         * listener is set before it is attached to the RecyclerView, so no click can reach a
         * missing listener.
         */
        init {
            val recyclerView = RecyclerView(context)
            recyclerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setContentView(recyclerView)
            adapter = ListAdapter(getContext())
            adapter.setOnItemClickListener(this)
            recyclerView.setAdapter(adapter)

            // The ShapeStyle chain targets the same RecyclerView, with a 48 height, centred
            // gravity, a dp_10 radius and a white background.
            ShapeStyle.Builder(
                context
            )
                .setHeight(48)
                .setGravity(Gravity.CENTER)
                .setRadius(context.getResources().getDimension(R.dimen.dp_10).toInt())
                .setBackgroundColor(getColor(R.color.white))
                .setContentView(recyclerView)
        }

        /**
         * Replaces the adapter's data. setItemIds and setItemTexts both end here.
         */
        fun setItems(data: List<Any>): Builder {
            adapter.setData(data)
            return this
        }

        /**
         * 设置行为监听
         */
        fun setOnItemClickListener(listener: SelectListener<out Any>?): Builder {
            // The cast is unchecked. A listener typed for String works here because setItemIds and
            // setItemTexts only supply strings.
            this.listener = listener as SelectListener<Any>?
            return this
        }

        /**
         * Because dismissal happens before the callback, a listener with dismissOnClick true gets
         * a popup that is already closing. The position is the adapter index, and the item is
         * looked up from the adapter at that index.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (dismissOnClick) {
                dismiss()
            }
            listener?.onItemSelected(getPopup(), position, adapter.getItem(position))
        }
        /**
         * Each resource id is resolved in order. For example, two ids give two strings in the same
         * order. The !! throws if getString returns null.
         */
        fun setItemIds(vararg ids: Int): ListPopup.Builder {
            val data: MutableList<Any> = ArrayList<Any>(ids.size)
            for (id in ids) {
                data.add(getString(id)!!)
            }
            return setItems(data)
        }

        /**
         * 设置列表内容
         */
        fun setItemTexts(vararg data: String): ListPopup.Builder {
            // Spreads the vararg into a list, keeping the argument order.
            return setItems(listOf(*data))
        }
    }



    /**
     * T is the element type of the items. The position passed in is the zero-based index of the
     * row that was clicked.
     */
    interface SelectListener<T> {
        /**
         * 条目被点击时回调
         * @param position 被点选的下标
         */
        fun onItemSelected(popup: BasePopupView?, position: Int, item: T)
    }

     /**
      * Every row uses one view type. Each holder is built around a fresh TextView that has no
      * layout inflation.
      */
     class ListAdapter(context: Context) :
        BaseAdapter<Any>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            return ItemHolder()
        }

        inner class ItemHolder : BaseViewHolder(TextView(getContext())) {
            /**
             * The holder's item view is the TextView passed to the superclass constructor. The
             * cast reads it back lazily, on first use in init.
             */
            private val textView: TextView by lazy { getItemView() as TextView }

            override fun bind(position: Int) {
                textView.text = getItem(position).toString()
                // Start and end padding are dp_12 and bottom padding is dp_10 on every row. Only
                // position 0 also gets dp_12 at the top, which adds space above the first row
                // alone. Padding is set again on each bind, so a recycled first row does not keep
                // its top padding elsewhere.
                textView.setPaddingRelative(
                    getContext().getResources().getDimension(R.dimen.dp_12).toInt(),
                    if (position == 0) getContext().getResources().getDimension(R.dimen.dp_12).toInt() else 0,
                    getContext().getResources().getDimension(R.dimen.dp_12).toInt(),
                    getContext().getResources().getDimension(R.dimen.dp_10).toInt()
                )
            }

            init {
                textView.setTextColor(getColor(R.color.black50))
                // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX
                // to avoid scaling sp_16 twice.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimension(R.dimen.sp_16))
            }
        }
    }
}
