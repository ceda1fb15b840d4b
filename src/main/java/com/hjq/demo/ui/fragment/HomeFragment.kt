/*
 * Runs the home screen: a top bar with avatar, level and coin balance, a strip of history items,
 * and a channel tab list kept in step with a ViewPager of per-channel feed fragments. initView
 * builds empty tab and pager adapters, and initData requests the channel list, falling back to
 * ChannelCache on failure, then appends one tab and one page per channel. Every resume requests
 * history and user data again, and their responses redraw the history strip and top bar. A tab tap
 * moves the pager, and a page change moves the tab selection back. Collapsing-toolbar scrim
 * changes switch the toolbar background.
 */
package com.hjq.demo.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.base.AppPagerAdapter
import app.base.BaseListener
import app.eventbus.EventConstants
import app.eventbus.AutoRegister
import app.eventbus.MessageEvent
import app.core.client.data.ChannelCache
import app.home.adapter.HomeHistoryAdapter
import app.home.adapter.HomeChannelTabAdapter
import app.core.client.ui.dialog.TipDialog
import app.util.Navigator
import app.util.UserSession
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.immersionbar.ImmersionBar
import com.hjq.demo.app.AppFragment
import com.hjq.demo.app.TitleBarFragment
import com.hjq.demo.http.api.ChannelBean
import com.hjq.demo.http.api.CheckLoginApi
import com.hjq.demo.http.api.FeedItemData
import com.hjq.demo.http.api.HistoryListApi
import com.hjq.demo.http.api.HomeChannelApi
import com.hjq.demo.http.api.UserData
import com.hjq.demo.http.model.HttpData
import com.hjq.demo.http.model.HttpListData
import com.hjq.demo.ui.activity.MainActivity
import com.hjq.demo.widget.XCollapsingToolbarLayout
import com.hjq.demo.widget.imageview.RoundImageView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.xlkj.xldj.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

@AutoRegister
class HomeFragment : TitleBarFragment<MainActivity>(), HomeChannelTabAdapter.TabSelectedListener, ViewPager.OnPageChangeListener,
    XCollapsingToolbarLayout.OnScrimsListener, BaseListener.OnItemClickListener {

    companion object {

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Each view is looked up on first access and then cached, so the first access must come after
     * the layout exists.
     */
    private val collapsingToolbarLayout: XCollapsingToolbarLayout? by lazy { findViewById(R.id.ctl_home_bar) }
    private val toolbar: Toolbar? by lazy { findViewById(R.id.home_toolbar) }

    private val topLayout: View? by lazy { findViewById(R.id.home_top_layout) }
    private val userAvatarView: RoundImageView? by lazy { findViewById(R.id.home_user_avatar) }
    private val userLevelLayout: View? by lazy { findViewById(R.id.home_user_level_layout) }
    private val userLevelTv: TextView? by lazy { findViewById(R.id.home_user_level_text) }
    private val withdrawLayout: View? by lazy { findViewById(R.id.home_top_withdraw_layout) }
    private val coinTv: TextView? by lazy { findViewById(R.id.home_top_coin_tv) }

    private val historyLayout: View? by lazy { findViewById(R.id.home_history_layout) }
    private val historyRv: WrapRecyclerView? by lazy { findViewById(R.id.home_history_rv) }
    private val searchView: AppCompatImageView? by lazy { findViewById(R.id.home_search) }

    private val tabRv: RecyclerView? by lazy { findViewById(R.id.rv_home_tab) }
    /**
     * Starts as an empty list, so initNavTabView creates no pages; loadHomeTabData replaces it
     * with the server or cached channels.
     */
    private var channelData: List<ChannelBean>? = ArrayList()
    private val viewPager: ViewPager? by lazy { findViewById(R.id.vp_main_pager) }
    private var pagerAdapter: AppPagerAdapter<AppFragment<*>>? = null
    private var tabAdapter: HomeChannelTabAdapter? = null
    private var historyAdapter: HomeHistoryAdapter? = null
    /**
     * Null until the first history response; renderHistory treats null the same as empty and hides
     * the strip.
     */
    private var historyData: List<FeedItemData>? = null

    override fun getLayoutId(): Int = R.layout.home_fragment

    /**
     * loadHomeTabData appends to the tab and pager adapters created here; if they were still null,
     * its ?. calls would drop every channel.
     */
    override fun initView() {
        renderTop()
        initHistoryRv()
        initNavTabView()
        ImmersionBar.setTitleBar(getAttachActivity(), toolbar)
        collapsingToolbarLayout?.setOnScrimsListener(this)
        collapsingToolbarLayout?.setTitleEnabled(false)
        setOnClickListener(userAvatarView, userLevelLayout, withdrawLayout, coinTv)
    }

    override fun initData() {
        loadHomeTabData()
    }

    override fun isStatusBarDarkFont(): Boolean = true

    /**
     * History and user data are requested again on every resume rather than once, so the strip and
     * top bar follow the latest server state.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        loadHistoryData()
        loadUserData()
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        loadHistoryData()
        loadUserData()
    }

    private fun initHistoryRv() {
        // The !! throws if the fragment has no attached activity at this point.
        historyAdapter = HomeHistoryAdapter(attachActivity!!)
        historyAdapter?.setOnItemClickListener(this)
        historyRv?.adapter = historyAdapter
    }

    private fun initNavTabView() {
        val adapter = AppPagerAdapter<AppFragment<*>>(this)
        pagerAdapter = adapter
        // channelData is still the initial empty list here, so this loop adds no pages; the pages
        // come from the channel request.
        for (bean in channelData.orEmpty()) {
            adapter.addFragment(ChannelFeedFragment.create(bean), bean?.name)
        }
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)
        // The tab list starts empty; channel names are added to it in the channel request
        // callbacks.
        tabAdapter = HomeChannelTabAdapter(attachActivity!!, HomeChannelTabAdapter.DEFAULT_MODE, false)
        tabAdapter?.setOnTabListener(this)
        tabRv?.adapter = tabAdapter
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // Avatar and level open the user action, withdraw area and coin text open the withdraw
        // action, and any other view is ignored.
        when (view) {
            userAvatarView, userLevelLayout -> {
                clickUser()
            }
            withdrawLayout, coinTv -> {
                clickWithdraw()
            }
            else -> {
            }
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun clickWithdraw() {
        // Returns quietly when detached; a logged-out user gets the login dialog instead of the
        // TipDialog.
        val activity = getActivity() ?: return
        if (UserSession.isLoggedOut()) {
            Navigator.showLoginDialog(activity)
            return
        }
        TipDialog.Builder(activity).show()
    }

    private fun clickUser() {
        if (UserSession.isLoggedOut()) {
            Navigator.showLoginDialog(activity)
            return
        }
    }

    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        // Setting currentItem to a new page raises onPageSelected, which then updates the tab
        // selection, so tab and pager stay in step both ways.
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Scrolls the tab list so the swiped-to tab is on screen, then marks it selected.
        tabRv?.layoutManager?.scrollToPosition(position)
        tabAdapter?.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the adapter and listeners so the pager and tab adapter stop pointing back at this
        // fragment.
        viewPager?.adapter = null
        viewPager?.removeOnPageChangeListener(this)
        tabAdapter?.setOnTabListener(null)
    }

    /**
     * With no userData (initView and the sticky event) the top bar shows level "0" and "0.00元";
     * renderTop(data) with level 3 shows "3". The avatar depends only on the session's login
     * state.
     */
    private fun renderTop(userData: UserData? = null) {
        if (UserSession.isLoggedIn()) {
            userAvatarView?.let { Glide.with(this).load(UserSession.getUserAvatar()).into(it) }
        } else {
            userAvatarView?.setImageResource(R.drawable.user_avatar_default)
        }
        userLevelTv?.text = userData?.level?.toString() ?: "0"
        coinTv?.text = userData?.coin ?: "0.00元"
    }

    private fun loadHistoryData() {
        EasyHttp.post(this)
            .api(HistoryListApi())
            .request(object : OnHttpListener<HttpListData<FeedItemData>> {
                override fun onHttpSuccess(result: HttpListData<FeedItemData>) {
                    // A null list from the server also hides the strip; on failure the previous
                    // history stays on screen.
                    historyData = result.data?.list
                    historyAdapter?.setData(historyData)
                    renderHistory()
                }

                override fun onHttpFail(e: Throwable) {
                }
            })
    }

    /**
     * Both callbacks follow the same steps: replace channelData, append one tab name per channel,
     * append one ChannelFeedFragment per channel, then notify the pager. They add to whatever is
     * already in the adapters.
     */
    private fun loadHomeTabData() {
        EasyHttp.post(this)
            .api(HomeChannelApi())
            .request(object : OnHttpListener<HttpListData<ChannelBean>> {
                override fun onHttpSuccess(result: HttpListData<ChannelBean>) {
                    channelData = result.data?.list
                    for (bean in channelData.orEmpty()) {
                        tabAdapter?.addItem(bean?.name)
                    }
                    pagerAdapter?.let { adapter ->
                        for (bean in channelData.orEmpty()) {
                            adapter.addFragment(ChannelFeedFragment.create(bean), bean?.name)
                        }
                    }
                    pagerAdapter?.notifyDataSetChanged()

                }

                override fun onHttpFail(e: Throwable) {
                    // When the request fails, the channels come from ChannelCache, so tabs and
                    // pages can still be built without the server.
                    channelData = ChannelCache.instance.channels
                    for (bean in channelData.orEmpty()) {
                        tabAdapter?.addItem(bean?.name)
                    }
                    pagerAdapter?.let { adapter ->
                        for (bean in channelData.orEmpty()) {
                            adapter.addFragment(ChannelFeedFragment.create(bean), bean?.name)
                        }
                    }
                    pagerAdapter?.notifyDataSetChanged()
                }
            })

    }

    private fun loadUserData() {
        EasyHttp.post(this)
            .api(CheckLoginApi())
            .request(object : OnHttpListener<HttpData<UserData>> {
                override fun onHttpSuccess(result: HttpData<UserData>) {
                    // A response with null data renders the defaults, the same as renderTop().
                    renderTop(result.data)
                }

                override fun onHttpFail(e: Throwable) {
                }
            })
    }

    private fun renderHistory() {
        // Shown only when at least one history item exists.
        historyLayout?.visibility = if (historyData.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Place the history bar below the toolbar and show the scrims once half of it is scrolled away
        historyLayout?.post {
            val toolHeight = toolbar?.height ?: 0
            if (toolHeight <= 0) return@post
            // The cast assumes the strip's parent is a CollapsingToolbarLayout.
            val params = historyLayout?.layoutParams as CollapsingToolbarLayout.LayoutParams?
            params?.topMargin = toolHeight
            historyLayout?.layoutParams = params
            val layoutHeight = historyLayout?.height ?: 0
            if (layoutHeight <= 0) return@post
            // Example: with a 168px toolbar the strip's top margin becomes 168, and with a 300px
            // strip the scrims appear after 150px of collapse.
            collapsingToolbarLayout?.setScrimVisibleHeightTrigger(layoutHeight / 2)
        }
    }

    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout?, shown: Boolean) {
        // The status bar font is set to dark again on every change; the toolbar gets home_top_bg
        // while the scrims show and is transparent otherwise.
        statusBarConfig.statusBarDarkFont(true).init()
        toolbar?.setBackgroundResource(if (shown) R.drawable.home_top_bg else R.color.transparent)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The clicked history item is passed to Navigator.jumpByLink, which opens the screen it
        // links to.
        val bean = historyAdapter?.getItem(position)
        Navigator.jumpByLink(context, bean)
    }

    /**
     * Because it is sticky, the last posted event is also delivered when this subscriber
     * registers. A DEFAULT_CODE event redraws the top bar without user data, so level and coins
     * show their defaults until the next user data response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: MessageEvent<*>) {
        Timber.d("onMessageEvent $event")
        if (event.code == EventConstants.DEFAULT_CODE) {
            renderTop()
        }
    }

}
