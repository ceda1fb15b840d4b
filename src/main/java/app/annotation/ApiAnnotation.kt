package app.annotation

/**
 * Marks an entry point that other parts call (a marker only).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ApiAnnotation
