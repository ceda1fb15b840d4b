package app.annotation

/**
 * Marks a function that is meant to run only for a logged-in user (a marker: no weaver runs here).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class LoginHelper
