/*
 * Shows a vertical ViewPager2 of video feed items and plays only the page currently selected. When
 * hosted by PlayActivity it loads one drama's episode list by the ids taken from that activity and
 * jumps to the matching episode; otherwise it acts as a recommend tab and reloads the recommended
 * feed each time the fragment resumes. Selecting a page updates curItem and curPosition, then
 * playItem starts that page's player and pauses the others; when a player reports back through
 * onPlayStart, a play history is sent. Failed or empty loads show an error page whose retry
 * repeats the load that fits the host.
 */
package com.hjq.demo.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseDialog
import app.annotation.ApiAnnotation
import app.config.toast.StatusPage
import app.home.adapter.VideoFeedAdapter
import app.core.main.ui.dialog.episode.EpisodeDialog
import app.util.ObjectUtils
import app.util.Signer
import app.util.isVisible
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.hjq.demo.app.AppActivity
import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.http.api.BaseApi
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.api.HistorySendApi
import com.hjq.demo.http.api.PlayDetailApi
import com.hjq.demo.http.api.RecommendFeedApi
import com.hjq.demo.http.model.HttpData
import com.hjq.demo.http.model.HttpListData
import com.hjq.demo.ui.activity.PlayActivity
import com.hjq.demo.ui.holder.PlayFragmentVideoItemViewHolder
import com.hjq.demo.widget.PlayerView
import com.hjq.demo.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.view.SmartTextView
import com.xlkj.xldj.R
import timber.log.Timber

/** 剧集详情播放页 */
class PlayFragment : TitleBarFragment<AppActivity>(), StatusPage, PlayerView.PlayerListener,
    PlayFragmentVideoItemViewHolder.EpisodeActionListener {

    /**
     * Views resolve lazily on first access and are nullable, so every use goes through a safe
     * call.
     */
    private val statusView: StatusLayout? by lazy { findViewById(R.id.play_status_layout) }
    private val recommendTopLayout: View? by lazy { findViewById(R.id.recommend_top_layout) }
    private val episodeSubNameView: SmartTextView? by lazy { findViewById(R.id.play_top_episode_sub_name) }
    private val viewPager2: ViewPager2? by lazy { findViewById(R.id.play_view_pager2) }

    private var playData: FeedItemData? = null
    /**
     * Holds the whole detail response: its play_list backs the pager, and the object itself is
     * handed to the episode dialog.
     */
    private var episodeData: FeedItemData? = null

    /**
     * Identify the episode to open; both are copied from PlayActivity, sent in the detail request
     * and used to pick the starting page.
     */
    private var playId: String? = null
    private var playSubId: String? = null

    private var viewPager2Adapter: VideoFeedAdapter? = null
    /**
     * Indexes in this list match adapter positions, which is what getPlayer and playItem rely on;
     * each successful load replaces it.
     */
    private var dataList: List<FeedItemData>? = ArrayList<FeedItemData>()

    /**
     * Set together only in onPageSelected; curItem is the item whose history is sent when playback
     * starts.
     */
    private var curPosition = 0
    private var curItem: FeedItemData? = null

    companion object {

        @ApiAnnotation
        fun newInstance(): PlayFragment {
            return PlayFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.play_fragment
    }

    override fun isStatusBarEnabled(): Boolean {
        return true
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    override fun getStatusLayout(): StatusLayout? {
        return statusView
    }

    override fun initData() {
        // Only a PlayActivity host supplies ids; the recommend tab loads in onFragmentResume
        // instead.
        if (isPlayActivity()) {
            val activity = context as PlayActivity
            playData = activity.playData
            playId = activity.playId
            playSubId = activity.playSubId
            loadPlayDetailData()
            Timber.i(
                """initData ${this},
 bundle=$arguments,
 playId=$playId,
 playSubId=$playSubId,
 playData=$playData"""
            )
        }
    }

    override fun initView() {
        ImmersionBar.setTitleBar(attachActivity, recommendTopLayout)

        //用ViewPager2实现
        viewPager2Adapter = VideoFeedAdapter(activity, this, null, this)
        // A limit of 1 keeps the neighbouring pages bound, so their holders can still be found and
        // paused.
        viewPager2?.setOffscreenPageLimit(1)
        viewPager2?.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        viewPager2?.adapter = viewPager2Adapter
        viewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            //监听页面切换
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Timber.i("onPageSelected $position")
                curItem = dataList?.get(position)
                curPosition = position
                playItem(curPosition)
            }
        })
    }

    /**
     * ViewPager2's first child is its internal RecyclerView, so the holder is looked up by adapter
     * position there; returns null when that page is not bound or the holder is another type. For
     * example, with current page 5 and limit 1, pages 4 to 6 resolve while page 9 returns null.
     */
    private fun getPlayer(position: Int): PlayerView? {
        val view = viewPager2?.getChildAt(0)
        if (view is RecyclerView) {
            val viewHolder = view.findViewHolderForAdapterPosition(position)
            if (viewHolder is PlayFragmentVideoItemViewHolder) {
                return viewHolder.playerView
            }
        }
        return null
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        // Reloads on every resume, so the recommend tab refreshes each time it comes back.
        if (isRecommendTab()) {
            loadRecommendData()
        }
    }

    override fun onPlayStart(view: PlayerView) {
        // Plays only a view that is attached and visible, and pauses any other; the history goes
        // for curItem, the item last selected in the pager.
        if (view.isAttachedToWindow() && view.isVisible()) { //是否需要暂停
            view.start()
            sendPlayHistory(curItem);
        }
        else {
            view.pause()
        }
    }

    private fun isPlayActivity(): Boolean {
        return context is PlayActivity
    }

    private fun isRecommendTab(): Boolean {
        return isPlayActivity() == false
    }

    private fun loadPlayDetailData() {
        val api: BaseApi = PlayDetailApi()
        // The ids go into bizDataMap, which is serialized to JSON and encoded by Signer into
        // bizdata; sendPlayHistory builds its request the same way.
        api.bizDataMap.put("play_id", playId)
        api.bizDataMap.put("play_sub_id", playSubId)
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp.post(this)
            .api(api)
            .request(object : OnHttpListener<HttpData<FeedItemData?>?> {
                override fun onHttpSuccess(result: HttpData<FeedItemData?>?) {
                    episodeData = result?.data
                    // Null data or a null play_list counts as empty and leads to the retry error.
                    val dataList = episodeData?.play_list ?: emptyList()
                    if (dataList.isEmpty()) {
                        onRequestFail()
                        return
                    }
                    showComplete()
                    // The field is set before the adapter and page change, so onPageSelected reads
                    // the new list.
                    this@PlayFragment.dataList = dataList
                    viewPager2Adapter?.setFeedItems(dataList)
                    val findItem = dataList.find { item -> item.play_id == playId && item.play_sub_id == playSubId }
                    // Both ids must match. With no match, findItem is null and no element equals
                    // it, so the index is -1; the range check below then falls back to page 0.
                    var findPosition = dataList.indexOfFirst { item -> item == findItem }
                    Timber.i("loadPlayDetailData success, findPosition=$findPosition, findItem=$findItem")
                    if (findPosition !in 0..<dataList.size) {
                        findPosition = 0
                    }
                    viewPager2?.setCurrentItem(findPosition)
                }

                override fun onHttpFail(t: Throwable?) {
                    onRequestFail()
                }
            })
    }

    private fun loadRecommendData() {
        EasyHttp.post(this)
            .api(RecommendFeedApi())
            .request(object : OnHttpListener<HttpListData<FeedItemData>?> {
                override fun onHttpSuccess(result: HttpListData<FeedItemData>?) {
                    val dataList = result?.data?.list
                    if (ObjectUtils.isEmpty(dataList)) {
                        onRequestFail()
                        return
                    }
                    Timber.i("loadRecommendData success")
                    showComplete()
                    this@PlayFragment.dataList = dataList
                    viewPager2Adapter?.setFeedItems(this@PlayFragment.dataList)
                    // Always starts the refreshed feed at its first page.
                    viewPager2?.setCurrentItem(0)
                }

                override fun onHttpFail(t: Throwable?) {
                    onRequestFail()
                }
            })
    }

    private fun onRequestFail() {
        //异常情况处理
        showError(object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout) {
                if (isPlayActivity()) {
                    loadPlayDetailData()
                }
                else if (isRecommendTab()) {
                    loadRecommendData()
                }
            }
        })
    }

    /**
     * Walks every index of dataList. The selected player gets this fragment as lifecycle owner and
     * listener before start, so its onPlayStart reaches this fragment; every other resolved player
     * is paused, and unbound pages resolve to null and are skipped.
     */
    private fun playItem(position: Int) {
        val data = dataList?.get(position)
        if (data == null) {
            return
        }
        Timber.d("playItem $position $data")
        if (isPlayActivity()) {
            // The episode sub-name header is shown only in the PlayActivity host.
            episodeSubNameView?.setText(data.play_sub_name)
        }

        for ((index, _) in dataList.orEmpty().withIndex()) {
            val player = getPlayer(index)
            if (index == position) { //选中状态
                if (null != player) {
                    player.setLifecycleOwner(this)
                    player.setPlayerListener(this)
                    player.start()
                }
            } else {
                if (null != player) {
                    player.pause()
                }
            }
        }
    }

    private fun sendPlayHistory(item: FeedItemData?) {
        // A null item, e.g. when playback starts before any page was selected, sends nothing.
        if (item == null) {
            return
        }
        val api: BaseApi = HistorySendApi()
        api.bizDataMap.put("play_id", item.play_id)
        api.bizDataMap.put("play_sub_id", item.play_sub_id)
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp.post(this).api(api).request(object : OnHttpListener<HttpData<Void?>?> {
            override fun onHttpSuccess(result: HttpData<Void?>?) {
                Timber.d("history send success, $item")
            }

            override fun onHttpFail(t: Throwable?) {
                // Failure is only logged; nothing is retried.
                Timber.w("history send fail, $item")
            }
        })
    }

    override fun clickEpisodeEntrance() {
        showEpisodeDialog(episodeData)
    }

    override fun clickEpisodeItem(position: Int) {
        // Pauses the current page before jumping; onPageSelected then starts the chosen one.
        getPlayer(curPosition)?.pause()
        viewPager2?.setCurrentItem(position)
    }

    private fun showEpisodeDialog(episodeData: FeedItemData?) {
        // Returns without a dialog when the fragment has no context.
        val context = getContext() ?: return
        // Passes curPosition as the current index and this as listener, so a chosen episode comes
        // back through clickEpisodeItem; the player is paused while the dialog shows and restarted
        // on dismiss.
        EpisodeDialog(context, episodeData, curPosition, this)
            .setOnShowListener(object : BaseDialog.OnShowListener {
                override fun onShow(dialog: BaseDialog?) {
                    getPlayer(curPosition)?.pause()
                }
            })
            .setOnDismissListener(object : BaseDialog.OnDismissListener {
                override fun onDismiss(dialog: BaseDialog?) {
                    getPlayer(curPosition)?.start()
                }
            })
            .show()
    }
}
