/*
 * Gives fragments the same layout, initView and initData order as the activity base. Here initView
 * and initData run on the first resume after each new view, not in onCreateView. Later resumes go
 * to one of two callbacks, depending on whether the host activity is itself resuming. The host is
 * held from attach to detach, and event bus registration follows onCreate and onDestroy.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.eventbus.EventBusHelper

/**
 * Fragment 基类: layout, initView/initData on the first view, resume callbacks, click routing.
 */
abstract class BaseFragment<A : BaseActivity?> : Fragment(), View.OnClickListener {

    private var activity: A? = null
    private var rootView: View? = null
    private var initialized = false

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Held only between attach and detach, so getAttachActivity returns null outside that
        // span.
        activity = requireActivity() as A
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Resetting the flag means a recreated view, as after a return from the back stack, runs
        // initView and initData again on its next resume.
        initialized = false
        // A layout id of 0 or below gives no view, so findViewById returns null.
        rootView = if (getLayoutId() > 0) inflater.inflate(getLayoutId(), container, false) else null
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (EventBusHelper.isAutoRegister(this)) {
            EventBusHelper.register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusHelper.isAutoRegister(this)) {
            EventBusHelper.unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }

    override fun onResume() {
        super.onResume()
        if (!initialized) {
            initialized = true
            initView()
            initData()
            onFragmentResume(true)
            return
        }
        // Fragments resume inside the activity's own resume, while its lifecycle is still STARTED
        if (activity?.lifecycle?.currentState == Lifecycle.State.STARTED) {
            onActivityResume()
        } else {
            onFragmentResume(false)
        }
    }

    /** first is true for the first resume of this fragment's view */
    protected open fun onFragmentResume(first: Boolean) {}

    /** The host activity resumed again while this fragment is the one showing */
    protected open fun onActivityResume() {}

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    fun getAttachActivity(): A? = activity

    /** Property form of getAttachActivity for Kotlin callers */
    @get:JvmName("attachActivity")
    val attachActivity: A?
        get() = activity

    fun <V : View> findViewById(@IdRes id: Int): V? = rootView?.findViewById(id)

    override fun onClick(view: View) {}

    fun setOnClickListener(vararg views: View?) {
        views.forEach { it?.setOnClickListener(this) }
    }

    fun setOnClickListener(@IdRes vararg ids: Int) {
        ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    fun startActivity(clazz: Class<out Activity>) {
        startActivity(Intent(context, clazz))
    }
}
