/*
 * Binds a list of nullable strings, one per row, into the text view of the status_item layout; a
 * null entry leaves the row's text empty.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseAdapter
import com.xlkj.xldj.R

class StatusAdapter(context: Context) : BaseAdapter<String?>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusHolder {
        return StatusHolder()
    }

    inner class StatusHolder : BaseViewHolder(R.layout.status_item) {
        private val textView by lazy { findViewById<TextView>(R.id.tv_status_text) }
        override fun bind(position: Int) {
            textView?.text = getItem(position)
        }
    }
}
