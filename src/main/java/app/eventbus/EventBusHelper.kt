/*
 * Routes subscriber registration and event posting through the default EventBus instance, and
 * checks whether an object's class carries the runtime-retained AutoRegister annotation.
 */
package app.eventbus

import org.greenrobot.eventbus.EventBus

/**
 * EventBus 工具类
 */
object EventBusHelper {

    /**
     * A superclass annotation does not count, because AutoRegister is not marked inherited.
     */
    fun isAutoRegister(obj: Any): Boolean {
        return obj.javaClass.isAnnotationPresent(AutoRegister::class.java)
    }

    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: MessageEvent<*>) {
        EventBus.getDefault().post(event)
    }

    /**
     * Sticky events stay cached, so subscribers registered later still receive the latest one.
     */
    fun postSticky(event: MessageEvent<*>) {
        EventBus.getDefault().postSticky(event)
    }
}
