/*
 * Shows feed items in a recycler view and opens the tapped item's link. initView creates the
 * adapter, registers this fragment as its click listener and attaches it to the list. initData
 * calls refreshFeedData, which resets a pull counter and asks the adapter to redraw.
 */
package com.hjq.demo.ui.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.base.BaseListener
import app.home.adapter.HomeFeedAdapter
import app.util.Navigator

import com.hjq.demo.app.AppActivity
import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.http.api.FeedItemData
import com.hjq.widget.layout.WrapRecyclerView

import com.xlkj.xldj.R

import log.Logger

class EpisodeTabFragment(private var data: FeedItemData?=null) : TitleBarFragment<AppActivity>(),BaseListener.OnItemClickListener {
    private val feedRv : WrapRecyclerView? by lazy { findViewById(R.id.feed_rv) }
    private var homeFeedAdapter: HomeFeedAdapter? = null

    private var feedData:List<FeedItemData>?=null

    private var mPullNum = 0

    override fun getLayoutId(): Int {
        return R.layout.episode_tab_fragment
    }

    override fun initView() {
        // The `!!` throws if no activity is attached when initView runs.
        homeFeedAdapter = HomeFeedAdapter(this.attachActivity!!)
        homeFeedAdapter?.setOnItemClickListener(this)
        feedRv?.setAdapter(homeFeedAdapter)
    }

    override fun initData() {
        refreshFeedData()
    }

    companion object{
        fun newInstance(data: FeedItemData? = null): EpisodeTabFragment {
            return EpisodeTabFragment(data)
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // itemData is null while the adapter has not been created, and is passed on to Navigator
        // unchanged.
        val itemData = homeFeedAdapter?.getItem(position)
        Navigator.jumpByLink(context,itemData)
    }

     private fun refreshFeedData(){
         Logger.log("refreshFeedData")

          // Resetting and then incrementing leaves mPullNum at 1 after every refresh.
          mPullNum = 0

         mPullNum++

         homeFeedAdapter?.notifyDataSetChanged()
     }
}
