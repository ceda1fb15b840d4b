/*
 * Shows image paths as a three-column grid in which each cell draws the image and a checkbox. The
 * ticked state is never kept in the row; it is read from mSelectImages on every bind, so a
 * recycled cell shows the list's state rather than its previous one.
 */
package app.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ImageLoader
import app.base.BaseAdapter
import com.xlkj.xldj.R

/**
 *    desc   : 图片选择列表
 */
class ImageSelectAdapter(
    context: Context,
    private val mSelectImages: List<String>
) : BaseAdapter<String>(context) {

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageSelectViewHolder {
        return ImageSelectViewHolder()
    }

    inner class ImageSelectViewHolder : BaseViewHolder(R.layout.image_select_item) {

        /** 图片 */
        private val imageView: ImageView? by lazy {
            findViewById(R.id.iv_image_select_image)
        }

        /** 选择 */
        private val checkBox: CheckBox? by lazy {
            findViewById(R.id.cb_image_select_check)
        }

        override fun bind(position: Int) {
            val path = getItem(position)
            imageView?.run {
                ImageLoader.with(this@ImageSelectAdapter.context).asBitmap().load(path).into(this)
            }
            checkBox?.run {
                // contains compares by string equality, so a path must match an entry exactly, and
                // a duplicate entry in the list changes nothing.
                isChecked = mSelectImages.contains(path)
            }
        }
    }
}
