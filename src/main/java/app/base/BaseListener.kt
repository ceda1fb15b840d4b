/*
 * Holds the listener types that the adapters call back on item taps.
 */
package app.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Listeners shared by the adapters.
 */
interface BaseListener {

    interface OnItemClickListener {
        fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int)
    }
}
