/*
 * Shows one channel's feed in a pull-to-refresh list and opens a tapped item through Navigator.
 * initView wires the adapter and the refresh layout, then initData runs a first refresh; later
 * pulls call back into onRefresh and onLoadMore. Both request paths fill a HomeFeedApi map with
 * action, channel id and mPullNum, encode it as the payload, and on success update the shared
 * adapter and mPullNum before ending the layout's animation. A refresh resets mPullNum and
 * replaces the list, while a load more appends to it.
 */
package com.hjq.demo.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListener
import app.home.adapter.HomeFeedAdapter
import app.util.Navigator
import app.util.ObjectUtils
import app.util.Signer
import com.alibaba.fastjson.JSON
import com.hjq.demo.app.AppActivity
import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.http.api.ACTION
import com.hjq.demo.http.api.ChannelBean
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.api.HomeFeedApi
import com.hjq.demo.http.model.HttpListData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.xlkj.xldj.R
import timber.log.Timber

/**
 * When mChannelBean is null, every request sends a null channelid.
 */
class ChannelFeedFragment(private var mChannelBean: ChannelBean? = null) :
    TitleBarFragment<AppActivity?>(), OnRefreshLoadMoreListener, BaseListener.OnItemClickListener {

    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById<SmartRefreshLayout>(R.id.feed_refresh_layout)
    }
    private val feedRv: WrapRecyclerView? by lazy {
        findViewById<WrapRecyclerView>(R.id.feed_rv)
    }

    /**
     * Counts the non-empty pages received since the last refresh and is sent as pullnum. For
     * example, a refresh sends 0, the first load more sends 1 and the next sends 2.
     */
    var mPullNum = 0
    private var homeFeedAdapter: HomeFeedAdapter? = null
    private var feedData: MutableList<FeedItemData?>? = null

    private fun refreshFeedData(refreshLayout: RefreshLayout?) {
        Timber.d("refreshFeedData")
        // The reset happens before the request, so mPullNum stays 0 even if the refresh then
        // fails.
        mPullNum = 0
        val homeFeedApi = HomeFeedApi().apply {
            bizDataMap["action"] = ACTION.ACTION_REFRESH
            bizDataMap["channelid"] = mChannelBean?.id
            bizDataMap["pullnum"] = mPullNum

            // The request carries the parameters as encrypted JSON. Only the JSON snapshot taken
            // here is encrypted, so params set after this point are not sent.
            bizdata = Signer.encodeParams(JSON.toJSONString(bizDataMap))
        }
        EasyHttp.post(this).api(homeFeedApi).request(object : OnHttpListener<HttpListData<FeedItemData?>> {
            override fun onHttpSuccess(data: HttpListData<FeedItemData?>) {
                val list = data.data?.list
                // An empty or missing list keeps the current items and reports the refresh as
                // unsuccessful.
                if (ObjectUtils.isEmpty(list)) {
                    refreshLayout?.finishRefresh(false)
                    return
                }

                // Only a non-empty refresh moves mPullNum to 1, so the next load more asks for
                // pull 1.
                mPullNum++
                homeFeedAdapter?.apply {
                    clearData()
                    setData(list)
                }
                refreshLayout?.finishRefresh(true)
            }

            override fun onHttpFail(e: Throwable) {
                refreshLayout?.finishRefresh(false)
            }
        })
    }

    private fun loadMoreFeedData(refreshLayout: RefreshLayout?) {
        Timber.d("loadMoreFeedData")
        val homeFeedApi = HomeFeedApi().apply {
            bizDataMap["action"] = ACTION.ACTION_MORE
            bizDataMap["channelid"] = mChannelBean?.id
            bizDataMap["pullnum"] = mPullNum

            bizdata = Signer.encodeParams(JSON.toJSONString(bizDataMap))
        }
        EasyHttp.post(this).api(homeFeedApi).request(object : OnHttpListener<HttpListData<FeedItemData?>?> {
            override fun onHttpSuccess(result: HttpListData<FeedItemData?>?) {
                val data = result?.data
                val list = data?.list
                // An empty page leaves mPullNum unchanged, so the next load more sends the same
                // pullnum again.
                if (ObjectUtils.isNotEmpty(list)) {
                    mPullNum++
                }
                // The adapter is updated even when the list is empty or null; load more stays
                // enabled only while the adapter's itemCount is at least 100.
                homeFeedAdapter?.apply {
                    addData(list)
                    refreshLayout?.setEnableLoadMore(itemCount >= 100)
                    // This follows the server's last-page flag; a null data counts as not the last
                    // page.
                    refreshLayout?.setNoMoreData(data?.isLastPage() == true)
                }
                refreshLayout?.finishLoadMore(true)
            }

            override fun onHttpFail(throwable: Throwable?) {
                // A failure only stops the footer animation; the items and mPullNum are unchanged,
                // so a retry sends the same pullnum.
                refreshLayout?.finishLoadMore(false)
            }
        })
    }

    companion object {
        fun create(channelBean: ChannelBean? = null): ChannelFeedFragment {
            return ChannelFeedFragment(channelBean)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.channel_feed_fragment
    }

    override fun initView() {
        // The !! throws if attachActivity is null, so initView relies on the fragment being
        // attached to an activity.
        homeFeedAdapter = HomeFeedAdapter(attachActivity!!)
        homeFeedAdapter?.setOnItemClickListener(this)
        feedRv?.adapter = homeFeedAdapter
        refreshLayout?.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // The layout comes from a lazy lookup and may be null, in which case the finish calls are
        // skipped through the safe calls.
        refreshFeedData(refreshLayout)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The item at position, which may be null, is passed straight to Navigator.jumpByLink
        // along with the context.
        val itemData = homeFeedAdapter?.getItem(position)
        Navigator.jumpByLink(context, itemData)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        Timber.d("onLoadMore")
        loadMoreFeedData(refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        Timber.d("onRefresh")
        refreshFeedData(refreshLayout)
    }

}
