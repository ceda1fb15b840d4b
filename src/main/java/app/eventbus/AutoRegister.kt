package app.eventbus

/**
 * "自动"注册类，用来标注需要注册/反注册EventBus事件的类。
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoRegister
