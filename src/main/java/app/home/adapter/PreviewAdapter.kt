/*
 * Loads each image path from the adapter's data into a PhotoView for preview, one path per row.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import app.config.ImageLoader
import app.base.BaseAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.xlkj.xldj.R

/**
 *    desc   : 图片预览列表
 */
class PreviewAdapter(context: Context) : BaseAdapter<String>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        return PreviewViewHolder()
    }

    inner class PreviewViewHolder : BaseViewHolder(R.layout.image_preview_item) {

        private val photoView: PhotoView by lazy {
            // The holder's root view must be a PhotoView. The unchecked as cast runs on first bind
            // and throws ClassCastException otherwise.
            getItemView() as PhotoView
        }

        override fun bind(position: Int) {
            ImageLoader.with(this@PreviewAdapter.context).load(getItem(position)).into(photoView)
        }

    }
}
