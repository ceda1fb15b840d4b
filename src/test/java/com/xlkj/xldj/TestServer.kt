/*
 * Shares one ApiServer per class loader between tests. The server is created on first use and
 * bound to a free port through port 0. Each start() call writes the server's URL into the
 * xldj.host system property. login registers a fresh user on the server and stores it in
 * UserSession, and waitUntil drives the main looper while it polls a condition.
 */
package com.xlkj.xldj

import android.os.Looper
import app.util.UserSession
import com.hjq.demo.http.api.UserData
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.util.UUID

/**
 * The API server replacement for tests: one per test JVM (class loader) on a free loopback port.
 */
object TestServer {

    val server: ApiServer by lazy { ApiServer().start(0) }

    /** Starts the server once and points RequestServer's host at it. */
    fun start(): ApiServer {
        System.setProperty("xldj.host", "http://127.0.0.1:${server.port}/")
        return server
    }

    /** Creates a new user on the server and saves it in UserSession as signed in. */
    fun login(name: String = "tester"): UserData {
        // A random UUID gives every login a new account name, so repeated logins in one JVM never
        // collide.
        val u = start().signIn("test-${UUID.randomUUID()}", name, "")
        val user = UserData(u.getString("loginStatus"), u.getString("userId"), u.getString("token"), u.getString("userName"),
            u.getString("avatar"), u.getInteger("level"), u.getString("coin"))
        UserSession.saveUserData(user)
        return user
    }

    /** Runs the main looper's posted work until cond holds; fails after timeoutMs. */
    fun waitUntil(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // The timeout is checked after the condition, so a condition that already holds
            // returns even when the time is up.
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}
