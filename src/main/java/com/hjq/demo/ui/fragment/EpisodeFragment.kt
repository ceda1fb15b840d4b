/*
 * Builds a channel tab strip and a ViewPager with one ChannelFeedFragment per channel, and keeps
 * the two in step. A tapped tab sets the pager's page, and a page change scrolls the strip to that
 * tab and selects it. The channel list comes from HomeChannelApi. If that request fails, the
 * defaults from ChannelCache are used instead. In both cases tabs and pages are appended in the
 * same order, so each tab position matches its page index. The response fills the adapters that
 * initNavTabView creates, so initView has to run first.
 */
package com.hjq.demo.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.AppPagerAdapter
import app.eventbus.AutoRegister
import app.eventbus.MessageEvent
import com.hjq.demo.app.AppFragment
import com.hjq.demo.app.TitleBarFragment
import app.core.client.data.ChannelCache
import com.hjq.demo.http.api.ChannelBean
import com.hjq.demo.http.api.HomeChannelApi
import com.hjq.demo.http.model.HttpListData
import com.hjq.demo.ui.activity.MainActivity
import app.home.adapter.TabAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.xlkj.xldj.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

@AutoRegister
class EpisodeFragment : TitleBarFragment<MainActivity>(), TabAdapter.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {

    private val tabRv: RecyclerView? by lazy {
        findViewById(R.id.rv_home_tab)
    }

    private val viewPager: ViewPager? by lazy {
        findViewById(R.id.vp_main_pager)
    }

    /**
     * Starts empty, so initNavTabView adds no pages; the channel list is stored here when the
     * request completes.
     */
    private var tabData: List<ChannelBean?>? = ArrayList()

    private var tabAdapter: TabAdapter? = null
    private var pagerAdapter: AppPagerAdapter<AppFragment<*>>? = null

    override fun getLayoutId(): Int = R.layout.home_fragment

    override fun initView() {
        initNavTabView()
    }

    override fun initData() {
        loadHomeTabData()
    }

    /**
     * Detaches the pager adapter and both listeners when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter?.setOnTabSelectedListener(null)
    }

    private fun initNavTabView() {
        pagerAdapter = AppPagerAdapter<AppFragment<*>>(this).apply {
            tabData?.forEach {
                addFragment(ChannelFeedFragment.create(it), it?.name)
            }
        }
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)

        tabAdapter = TabAdapter(attachActivity!!, TabAdapter.DEFAULT_MODE, false)
            .also {
                it.setOnTabSelectedListener(this)
                tabRv?.adapter = it
            }
    }

    /**
     * Moves the pager to the tapped tab; onPageSelected then updates the tab selection.
     */
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Scrolls the strip so the tab is in view and marks it selected, whether the page changed by a
     * swipe or through onTabSelected.
     */
    override fun onPageSelected(position: Int) {
        tabRv?.layoutManager?.scrollToPosition(position)

        tabAdapter?.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun loadHomeTabData() {
        EasyHttp
            .post(this)
            .api(HomeChannelApi())
            .request(object : OnHttpListener<HttpListData<ChannelBean>> {
                override fun onHttpFail(e: Throwable) {
                    // Falls back to the default channels so the screen still gets tabs and pages.
                    tabData = ChannelCache.getDefaultList()
                    tabData?.forEach {
                        tabAdapter?.addItem(it?.name)
                    }
                    pagerAdapter?.run {
                        tabData?.forEach {
                            addFragment(
                                ChannelFeedFragment.create(it),
                                it?.name
                            )
                        }
                    }
                    // The pager is told about the new pages only after all of them have been
                    // added.
                    pagerAdapter?.notifyDataSetChanged()
                }

                override fun onHttpSuccess(data: HttpListData<ChannelBean>) {
                    // A null list leaves tabData null, and the screen then shows no tabs or pages.
                    tabData = data.data?.list
                    tabData?.forEach {
                        tabAdapter?.addItem(it?.name)
                    }
                    pagerAdapter?.run {
                        tabData?.forEach {
                            addFragment(
                                ChannelFeedFragment.create(it),
                                it?.name
                            )
                        }
                    }
                    pagerAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Receives sticky MessageEvents on the main thread and logs each one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        Timber.d("onMessageEvent $event")
        when (event.code) {
            else -> {
            }
        }
    }
}
