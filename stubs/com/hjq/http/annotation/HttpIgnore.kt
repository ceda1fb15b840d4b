// Stand-in for EasyHttp's com.hjq.http.annotation.HttpIgnore (library not served here).
// FIELD only, so on a Kotlin constructor property it lands on the backing field.
package com.hjq.http.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class HttpIgnore
