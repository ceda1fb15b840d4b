/*
 * Always reports ten rows of copy_item and binds nothing into them.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import app.base.BaseAdapter
import com.xlkj.xldj.R

class TextAdapter(context: Context) : BaseAdapter<String>(context) {

    override fun getItemCount(): Int {
        // This count ignores any data set on the adapter, so exactly ten identical rows are always
        // created.
        return 10;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return TextHolder()
    }

    inner class TextHolder() : BaseViewHolder(R.layout.copy_item) {
        override fun bind(position: Int) {}
    }
}
