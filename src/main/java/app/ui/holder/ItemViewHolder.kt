/*
 * A RecyclerView holder that needs a non-null view and can hold an optional adapter reference.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    @JvmField
    var adapter: RecyclerView.Adapter<*>? = null
}
