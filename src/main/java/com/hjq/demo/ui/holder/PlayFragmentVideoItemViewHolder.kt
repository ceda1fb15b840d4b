/*
 * Binds one feed item's data into a recycled item view and handles taps on its like and collect
 * buttons. bind passes the item to five private binders. They fill the player, the like and
 * collect counters and the two bottom episode entrances, and they set click listeners that all
 * capture that same FeedItemData instance. A tap first checks the login state, then posts a
 * LikeApi or CollectApi request under the holder's lifecycle owner. Only a successful response
 * changes the item and the views together, so the item object carries the new state into the next
 * bind.
 */
package com.hjq.demo.ui.holder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.config.toast.Toaster
import app.ui.holder.ItemViewHolder
import app.util.Navigator
import app.util.Signer
import app.util.UserSession
import app.util.setVisibleIf
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.hjq.demo.http.api.CollectApi
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.api.LikeApi
import com.hjq.demo.http.api.isCollected
import com.hjq.demo.http.api.isLiked
import com.hjq.demo.http.api.setCollected
import com.hjq.demo.http.api.setLiked
import com.hjq.demo.http.model.HttpData
import com.hjq.demo.ui.activity.MainActivity
import com.hjq.demo.ui.activity.PlayActivity
import com.hjq.demo.widget.PlayerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.xlkj.xldj.R

/**
 * 功能：Feed 单项的 ViewHolder，负责基础信息绑定、点赞/收藏处理以及播放器配置。
 * 关键逻辑：
 * - 点赞/收藏的请求参数由 bizDataMap 经 Signer 签名后提交。
 * - 根据页面上下文（MainActivity / PlayActivity）切换底部剧集入口显示。
 */
class PlayFragmentVideoItemViewHolder(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val listener: EpisodeActionListener? = null,
    itemView: View,
) : ItemViewHolder(itemView), Toaster {

    /**
     * The activity type checks and navigation read this value on every bind and every click, so
     * they follow whichever context is assigned at that moment.
     */
    var context: Context = context
    private val lifecycleOwner: LifecycleOwner = lifecycleOwner

    /**
     * Each lookup runs once when the holder is built. The fields are nullable, so a layout without
     * that id skips that part of binding through the safe calls.
     */
    var playerView: PlayerView? = itemView.findViewById<PlayerView>(R.id.play_player)

    var likeLayout: View? = itemView.findViewById<View>(R.id.player_like_layout)
    var likeNum: AppCompatTextView? =
        itemView.findViewById<AppCompatTextView>(R.id.like_num)
    var collectLayout: View? = itemView.findViewById<View>(R.id.player_collect_layout)
    var collectNum: AppCompatTextView? =
        itemView.findViewById<AppCompatTextView>(R.id.collect_num)

    var episodeFullLayout: View? =
        itemView.findViewById<View>(R.id.player_bottom_episode_full_layout)
    var episodeFullName: AppCompatTextView? =
        itemView.findViewById<AppCompatTextView>(R.id.player_bottom_episode_full_name)

    var episodeDetailLayout: View? =
        itemView.findViewById<View>(R.id.player_bottom_episode_detail_layout)
    var episodeDetailName: AppCompatTextView? =
        itemView.findViewById<AppCompatTextView>(R.id.player_bottom_episode_detail_name)
    var episodeDetailNum: AppCompatTextView? =
        itemView.findViewById<AppCompatTextView>(R.id.player_bottom_episode_detail_num)

    // 底部横幅广告容器
    var bannerAdContainer: FrameLayout? =
        itemView.findViewById<FrameLayout>(R.id.player_bottom_banner_ad_container)

    fun bind(position: Int, data: FeedItemData?) {
        // A null item returns before any view is touched, so the views keep whatever the previous
        // bind left on this holder.
        if (data == null) {
            return
        }
        bindPlayer(data)
        bindLike(data)
        bindCollect(data)
        bindEpisodeFull(data)
        bindEpisodeDetail(data)
    }

    private fun bindPlayer(data: FeedItemData) {
        playerView?.setCover(data.play_cover)
        // The title joins the name and sub name with one space, for example "Drama" and "Ep 3"
        // give "Drama Ep 3".
        playerView?.setVideoTitle("${data.play_name} ${data.play_sub_name}")
        playerView?.setEnabledState(false)
    }

    private fun bindLike(data: FeedItemData) {
        // The button shows as liked when either the server flag is "1" or isLiked reports a local
        // record. A zero or negative count shows an empty label instead of a number, so 0 gives ""
        // and 12 gives "12".
        val liked = data.is_like == "1" || isLiked(data)
        likeLayout?.isSelected = liked
        likeNum?.text = if (data.like_num > 0) data.like_num.toString() else ""
        // Each bind replaces the listener, so a tap always acts on the item most recently bound
        // here.
        likeLayout?.setOnClickListener { toggleLike(data) }
    }

    private fun bindCollect(data: FeedItemData) {
        val collected = data.is_collect == "1" || isCollected(data)
        collectLayout?.isSelected = collected
        collectNum?.text = if (data.collect_num > 0) data.collect_num.toString() else ""
        collectLayout?.setOnClickListener { toggleCollect(data) }
    }

    private fun bindEpisodeDetail(data: FeedItemData) {
        val isPlayActivity =
            context is PlayActivity
        episodeDetailLayout?.setVisibleIf(isPlayActivity)
        episodeDetailName?.text = data.play_name
        episodeDetailNum?.text = data.play_num
        // If no listener was passed in, a tap on this entrance does nothing.
        episodeDetailLayout?.setOnClickListener {
            listener?.clickEpisodeEntrance()
        }
    }

    private fun bindEpisodeFull(data: FeedItemData) {
        val isMainActivity =
            context is MainActivity
        episodeFullLayout?.setVisibleIf(isMainActivity)
        episodeFullName?.text = data.play_name
        episodeFullLayout?.setOnClickListener {
            Navigator.toPlayActivity(context, data)
        }
    }

    private fun toggleLike(itemData: FeedItemData) {
        // A logged-out user gets the login dialog, and no request is sent.
        if (UserSession.isLoggedOut()) {
            Navigator.showLoginDialog(context)
            return
        }
        // The direction follows the shown state: liked by is_like "1" or the local record sends
        // status "0", anything else sends "1".
        val willLike = !(itemData.is_like == "1" || isLiked(itemData))
        val status = if (willLike) "1" else "0"
        val api = LikeApi()
        api.bizDataMap["play_id"] = itemData.play_id
        api.bizDataMap["play_sub_id"] = itemData.play_sub_id
        api.bizDataMap["status"] = status
        // Encoding reads bizDataMap at this point, so every request field must be put into the map
        // before this line; anything added later is not in the encoded bizdata.
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp.post(lifecycleOwner)
            .api(api)
            .request(object : OnHttpListener<HttpData<Void>> {
                // A failed request leaves the item, the local record and the views unchanged, and
                // it shows no message.
                override fun onHttpFail(throwable: Throwable?) {
                }

                // willLike and status are fixed before the request is sent. Nothing changes until
                // a success arrives, so two quick taps both send the same status.
                override fun onHttpSuccess(result: HttpData<Void>?) {
                    toast(if (willLike) "已点赞" else "已取消点赞")
                    setLiked(itemData, willLike)
                    itemData.is_like = status
                    likeLayout?.isSelected = willLike
                    // For example, with a count of 5 on a liked item, a successful unlike gives 4.
                    // This line sets the text directly, so a count of 0 shows "0" here rather than
                    // bindLike's empty label until the next bind.
                    itemData.like_num = if (willLike) itemData.like_num + 1 else itemData.like_num - 1
                    likeNum?.text = itemData.like_num.toString()
                }
            })
    }

    private fun toggleCollect(itemData: FeedItemData) {
        if (UserSession.isLoggedOut()) {
            Navigator.showLoginDialog(context)
            return
        }
        // The direction follows the same rule as toggleLike, but it uses is_collect and
        // isCollected.
        val willCollect = !(itemData.is_collect == "1" || isCollected(itemData))
        val status = if (willCollect) "1" else "0"
        val api = CollectApi()
        api.bizDataMap["play_id"] = itemData.play_id
        // Unlike the like request, this one sends only play_id and status, with no play_sub_id.
        api.bizDataMap["status"] = status
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp.post(lifecycleOwner)
            .api(api)
            .request(object : OnHttpListener<HttpData<Void>> {
                override fun onHttpFail(throwable: Throwable?) {
                }

                override fun onHttpSuccess(result: HttpData<Void>?) {
                    toast(if (willCollect) "已收藏" else "已取消收藏")
                    setCollected(itemData, willCollect)
                    itemData.is_collect = status
                    collectLayout?.isSelected = willCollect
                    // For example, a count of 2 becomes 3 after a successful collect and 1 after a
                    // successful uncollect.
                    itemData.collect_num = if (willCollect) itemData.collect_num + 1 else itemData.collect_num - 1
                    collectNum?.text = itemData.collect_num.toString()
                }
            })
    }

    /**
     * In this holder, only the detail entrance calls clickEpisodeEntrance, and bindEpisodeDetail
     * shows that entrance only when the context is a PlayActivity.
     */
    interface EpisodeActionListener {
        fun clickEpisodeEntrance()
        fun clickEpisodeItem(position: Int)
    }
}
