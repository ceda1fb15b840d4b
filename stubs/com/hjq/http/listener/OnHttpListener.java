// Stand-in for EasyHttp's com.hjq.http.listener.OnHttpListener (library not served here).
// Declared in Java so Kotlin callers may override with T or T?, Throwable or Throwable?.
package com.hjq.http.listener;

public interface OnHttpListener<T> {

    void onHttpSuccess(T result);

    void onHttpFail(Throwable e);
}
