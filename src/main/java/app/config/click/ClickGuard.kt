package app.config.click

/**
 * Marks a click handler to be guarded against repeated clicks (a marker: no weaver runs here).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ClickGuard(val value: Long = 1000)
