/*
 * Sends real EasyHttp requests to TestServer under Robolectric. A signed body or query changed
 * after signing must be refused with 403 and not stored. The home feed must page through one
 * channel's whole series list in catalogue order. An action report must be accepted along with its
 * fields. send blocks until a listener stores a reply, so each request finishes before the next
 * assertion runs.
 */
package com.hjq.demo.http.api

import app.util.Signer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hjq.demo.http.model.HttpData
import com.hjq.demo.http.model.HttpListData
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.listener.OnHttpListener
import com.xlkj.xldj.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestLayerTest {

    /**
     * Shared by send and the listeners. It is reset before each request so that waitUntil stops
     * only on the new reply.
     */
    private var reply: Any? = null

    /** Sends api with a listener that stores its reply (or failure) in [reply], and waits for it. */
    private fun <T> send(api: IRequestApi, listener: OnHttpListener<T>): Any? {
        reply = null
        EasyHttp.post(ApplicationLifecycle.getInstance()).api(api).request(listener)
        TestServer.waitUntil { reply != null }
        return reply
    }

    private fun plain() = object : OnHttpListener<HttpData<Void>> {
        override fun onHttpSuccess(result: HttpData<Void>) { reply = result }
        override fun onHttpFail(e: Throwable) { reply = e }
    }

    @Test
    fun changedParameterIsRefused() {
        val server = TestServer.start()
        // bizdata sent differs from the signed map
        val body = FeedbackApi().apply { bizDataMap["content"] = "signed" }
        body.bizdata = Signer.encodeParams(JSON.toJSONString(mapOf("content" to "changed")))
        // a common query param changed after signing
        val query = object : BaseApi("api_feedback/send") {
            override fun getApi() = super.getApi().replace("os=android", "os=ios")
        }
        for (api in listOf(body, query)) {
            val reply = send(api, plain())
            // A failure whose message contains 403 counts as a refusal; a success would fail this
            // assert.
            assertTrue("$reply", reply is Throwable && reply.message!!.contains("403"))
        }
        assertTrue(server.feedback.none { it["content"] == "changed" })
    }

    @Test
    fun playListPagesByPullnum() {
        val server = TestServer.start()
        // The expected order is the catalogue's series in the first channel, taken from the seed
        // data.
        val channel = server.catalogue.getJSONArray("channels").getJSONObject(0).getString("id")
        val expected = server.catalogue.getJSONArray("series").map { it as JSONObject }
            .filter { channel in it.getJSONArray("channels") }.map { it.getString("play_id") }
        val got = ArrayList<String?>()
        var pages = 0
        do {
            val api = HomeFeedApi()
            // The first page is a refresh and later pages ask for more, with pullnum counting
            // pages from 0. bizdata is encoded again for each page so the signed map and the body
            // agree.
            api.bizDataMap["action"] = if (pages == 0) ACTION.ACTION_REFRESH else ACTION.ACTION_MORE
            api.bizDataMap["channelid"] = channel
            api.bizDataMap["pullnum"] = pages++
            api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
            val data = (send(api, object : OnHttpListener<HttpListData<FeedItemData>> {
                override fun onHttpSuccess(result: HttpListData<FeedItemData>) { reply = result.data }
                override fun onHttpFail(e: Throwable) { reply = e }
            }) as HttpListData.ListBean<*>)
            @Suppress("UNCHECKED_CAST") val list = data.list as List<FeedItemData>
            assertTrue(list.isNotEmpty())
            list.mapTo(got) { it.play_id }
        } while (!data.isLastPage() && pages < 10)
        // More than one page proves that paging was actually exercised.
        assertTrue(pages > 1)
        assertEquals(expected, got)
    }

    @Test
    fun actionReportIsAccepted() {
        val server = TestServer.start()
        val api = ActionPlayApi().apply { play_id = "101"; play_duration = "12" }
        api.putCustomGetParam("from", "test")
        assertTrue(send(api, plain()) is HttpData<*>)
        assertTrue(server.actions.any { it["path"] == "action_play" && it["play_id"] == "101" && it["play_duration"] == "12" })
    }
}
