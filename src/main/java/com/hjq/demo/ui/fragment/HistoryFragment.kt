/*
 * Shows the user's history feed in a pull-to-refresh list and lets the user delete entries on the
 * server. The list is fetched when the fragment first shows, on every later resume and on each
 * pull. A title-bar toggle switches delete mode, and while it is on a row tap deletes that entry
 * instead of navigating. The toggle's selected state, isDeleteMode, the adapter's edit mode and
 * the title bar's left view are kept in step by the toggle handler and by the reset after the last
 * row is deleted.
 */
package com.hjq.demo.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import app.config.toast.StatusPage
import app.home.adapter.HistoryAdapter
import app.util.Navigator
import app.util.ObjectUtils
import app.util.Signer
import app.util.makeGone
import app.util.makeVisible
import app.util.setVisibleIf

import app.base.BaseListener

import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.api.HistoryDeleteApi
import com.hjq.demo.http.api.HistoryListApi
import com.hjq.demo.http.model.HttpData
import com.hjq.demo.http.model.HttpListData
import com.hjq.demo.ui.activity.HistoryActivity
import com.hjq.demo.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xlkj.xldj.R

import log.Logger

class HistoryFragment : TitleBarFragment<HistoryActivity>(),
                        StatusPage,
                        OnRefreshListener,
                        BaseListener.OnItemClickListener {

    companion object {

        fun create(): HistoryFragment {
            return HistoryFragment()
        }
    }



    private val statusView by lazy { findViewById<StatusLayout>(R.id.history_status_layout) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.history_refresh_layout) }
    private val rv by lazy { findViewById<WrapRecyclerView>(R.id.history_rv) }
    /**
     * Its selected state mirrors delete mode, and it is visible only while the last fetched list
     * was non-empty.
     */
    internal val topDeleteView by lazy { findViewById<AppCompatImageView>(R.id.history_top_delete_view) }
    internal var adapter: HistoryAdapter? = null
    /**
     * Decides whether a row tap deletes the entry or opens its link.
     */
    internal var isDeleteMode = false;
    private var historyData: List<FeedItemData>? = null
    /**
     * Reset to 0 when each refresh starts and raised once when a non-empty list arrives, so after
     * a refresh it is 0 or 1.
     */
    private var mPullNum = 0

    override fun getLayoutId(): Int {
        return R.layout.history_fragment
    }

    override fun initView() {
        setOnClickListener(topDeleteView)

        // The !! throws if no activity is attached when the view is set up.
        adapter = HistoryAdapter(attachActivity!!)
        adapter?.setOnItemClickListener(this)
        rv?.adapter = adapter
        refreshLayout?.setOnRefreshListener(this)
        // Only pull-down is offered, since refreshFeedData replaces the whole list each time.
        refreshLayout?.setEnableLoadMore(false)
    }

    override fun initData() {}

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        // Only the first resume shows the loading page; later refreshes run behind the content
        // already shown.
        if (first) {
            showLoading()
        }
        refreshFeedData(refreshLayout)
    }

    override fun onActivityResume() {
        super.onActivityResume()
        refreshFeedData(refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Logger.d("onRefresh")
        refreshFeedData(refreshLayout)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The item can be null, and deleteItem ignores a null item.
        val item: FeedItemData? = adapter?.getItem(position)
        if (isDeleteMode) {
            deleteItem(item, position)
        } else {
            Navigator.jumpByLink(context, item)
        }

    }

    override fun onClick(view: View) {
        if (view == topDeleteView) {
            clickTopDeleteView()
        }
    }

    // Toggles delete mode based on the button's current selected state
    private fun clickTopDeleteView() {
        // The button's selected state is the source of truth and is read before it is inverted, so
        // a deselected button turns delete mode on.
        isDeleteMode = topDeleteView?.isSelected == true
        isDeleteMode = !isDeleteMode
        Logger.d("deleteView " + this + " " + isDeleteMode)
        topDeleteView?.isSelected = isDeleteMode
        // The title bar's left view is hidden while delete mode is on.
        titleBar?.leftView?.setVisibleIf(!isDeleteMode)
        adapter?.setEditMode(isDeleteMode)
        // A full rebind lets every visible row switch its edit display.
        adapter?.notifyDataSetChanged()
    }

    private fun deleteItem(item: FeedItemData?, position: Int) {
        if (item == null) {
            return
        }

        val request = HistoryDeleteApi()
        request.bizDataMap.put("id", item.id)
        // The id map is serialized to JSON and encoded by Signer into bizdata, which is what the
        // request carries.
        request.bizdata = Signer.encodeParams(JSON.toJSONString(request.bizDataMap))

        EasyHttp.post(this)
            .api(request)
            .request(object : OnHttpListener<HttpData<Void?>> {
                override fun onHttpSuccess(result: HttpData<Void?>) {
                    Logger.d("history delete success, " + position + ", " + item)
                    // The row is removed only after the server confirms, from where the item is
                    // now, since an earlier removal may have moved it since the tap.
                    val index = adapter?.getData()?.indexOfFirst { it === item } ?: -1
                    if (index >= 0) adapter?.removeItem(index)
                    // When the last row is gone, the state is reset to match delete mode turned
                    // off, and the toggle is hidden because nothing is left to delete.
                    if (adapter?.itemCount == 0) {
                        showEmpty()
                        isDeleteMode = false
                        topDeleteView?.isSelected = false
                        adapter?.setEditMode(false)
                        titleBar?.leftView?.makeVisible()
                        topDeleteView?.makeGone()

                    }

                }

                override fun onHttpFail(throwable: Throwable) {
                    // On failure the row stays and the user gets no message.
                    Logger.w("history delete fail, " + item)
                }
            })
    }

    internal fun refreshFeedData(refreshLayout: RefreshLayout?) {
        Logger.d("refreshFeedData")
        mPullNum = 0

        val request = HistoryListApi()

        EasyHttp.post(this)
            .api(request)
            .request(object : OnHttpListener<HttpListData<FeedItemData>> {
                override fun onHttpSuccess(data: HttpListData<FeedItemData>) {
                    // A missing data is handled the same as a missing list.
                    val list: List<FeedItemData>? = data.data?.list
                    // This keeps the last response as it came back, null included.
                    historyData =list;
                    topDeleteView?.setVisibleIf(ObjectUtils.isNotEmpty(list))
                    // The adapter is cleared before branching, so an empty response also removes
                    // stale rows.
                    adapter?.clearData()
                    if (ObjectUtils.isEmpty(list)) {
                        // An empty result finishes the refresh as unsuccessful and shows the empty
                        // page.
                        refreshLayout?.finishRefresh(false)
                        showEmpty()
                    } else {
                        mPullNum++
                        adapter?.addData(list)
                        showComplete()
                        refreshLayout?.finishRefresh(true)
                    }
                }

                override fun onHttpFail(e: Throwable) {
                    // The retry action shows loading again and repeats the fetch with the same
                    // refresh layout.
                    showError {
                        showLoading()
                        refreshFeedData(refreshLayout)
                    }
                    refreshLayout?.finishRefresh(false)
                }
            })
    }

    /**
     * The status-page calls (loading, empty, complete, error) draw into this layout.
     */
    override fun getStatusLayout(): StatusLayout? {
        return statusView
    }
}
