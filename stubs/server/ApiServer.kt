// Stand-in for the app's API server (not available here); see the class comment below.
package server

import app.config.AppConfig
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stands in for the app's API server, which is not available here: a small HTTP server on a
 * loopback port. It checks each request's sign as app.util.Signer.genSign makes it, decodes
 * bizdata/sparams (the reverse of Signer.encodeParams), serves the series of the seed file
 * catalogue.json and keeps users, likes, collections, history and feedback in memory per user
 * token. A refused request or unknown path gets an HTTP error status.
 */
class ApiServer(seed: File = File(System.getProperty("xldj.catalogue") ?: "stubs/server/catalogue.json")) {

    class Refused(val status: Int, message: String) : Exception(message)

    /** What one user token has done: liked episode ids, collected series ids, last episode per series. */
    class UserState {
        val likes = LinkedHashSet<String>()
        val collects = LinkedHashSet<String>()
        val history = LinkedHashMap<String, Int>()
    }

    private class Req(val path: String, val query: Map<String, String>, val form: Map<String, String>, val base: String) {
        val token = query["token"] ?: ""
        val biz: JSONObject by lazy { decode(form["sparams"]).apply { putAll(decode(form["bizdata"])) } }
    }

    val catalogue: JSONObject = JSON.parseObject(seed.readText())
    val upgrade: JSONObject = JSONObject(catalogue.getJSONObject("upgrade"))
    val users = ConcurrentHashMap<String, JSONObject>()
    val states = ConcurrentHashMap<String, UserState>()
    val feedback = CopyOnWriteArrayList<Map<String, Any?>>()
    val actions = CopyOnWriteArrayList<Map<String, String>>()
    /** Every routed request: its path and decoded bizdata/sparams. */
    val requests = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    private val accounts = ConcurrentHashMap<String, String>()
    private var lastUserId = 0
    private val series: List<JSONObject> = catalogue.getJSONArray("series").map { it as JSONObject }
    private var http: HttpServer? = null

    val port: Int get() = http?.address?.port ?: -1

    fun start(port: Int = 0): ApiServer {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    fun state(token: String): UserState = states.getOrPut(token) { UserState() }

    /** Signs in the account of unionId, creating it on first use; returns the user reply. */
    fun signIn(unionId: String, nickname: String?, avatar: String?): JSONObject {
        val token = accounts.getOrPut(unionId) {
            val id = (++lastUserId).toString()
            UUID.randomUUID().toString().also {
                users[it] = JSONObject(mapOf("loginStatus" to "1", "userId" to id, "token" to it,
                    "userName" to (nickname ?: "用户$id"), "avatar" to (avatar ?: ""), "level" to 1, "coin" to "0.00元"))
            }
        }
        return users.getValue(token)
    }

    private fun handle(ex: HttpExchange) {
        var type = "application/json; charset=utf-8"
        val (status, body) = try {
            val req = read(ex)
            if (req.path !in PATHS) throw Refused(404, "unknown path ${req.path}")
            checkSign(req)
            if (req.path == "api_protocol/info") {
                val title = catalogue.getJSONObject("protocols").getString(req.query["type"]) ?: throw Refused(404, "no such page")
                type = "text/html; charset=utf-8"
                200 to "<html><head><title>$title</title></head><body><h3>$title</h3></body></html>"
            } else {
                200 to JSON.toJSONString(mapOf("code" to 0, "message" to "ok", "data" to route(req)))
            }
        } catch (e: Refused) {
            e.status to JSON.toJSONString(mapOf("code" to e.status, "message" to e.message))
        } catch (e: Exception) {
            500 to JSON.toJSONString(mapOf("code" to 500, "message" to e.toString()))
        }
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun read(ex: HttpExchange): Req {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = if (ex.requestHeaders.getFirst("Content-Type")?.contains("json") == true) {
            JSON.parseObject(text).mapValues { it.value?.toString() ?: "" }
        } else {
            split(text) { URLDecoder.decode(it, "UTF-8") }
        }
        // Query values are percent-decoded only: a "+" the app wrote stays a "+".
        val query = split(ex.requestURI.rawQuery ?: "") { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        return Req(ex.requestURI.path.trimStart('/'), query, form, "http://${ex.requestHeaders.getFirst("Host")}/")
    }

    private fun split(text: String, dec: (String) -> String): Map<String, String> =
        text.split('&').filter { it.isNotEmpty() }.associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }

    /** The sign covers the query (without sign) and the posted sparams/bizdata, as BaseApi signs them. */
    private fun checkSign(req: Req) {
        if (req.path in UNSIGNED) return
        val params = java.util.TreeMap(req.query - "sign")
        listOf("sparams", "bizdata").forEach { k -> req.form[k]?.let { params[k] = it } }
        val text = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" } +
            "&secretKey=${AppConfig.appSecret}"
        val sign = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
        if (sign != req.query["sign"]) throw Refused(403, "bad sign")
    }

    private fun route(req: Req): Any? {
        val st = state(req.token)
        val biz = req.biz
        requests.add(req.path to biz)
        return when (req.path) {
            "api_device/check" -> mapOf("login_status" to if (users.containsKey(req.token)) "1" else "0",
                "device_status" to "1", "risk_level" to "0", "bottom_nav" to catalogue["bottom_nav"])
            "play_list/channel" -> page(catalogue.getJSONArray("channels"), 0, Int.MAX_VALUE)
            "play_list" -> {
                val list = series.filter { biz.getString("channelid") in it.getJSONArray("channels") }.map { item(req, it, 1) }
                page(list, (biz.getIntValue("pullnum")) * FEED_PAGE, FEED_PAGE)
            }
            "play_list/recommend" -> page(series.map { item(req, it, 1) }, 0, Int.MAX_VALUE)
            "play_info" -> {
                val s = find(biz.getString("play_id"))
                val count = s.getIntValue("episodes")
                item(req, s, episode(s, biz.getString("play_sub_id")) ?: 1).apply {
                    put("play_list", (1..count).map { item(req, s, it) })
                    put("play_list_tab", listOf(mapOf("name" to "1-$count", "start" to 1, "end" to count)))
                }
            }
            "play_like/update" -> {
                val s = find(biz.getString("play_id"))
                val sub = biz.getString("play_sub_id")
                episode(s, sub) ?: throw Refused(404, "no such episode")
                if (biz.getString("status") == "1") st.likes.add(sub) else st.likes.remove(sub)
                null
            }
            "play_like/list" -> pageOf(biz, st.likes.reversed().map { sub -> find(sub.substringBefore('-')).let { item(req, it, episode(it, sub)!!) } })
            "play_collect/update" -> {
                val id = find(biz.getString("play_id")).getString("play_id")
                if (biz.getString("status") == "1") st.collects.add(id) else st.collects.remove(id)
                null
            }
            "play_collect/list" -> pageOf(biz, st.collects.reversed().map { item(req, find(it), st.history[it] ?: 1) })
            "play_last/send" -> {
                val s = find(biz.getString("play_id"))
                val n = episode(s, biz.getString("play_sub_id")) ?: throw Refused(404, "no such episode")
                st.history.remove(s.getString("play_id"))
                st.history[s.getString("play_id")] = n
                null
            }
            "play_last/list" -> page(st.history.entries.reversed().map { item(req, find(it.key), it.value) }, 0, Int.MAX_VALUE)
            "play_last/delete" -> st.history.remove(biz.getString("id")).let { null }
            "user_login/check" -> users[req.token] ?: mapOf("loginStatus" to "0")
            "user_login/wechat" -> signIn(biz.getString("id") ?: throw Refused(400, "no account id"), biz.getString("nickname"), biz.getString("avatar"))
            "user_login/logoff" -> {
                users.remove(req.token) ?: throw Refused(401, "not signed in")
                accounts.values.remove(req.token)
                states.remove(req.token)
                null
            }
            "api_feedback/send" -> feedback.add(biz + ("token" to req.token)).let { null }
            "config_upgrade/check" -> upgrade
            "ad_info/global" -> catalogue["ads"]
            in UNSIGNED -> actions.add(req.form + ("path" to req.path)).let { null }
            else -> null
        }
    }

    private fun find(playId: String?) = series.find { it.getString("play_id") == playId } ?: throw Refused(404, "no such series")

    /** Episode number of sub id "<play_id>-<n>" in series s, or null. */
    private fun episode(s: JSONObject, sub: String?): Int? =
        sub?.removePrefix(s.getString("play_id") + "-")?.toIntOrNull()?.takeIf { sub.contains('-') && it in 1..s.getIntValue("episodes") }

    /** A FeedItemData of episode n of series s, with the asking user's like/collect flags and all users' counts. */
    private fun item(req: Req, s: JSONObject, n: Int): JSONObject {
        val id = s.getString("play_id")
        val sub = "$id-$n"
        val st = state(req.token)
        return JSONObject(mapOf("type" to "video", "id" to id, "play_id" to id, "play_name" to s["play_name"],
            "play_cover" to s["play_cover"], "play_tag" to s["play_tag"], "play_num" to s.getString("episodes"),
            "play_status" to "1", "play_sub_id" to sub, "play_sub_name" to "第${n}集",
            "play_sub_url" to "${req.base}media/$id/$n.mp4", "play_last_txt" to n.toString(),
            "is_like" to if (sub in st.likes) "1" else "0", "like_num" to states.values.count { sub in it.likes },
            "is_collect" to if (id in st.collects) "1" else "0", "collect_num" to states.values.count { id in it.collects }))
    }

    private fun pageOf(biz: JSONObject, all: List<Any?>): Map<String, Any?> {
        val size = biz.getIntValue("pageSize").takeIf { it > 0 } ?: 20
        return page(all, (maxOf(biz.getIntValue("page"), 1) - 1) * size, size)
    }

    private fun page(all: List<Any?>, from: Int, size: Int): Map<String, Any?> =
        mapOf("list" to all.drop(from).take(size), "lastPage" to (all.size - from <= size))

    companion object {
        /** Report paths that BaseGetParamsApi sends without a sign. */
        val UNSIGNED = setOf("action_ad", "action_behavior", "action_play", "action_start")
        /** Every path the app's Api classes name. */
        val PATHS = UNSIGNED + setOf(
            "api_protocol/info", "api_device/check", "play_list/channel", "play_list",
            "play_list/recommend", "play_info", "play_like/update", "play_like/list",
            "play_collect/update", "play_collect/list", "play_last/send", "play_last/list",
            "play_last/delete", "user_login/check", "user_login/wechat", "user_login/logoff",
            "api_feedback/send", "config_upgrade/check", "ad_info/global"
        )
        const val FEED_PAGE = 4

        /** The reverse of Signer.encodeParams: drop the prefix, un-reverse each 4-char group, restore "+" and "=", Base64-decode. */
        fun decode(text: String?): JSONObject {
            if (text.isNullOrEmpty()) return JSONObject()
            val b64 = text.removePrefix("\$\$001").chunked(4).joinToString("") { it.reversed() }
                .replace("001afg", "+").replace("043rfg", "=")
            return try {
                JSON.parseObject(String(Base64.getDecoder().decode(b64), Charsets.UTF_8)) ?: JSONObject()
            } catch (e: Exception) {
                throw Refused(400, "bad params")
            }
        }

        /** Starts the server on the port given as the first argument (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("API server on http://127.0.0.1:${server.port}/")
        }
    }
}
