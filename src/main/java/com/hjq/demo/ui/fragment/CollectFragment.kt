/*
 * Shows the user's collected feed items in a paged list with pull-to-refresh and load-more, and
 * lets the user switch into a delete mode where tapping a row removes it from the collection. Each
 * list request puts page and pageSize into a map, stores that map's JSON, encoded by Signer, in
 * bizdata, and posts it through EasyHttp. A refresh resets mPageNum to 1 and replaces the
 * adapter's rows. A load-more appends rows and advances mPageNum only when a page comes back with
 * items. onItemClick sends a tap to deleteItem in delete mode and to Navigator otherwise; a delete
 * that empties the list shows the empty state and leaves delete mode.
 */
package com.hjq.demo.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import app.base.BaseListener
import app.config.toast.StatusPage
import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.http.api.CollectApi
import com.hjq.demo.http.api.CollectListApi
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.model.HttpData
import com.hjq.demo.http.model.HttpListData
import com.hjq.demo.ui.activity.CollectActivity
import app.home.adapter.FeedAdapter
import app.util.Signer
import app.util.Navigator
import app.util.ObjectUtils
import app.util.makeGone
import app.util.setVisibleIf
import app.util.makeVisible
import com.hjq.demo.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.xlkj.xldj.R
import timber.log.Timber

class CollectFragment:TitleBarFragment<CollectActivity>(),StatusPage, OnRefreshLoadMoreListener, BaseListener.OnItemClickListener {

    companion object {

        fun create() = CollectFragment()
    }

    private val topDeleteView: AppCompatImageView? by lazy {
        findViewById(R.id.collect_top_delete_view)
    }

    private val statusView: StatusLayout? by lazy {
        findViewById(R.id.collect_status_layout)
    }

    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.collect_refresh_layout)
    }

    private val rv: WrapRecyclerView? by lazy {
        findViewById(R.id.collect_rv)
    }

    private var collectData: MutableList<FeedItemData>? = null

    /**
     * Next page number to request. It is set to 1 before each refresh and advanced by one after
     * each page that returned items, so after a refresh that loaded page 1 it holds 2 for the
     * first load-more.
     */
    private var mPageNum = 1

    private var adapter: FeedAdapter? = null

    /**
     * True while taps delete rows instead of opening them; kept in step with topDeleteView's
     * selected state and the adapter's edit mode.
     */
    private var isDeleteMode = false

    /**
     * Toggles delete mode from the icon's current selected state, not from isDeleteMode. It hides
     * the title bar's left view while deleting and redraws every row so the adapter's edit mode
     * shows.
     */
    private fun clickTopDeleteView() {
        isDeleteMode = !(topDeleteView?.isSelected ?: false)
        Timber.d("deleteView $this $isDeleteMode")
        topDeleteView?.isSelected = isDeleteMode
        titleBar?.leftView?.setVisibleIf(!isDeleteMode)
        adapter?.setEditMode(isDeleteMode)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Sends a collect request with status "0" for the item's play_id; a null item sends nothing.
     * The list changes only after the server reports success, and a failure is only logged.
     */
    private fun deleteItem(item: FeedItemData?, position: Int) {
        item ?: return
        val api = CollectApi().apply {
            bizDataMap["play_id"] = item.play_id
            bizDataMap["status"] = "0"
        }
        // The request parameters are sent as an encoded JSON payload
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))

        EasyHttp
            .post(this)
            .api(api)
            .request(object : OnHttpListener<HttpData<Void>> {
                override fun onHttpFail(e: Throwable?) {
                    Timber.w("collect delete fail, $item")
                }

                override fun onHttpSuccess(data: HttpData<Void>?) {
                    Timber.d("collect delete success, $position, $item")
                    // Removes the item's row where it is now, since an earlier removal may have
                    // moved it since the tap.
                    val index = adapter?.getData()?.indexOfFirst { it === item } ?: -1
                    if (index >= 0) adapter?.remove(index)
                    // When the last row goes, the screen leaves delete mode the same way
                    // clickTopDeleteView does, and also hides the delete icon because nothing is
                    // left to delete.
                    if (adapter?.itemCount == 0) {
                        showEmpty()
                        isDeleteMode = false
                        topDeleteView?.isSelected = false
                        adapter?.setEditMode(false)
                        titleBar?.leftView?.makeVisible()
                        topDeleteView?.makeGone()
                    }

                }
            })
    }

    /**
     * Requests page mPageNum with 20 items per page and appends the results. The adapter and the
     * refresh layout are both told whether this was the last page, so load-more stops there.
     */
    private fun loadMoreFeedData(refreshLayout: RefreshLayout?) {
        Timber.d("loadMoreFeedData")
        val api = CollectListApi().apply {
            bizDataMap["page"] = mPageNum
            bizDataMap["pageSize"] = "20"
        }
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp
            .post(this)
            .api(api)
            .request(object : OnHttpListener<HttpListData<FeedItemData>> {
                override fun onHttpFail(e: Throwable) {
                    refreshLayout?.finishLoadMore(false)
                }

                override fun onHttpSuccess(data: HttpListData<FeedItemData>?) {
                    val page = data?.data
                    val list = page?.list
                    val noMore = page?.isLastPage() ?: false
                    adapter?.setLastPage(noMore)
                    refreshLayout?.setNoMoreData(noMore)
                    // An empty page leaves mPageNum unchanged, so the next load-more asks for the
                    // same page again.
                    if (ObjectUtils.isNotEmpty(list)) {
                        mPageNum++
                        adapter?.addData(list)
                    }

                    refreshLayout?.finishLoadMore(true)
                }
            })
    }

    /**
     * Reloads from page 1 and replaces all rows. On failure it shows the error status, whose retry
     * shows loading and calls this method again with the same refresh layout.
     */
    private fun refreshFeedData(refreshLayout: RefreshLayout?) {
        Timber.d("refreshFeedData")
        mPageNum = 1
        val api = CollectListApi().apply {
            bizDataMap["page"] = mPageNum
            bizDataMap["pageSize"] = "20"
        }
        api.bizdata = Signer.encodeParams(JSON.toJSONString(api.bizDataMap))
        EasyHttp
            .post(this)
            .api(api)
            .request(object : OnHttpListener<HttpListData<FeedItemData>> {
                override fun onHttpFail(e: Throwable) {
                    showError {
                        showLoading()
                        refreshFeedData(refreshLayout)
                    }
                    refreshLayout?.finishRefresh(false)
                }

                override fun onHttpSuccess(data: HttpListData<FeedItemData>?) {
                    val list = data?.data?.list
                    // The delete icon is shown only when the first page has items.
                    topDeleteView?.setVisibleIf(ObjectUtils.isNotEmpty(list))

                    adapter?.clearData()
                    if (ObjectUtils.isEmpty(list)) {
                        showEmpty()
                        refreshLayout?.finishRefresh(false)
                        return
                    }
                    // After a successful refresh mPageNum becomes 2, the page the next load-more
                    // asks for.
                    mPageNum++
                    adapter?.setData(list)
                    showComplete()
                    refreshLayout?.finishRefresh(true)
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.collect_fragment

    override fun initView() {
        setOnClickListener(topDeleteView)

        // attachActivity must be non-null here, or the !! throws.
        adapter = FeedAdapter(attachActivity!!)
        adapter?.let {
            it.setOnItemClickListener(this)
            rv?.adapter = it
        }
        refreshLayout?.setOnRefreshLoadMoreListener(this)

    }

    override fun initData() {}

    /**
     * Refreshes the list every time the host activity resumes.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        refreshFeedData(refreshLayout)
    }

    override fun onClick(view: View) {
        when (view) {
            topDeleteView -> clickTopDeleteView()
            else -> {
            }
        }
    }

    /**
     * Shows the loading status only on the first resume; later resumes refresh while the current
     * content stays on screen.
     */
    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        if (first) {
            showLoading()
        }
        refreshFeedData(refreshLayout)
    }

    override fun getStatusLayout(): StatusLayout? = statusView

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        Timber.d("onLoadMore")
        loadMoreFeedData(refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Timber.d("onRefresh")
        refreshFeedData(refreshLayout)
    }

    /**
     * The tap's position is passed on to deleteItem for its log; the row is found again by
     * identity once the request succeeds.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val data = adapter?.getItem(position)
        // In delete mode a tap removes the row instead of navigating with it.
        if (isDeleteMode) {
            deleteItem(data, position)
        } else {
            Navigator.jumpByLink(context, data)
        }
    }
}
