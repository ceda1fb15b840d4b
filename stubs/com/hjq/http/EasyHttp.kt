// Stand-in for EasyHttp (com.hjq.http.EasyHttp, not served here): real HTTP over OkHttp.
// POST to server host + api.getApi(), form fields = the api object's fields not marked
// @HttpIgnore, the JSON reply parsed by fastjson into the listener's declared type, callbacks on
// the main thread, skipped once the owner is destroyed.
package com.hjq.http

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnHttpListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object EasyHttp {
    @JvmStatic
    fun post(owner: LifecycleOwner): PostRequest = PostRequest(owner)
}

class PostRequest(private val owner: LifecycleOwner) {

    private var api: IRequestApi? = null

    fun api(api: IRequestApi): PostRequest {
        this.api = api
        return this
    }

    fun <T> request(listener: OnHttpListener<T>) {
        val api = checkNotNull(api) { "api(...) was not called" }
        val config = EasyConfig.getInstance()
        val url = checkNotNull(config.server) { "no server set" }.host + api.getApi()
        val form = FormBody.Builder()
        var type: Class<*>? = api.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.isSynthetic || field.isAnnotationPresent(HttpIgnore::class.java)) continue
                field.isAccessible = true
                val value = field.get(api) ?: continue
                form.add(field.name, value.toString())
            }
            type = type.superclass
        }
        val resultType = resultType(listener.javaClass)
        val request = Request.Builder().url(url).post(form.build()).build()
        config.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver { listener.onHttpFail(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result: Any? = try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code} ${it.message}")
                        // This stub parses the reply straight into the listener's type, while the
                        // library passes it to the IRequestHandler set in EasyConfig.
                        JSON.parseObject<Any>(it.body?.string(), resultType)
                            ?: throw IOException("empty reply")
                    }
                } catch (e: Exception) {
                    deliver { listener.onHttpFail(e) }
                    return
                }
                @Suppress("UNCHECKED_CAST")
                deliver { listener.onHttpSuccess(result as T) }
            }
        })
    }

    private fun deliver(callback: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) callback()
        }
    }

    /** The type argument of OnHttpListener as the listener's class (or a superclass) declares it. */
    private fun resultType(listenerClass: Class<*>): Type {
        var type: Class<*>? = listenerClass
        while (type != null) {
            for (face in type.genericInterfaces) {
                if (face is ParameterizedType && face.rawType == OnHttpListener::class.java) {
                    return face.actualTypeArguments[0]
                }
            }
            type = type.superclass
        }
        return Any::class.java
    }
}
