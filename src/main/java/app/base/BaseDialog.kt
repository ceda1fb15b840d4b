/*
 * Wraps AppCompatDialog so that many show and dismiss listeners can be attached. The dialog
 * registers itself as the single platform listener and passes each event on in the order the
 * listeners were added. DialogBuilder collects the content, window size, gravity, animation,
 * cancel and dim settings plus listeners, and create builds the dialog once and applies them all.
 * Later calls return that same dialog. The setters return the subclass type B through an unchecked
 * cast, so a subclass declared as Foo : DialogBuilder<Foo> can chain calls without casting.
 */
package app.base

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog

/**
 * Dialog 基类. Screens build their dialogs through DialogBuilder, which keeps the settings until
 * create() makes the dialog.
 */
open class BaseDialog(context: Context) : AppCompatDialog(context), DialogInterface.OnShowListener,
    DialogInterface.OnDismissListener {

    private val showListeners = ArrayList<OnShowListener>()
    private val dismissListeners = ArrayList<OnDismissListener>()

    init {
        // Uses super so the platform listener slots point at this dialog. Each event then goes to
        // every listener added through addOnShowListener or addOnDismissListener.
        super.setOnShowListener(this)
        super.setOnDismissListener(this)
    }

    fun addOnShowListener(listener: OnShowListener) {
        showListeners.add(listener)
    }

    fun addOnDismissListener(listener: OnDismissListener) {
        dismissListeners.add(listener)
    }

    override fun onShow(dialog: DialogInterface?) {
        showListeners.forEach { it.onShow(this) }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        dismissListeners.forEach { it.onDismiss(this) }
    }

    interface OnShowListener {
        fun onShow(dialog: BaseDialog?)
    }

    interface OnDismissListener {
        fun onDismiss(dialog: BaseDialog?)
    }

    /** Marker of the listeners that builders hand on to their callers */
    interface OnListener

    @Suppress("UNCHECKED_CAST")
    open class DialogBuilder<B : DialogBuilder<B>>(private val context: Context) : View.OnClickListener {

        /**
         * Null until create runs. From then on, create and show always return this same dialog.
         */
        private var dialog: BaseDialog? = null
        private var contentView: View? = null
        private var gravity = Gravity.CENTER
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var animStyle = 0
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var dimEnabled = true
        private val showListeners = ArrayList<OnShowListener>()
        private val dismissListeners = ArrayList<OnDismissListener>()

        fun getContext(): Context = context

        fun getString(@StringRes id: Int): String? = context.getString(id)

        fun setContentView(@LayoutRes id: Int): B =
            setContentView(LayoutInflater.from(context).inflate(id, null, false))

        fun setContentView(view: View): B {
            contentView = view
            val params = view.layoutParams
            if (params != null) {
                // Only MATCH_PARENT in the view's own params widens or heightens the window. Any
                // other value leaves the builder's size as it is.
                if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) width = params.width
                if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) height = params.height
            }
            return this as B
        }

        fun <V : View> findViewById(@IdRes id: Int): V? = contentView?.findViewById(id)

        override fun onClick(view: View) {}

        fun setOnClickListener(vararg views: View?): B {
            views.forEach { it?.setOnClickListener(this) }
            return this as B
        }

        fun setOnClickListener(@IdRes vararg ids: Int): B {
            ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
            return this as B
        }

        fun setGravity(gravity: Int): B {
            this.gravity = gravity
            // A dialog docked at the top or bottom edge spans the full width. LEFT, RIGHT and
            // CENTER keep the width already set.
            if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) width = ViewGroup.LayoutParams.MATCH_PARENT
            return this as B
        }

        fun setAnimStyle(@StyleRes id: Int): B {
            animStyle = id
            return this as B
        }

        fun setCancelable(cancelable: Boolean): B {
            this.cancelable = cancelable
            // Also updates a dialog that already exists. Gravity, size, animation and dim take
            // effect only through create.
            dialog?.setCancelable(cancelable)
            return this as B
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): B {
            canceledOnTouchOutside = cancel
            dialog?.setCanceledOnTouchOutside(cancel)
            return this as B
        }

        fun setBackgroundDimEnabled(enabled: Boolean): B {
            dimEnabled = enabled
            return this as B
        }

        fun setOnShowListener(listener: OnShowListener): B {
            // A listener given after create does not reach the existing dialog, since only create
            // copies listeners across.
            showListeners.add(listener)
            return this as B
        }

        fun setOnDismissListener(listener: OnDismissListener): B {
            dismissListeners.add(listener)
            return this as B
        }

        /** Takes a caller's listener; a builder whose dialog reports to it declares its own */
        fun setListener(listener: OnListener?): B = this as B

        fun create(): BaseDialog {
            // A second or later call returns the first dialog and ignores any settings changed
            // since.
            dialog?.let { return it }
            val dialog = BaseDialog(context)
            this.dialog = dialog
            contentView?.let { dialog.setContentView(it) }
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            showListeners.forEach { dialog.addOnShowListener(it) }
            dismissListeners.forEach { dialog.addOnDismissListener(it) }
            dialog.window?.let { window ->
                window.setBackgroundDrawableResource(android.R.color.transparent)
                val params = window.attributes
                params.width = width
                params.height = height
                params.gravity = gravity
                params.windowAnimations = animStyle
                if (dimEnabled) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
                // Assigning the attributes back applies the new width, height, gravity and
                // animation to the window.
                window.attributes = params
            }
            return dialog
        }

        open fun show(): BaseDialog {
            val dialog = create()
            // Calling show twice does not show the dialog again.
            if (!dialog.isShowing) dialog.show()
            return dialog
        }

        fun dismiss() {
            // Does nothing before create has run.
            dialog?.dismiss()
        }

        fun getDialog(): BaseDialog? = dialog
    }
}
