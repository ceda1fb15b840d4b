/*
 * Hands out Glide request managers and one loading dialog per Context. The dialog map is weakly
 * keyed and guarded by this object's lock. Each dialog removes its own entry when dismissed, so
 * the next call after a dismiss builds a fresh dialog.
 */
package app.config

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.base.BaseDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.xlkj.xldj.R
import java.util.WeakHashMap

/**
 * Image loading (Glide's request manager) and the loading dialog of a screen.
 */
object ImageLoader {

    private val loadingDialogs = WeakHashMap<Context, BaseDialog>()

    /**
     * An empty subclass, needed because DialogBuilder's type parameter must name a concrete
     * builder.
     */
    private class LoadingBuilder(context: Context) : BaseDialog.DialogBuilder<LoadingBuilder>(context)

    fun with(context: Context): RequestManager = Glide.with(context)

    /** The loading dialog of this context: the same one until it is dismissed, so a later call dismisses it */
    @Synchronized
    fun loading(context: Context): BaseDialog = loadingDialogs.getOrPut(context) {
        // Runs only when the context has no dialog yet. The dialog is created but not shown, so
        // callers call show themselves.
        val padding = context.resources.getDimensionPixelSize(R.dimen.dp_20)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setBackgroundResource(R.color.black50)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                setText(R.string.common_loading)
                setTextColor(context.getColor(R.color.white))
            })
        }
        LoadingBuilder(context)
            .setContentView(content)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setBackgroundDimEnabled(false)
            .setOnDismissListener(object : BaseDialog.OnDismissListener {
                override fun onDismiss(dialog: BaseDialog?) {
                    // Takes the same lock as loading, so the removal cannot interleave with a
                    // lookup from another thread.
                    synchronized(this@ImageLoader) { loadingDialogs.remove(context) }
                }
            })
            .create()
    }
}
