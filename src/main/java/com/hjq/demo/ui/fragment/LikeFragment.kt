/*
 * Shows a paged list of liked feed items with pull-to-refresh, load-more and a delete mode.
 * refreshFeedData resets the page counter, fetches the first page and replaces the adapter data.
 * loadMoreFeedData fetches the page in mPageNum and appends it. Both build their request the same
 * way: bizDataMap is serialized with fastjson and encoded by Signer into bizdata. The top delete
 * view toggles delete mode, and in that mode an item tap sends a like request with status "0"
 * instead of navigating.
 */
package com.hjq.demo.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.alibaba.fastjson.JSON
import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.http.api.BaseApi
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.api.LikeApi
import com.hjq.demo.http.api.LikeListApi
import com.hjq.demo.http.model.HttpData
import com.hjq.demo.http.model.HttpListData
import com.hjq.demo.ui.activity.LikeActivity
import com.hjq.demo.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xlkj.xldj.R
import app.config.toast.StatusPage
import app.home.adapter.LikeAdapter
import app.util.ObjectUtils
import app.util.Navigator
import app.util.Signer
import app.util.makeGone
import app.util.makeVisible
import app.util.setVisibleIf
import log.Logger

class LikeFragment : TitleBarFragment<LikeActivity>(), StatusPage, OnRefreshLoadMoreListener,
    BaseListener.OnItemClickListener {

    /**
     * Next page to request. A refresh sets it to 1, sends page 1 and moves it to 2 when rows
     * arrive, so the next load-more asks for page 2.
     */
    private var mPageNum = 1

    companion object {
        fun create(): LikeFragment {
            return LikeFragment()
        }
    }

    private val topDeleteView: AppCompatImageView? by lazy {
        findViewById(R.id.like_top_delete_view)
    }

    private val statusView: StatusLayout? by lazy {
        findViewById(R.id.like_status_layout)
    }

    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.like_refresh_layout)
    }

    private val rv: WrapRecyclerView? by lazy {
        findViewById(R.id.like_rv)
    }

    private var adapter: LikeAdapter? = null

    private var isDeleteMode: Boolean = false

    private var likeData: MutableList<FeedItemData>? = null

    override fun getLayoutId(): Int {
        return R.layout.like_fragment
    }

    override fun getStatusLayout(): StatusLayout? {
        return statusView
    }

    override fun initView() {
        setOnClickListener(topDeleteView)
        adapter = LikeAdapter(attachActivity!!)
        adapter?.setOnItemClickListener(this)
        rv?.adapter = adapter

        refreshLayout?.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        // 进入这页就直接开始刷新，不用手动触发刷新
        if (first) {
            showLoading()
        }
        // The refresh runs on every resume. Only the first resume shows the loading state, so
        // later returns refresh behind the content already on screen.
        refreshFeedData(refreshLayout)
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Returning to the host activity also reloads from page 1, which drops any pages added by
        // load-more.
        refreshFeedData(refreshLayout)
    }

    override fun onClick(view: View) {
        if (view == topDeleteView) {
            clickTopDeleteView()
            return
        }
    }

    private fun clickTopDeleteView() {
        // The view's selected state is the source of truth. If it reads false, the next line turns
        // delete mode on.
        isDeleteMode = topDeleteView?.isSelected == true
        isDeleteMode = !isDeleteMode
        Logger.debug("deleteView " + this + " " + isDeleteMode)

        topDeleteView?.isSelected = isDeleteMode
        // The title bar's left view is hidden while delete mode is on and shown again when it
        // ends.
        titleBar?.leftView?.setVisibleIf(!isDeleteMode)

        adapter?.setEditMode(isDeleteMode)
        // A full rebind makes every visible row redraw in the new edit state.
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val item = adapter?.getItem(position)

        if (isDeleteMode) {
            deleteItem(item, position)
            return
        }

        // Outside delete mode, a tap navigates by the item's link.
        Navigator.jumpByLink(context, item)
    }

    private fun deleteItem(item: FeedItemData?, position: Int) {
        // Without an item, no request is sent.
        item ?: return
        val api: BaseApi = LikeApi()
        api.bizDataMap["play_id"] = item.play_id
        api.bizDataMap["play_sub_id"] = item.play_sub_id
        api.bizDataMap["status"] = "0"
        // bizdata is a snapshot of the map taken at this point, so entries must be added before
        // this line to be sent.
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp.post(this)
            .api(api)
            .request(object : OnHttpListener<HttpData<Void?>> {

                override fun onHttpSuccess(result: HttpData<Void?>?) {
                    Logger.debug("like delete success, $position, $item")
                    // The item is looked up again when the reply arrives, since an earlier removal
                    // may have moved it since the tap.
                    val index = adapter?.getData()?.indexOfFirst { it === item } ?: -1
                    if (index >= 0) adapter?.removeItem(index)
                    // When itemCount is 0 after this removal, the page shows the empty state,
                    // leaves delete mode, restores the title bar's left view and hides the delete
                    // button.
                    if (adapter?.itemCount == 0) {
                        showEmpty()
                        isDeleteMode = false
                        topDeleteView?.isSelected = false
                        adapter?.setEditMode(false)
                        titleBar?.leftView?.makeVisible()
                        topDeleteView?.makeGone()
                    }
                }

                override fun onHttpFail(e: Throwable?) {
                    // On failure the row stays in the list and delete mode is unchanged.
                    Logger.error("like delete fail, $item")
                }
            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        Logger.debug("onLoadMore")

        loadMoreFeedData(refreshLayout)
    }

    private fun loadMoreFeedData(refreshLayout: RefreshLayout?) {
        Logger.debug("loadMoreFeedData")
        val api: BaseApi = LikeListApi()
        api.bizDataMap["page"] = mPageNum
        api.bizDataMap["pageSize"] = "20"
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp.post(this)
            .api(api)
            .request(object : OnHttpListener<HttpListData<FeedItemData>?> {

                override fun onHttpSuccess(result: HttpListData<FeedItemData>?) {

                    val list = result?.data?.list
                    // If the result or its data is null, this falls back to false, so load-more
                    // stays enabled.
                    val finish = result?.data?.isLastPage() ?: false

                    adapter?.setLastPage(finish)
                    // Once the last page arrives, setNoMoreData(true) stops further load-more
                    // triggers until a refresh.
                    refreshLayout?.setNoMoreData(finish)

                    // An empty page does not advance mPageNum, so the next load-more asks for the
                    // same page again.
                    if (ObjectUtils.isNotEmpty(list)) {
                        mPageNum++
                        adapter?.addData(list)
                    }
                    // Loading is finished as a success even when the page was empty.
                    refreshLayout?.finishLoadMore(true)
                }

                override fun onHttpFail(e: Throwable?) {
                    // mPageNum is unchanged on failure, so the next pull retries the same page.
                    refreshLayout?.finishLoadMore(false)
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Logger.debug("onRefresh")

        refreshFeedData(refreshLayout)
    }

    private fun refreshFeedData(refreshLayout: RefreshLayout?) {
        Logger.debug("refreshFeedData")
        // Reset before the map is filled, so this request always asks for page 1.
        mPageNum = 1
        val api: BaseApi = LikeListApi()
        api.bizDataMap["page"] = mPageNum
        api.bizDataMap["pageSize"] = "20"
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp.post(this)
            .api(api)
            .request(object : OnHttpListener<HttpListData<FeedItemData>?> {

                override fun onHttpSuccess(result: HttpListData<FeedItemData>?) {
                    val list = result?.data?.list
                    // The delete button is shown only when the first page has rows. Delete mode
                    // itself is not reset here.
                    topDeleteView?.setVisibleIf(ObjectUtils.isNotEmpty(list))
                    // The old rows are cleared before the result is checked, so an empty reply
                    // leaves no rows behind the empty state.
                    adapter?.clearData()

                    if (ObjectUtils.isEmpty(list)) {
                        showEmpty()
                        // An empty first page ends the refresh as unsuccessful, the same as a
                        // failed request.
                        refreshLayout?.finishRefresh(false)
                    } else {
                        mPageNum++
                        adapter?.setData(list)
                        showComplete()
                        refreshLayout?.finishRefresh(true)
                    }
                }

                override fun onHttpFail(e: Throwable?) {
                    // Retry shows the loading state again before reloading
                    showError {
                        showLoading()
                        refreshFeedData(refreshLayout)
                    }
                    // The refresh indicator is stopped at once, while the error state waits for
                    // the user's retry.
                    refreshLayout?.finishRefresh(false)
                }
            })
    }

}
