package app.manager

import android.app.Activity

/**
 * Activity 栈: the activities alive now, in the order they were created.
 */
class AppStack private constructor() {

    private val activities = ArrayList<Activity>()

    companion object {
        private val instance = AppStack()

        fun getInstance(): AppStack = instance
    }

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        finishAllExcept(null)
    }

    /** Finishes every activity whose class is not clazz */
    fun finishAllExcept(clazz: Class<out Activity>?) {
        ArrayList(activities).forEach {
            if (it.javaClass != clazz && !it.isFinishing) it.finish()
        }
    }
}
