/*
 * Pages through a list of drawable resource ids, one full image per item.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import app.base.BaseAdapter
import com.xlkj.xldj.R

class GuideAdapter(context: Context) : BaseAdapter<Int>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return GuideHolder()
    }

    inner class GuideHolder : BaseViewHolder(R.layout.guide_item) {

        private val imageView by lazy {
            // The guide_item root view must itself be an ImageView. Otherwise this cast fails with
            // ClassCastException on the first bind.
            itemView as ImageView
        }

        override fun bind(position: Int) {
            imageView.setImageResource(getItem(position))
        }

    }

}
