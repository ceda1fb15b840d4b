/*
 * Gives every screen the same start-up order. On create it joins the app-wide activity stack,
 * registers with the event bus when the class asks for it, then calls initLayout, initView and
 * initData in that order. On destroy it undoes the registration and leaves the stack. Views passed
 * to setOnClickListener all report to onClick, which subclasses override.
 */
package app.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import app.eventbus.EventBusHelper
import app.manager.AppStack
import java.io.Serializable

/**
 * Activity 基类: layout, initView/initData, click routing, intent extras, and EventBus registration
 * for classes marked @AutoRegister.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStack.getInstance().add(this)
        if (EventBusHelper.isAutoRegister(this)) {
            EventBusHelper.register(this)
        }
        initActivity()
    }

    protected open fun initActivity() {
        initLayout()
        initView()
        initData()
    }

    protected open fun initLayout() {
        // A layout id of 0 or below skips setContentView, so findViewById in initView then finds
        // nothing.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId())
        }
    }

    /** 0 means the activity has no layout */
    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    /** Keeps the newest intent, so the extras read after a relaunch are the new ones */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checks the same condition as onCreate, so register and unregister stay paired.
        if (EventBusHelper.isAutoRegister(this)) {
            EventBusHelper.unregister(this)
        }
        AppStack.getInstance().remove(this)
    }

    open fun getContext(): Context = this

    override fun onClick(view: View) {}

    fun setOnClickListener(vararg views: View?) {
        views.forEach { it?.setOnClickListener(this) }
    }

    fun setOnClickListener(@IdRes vararg ids: Int) {
        // Ids with no view in the current layout are skipped.
        ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    fun post(action: Runnable) {
        window.decorView.post(action)
    }

    fun postDelayed(action: Runnable, delayMillis: Long) {
        window.decorView.postDelayed(action, delayMillis)
    }

    fun getString(key: String): String? = intent?.getStringExtra(key)

    fun getSerializable(key: String): Serializable? = intent?.getSerializableExtra(key)
}
