package com.hjq.demo.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.core.base.BaseListener
import app.core.base.PagerFragmentAdapter
import app.eventbus.AutoRegister
import app.eventbus.MessageEvent
import app.core.client.data.ChannelCache
import app.home.adapter.HistoryAdapter2
import app.home.adapter.TabAdapter2
import app.core.client.ui.dialog.TipDialog
import app.util.Navigator
import app.util.UserSession
import b.d0.b.d_2
import c.d.a.c_2
import c.g.a.i_2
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
import org.greenrobot.eventbus.ThreadMode

@AutoRegister
class HomeFragment : TitleBarFragment<MainActivity>(), TabAdapter2.TabSelectedListener, d_2.j,
    XCollapsingToolbarLayout.OnScrimsListener, BaseListener.OnItemClickListener {

    companion object {

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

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
     * Starts empty, so initNavTabView, which runs before the channel request returns, adds no
     * pages. The pages are appended later in loadHomeTabData.
     */
    private var channelData: List<ChannelBean>? = ArrayList()
    private val viewPager: d_2? by lazy { findViewById(R.id.vp_main_pager) }
    private var pagerAdapter: PagerFragmentAdapter<AppFragment<*>>? = null
    private var tabAdapter: TabAdapter2? = null
    private var historyAdapter: HistoryAdapter2? = null
    private var historyData: List<FeedItemData>? = null

    override fun getLayoutId(): Int = R.layout.home_fragment

    override fun initView() {
        renderTop()
        initHistoryRv()
        initNavTabView()
        i_2.a2(getAttachActivity(), toolbar)
        collapsingToolbarLayout?.setOnScrimsListener(this)
        collapsingToolbarLayout?.H0(false)
        setOnClickListener(userAvatarView, userLevelLayout, withdrawLayout, coinTv)
    }

    override fun initData() {
        loadHomeTabData()
    }

    override fun isStatusBarDarkFont(): Boolean = true

    /**
     * History and user data are reloaded both when the activity resumes and when this fragment
     * becomes visible, so each can trigger its own pair of requests.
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
        historyAdapter = HistoryAdapter2(attachActivity!!)
        historyAdapter?.setOnItemClickListener(this)
        historyRv?.T1(historyAdapter)
    }

    private fun initNavTabView() {
        // The adapter is created empty here so that loadHomeTabData can append pages to it once
        // the channels arrive.
        val adapter = PagerFragmentAdapter<AppFragment<*>>(this)
        pagerAdapter = adapter
        // Iterates nothing on the first call, because channelData is still the initial empty list.
        for (bean in channelData.orEmpty()) {
            adapter.addFragment(ChannelFeedFragment.newInstance(bean), bean?.nameRef)
        }
        viewPager?.j0(pagerAdapter)
        viewPager?.e(this)
        tabAdapter = TabAdapter2(attachActivity!!, 1, false)
        tabAdapter?.setTabSelectedListener(this)
        tabRv?.T1(tabAdapter)
    }

    override fun onClick(view: View) {
        super.onClick(view)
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
        // Inverts the base class setting for this screen.
        return !super.isStatusBarEnabled()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun clickWithdraw() {
        // Does nothing once the fragment is detached from its activity.
        val activity = getActivity() ?: return
        if (UserSession.isLoggedOut()) {
            Navigator.instance.toLoginActivity(activity)
            return
        }
        TipDialog.Builder(activity).show()
    }

    private fun clickUser() {
        if (UserSession.isLoggedOut()) {
            Navigator.instance.toLoginActivity(activity)
            return
        }
    }

    /**
     * Returning true tells the tab adapter the selection was handled.
     */
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.k0(position)
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps the tab strip in step with swipes: the selected tab follows the page.
     */
    override fun onPageSelected(position: Int) {
        tabRv?.G0()?.R1(position)
        tabAdapter?.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Undoes the registrations made in initNavTabView, in the same order.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.j0(null)
        viewPager?.f0(this)
        tabAdapter?.setTabSelectedListener(null)
    }

    /**
     * Called with no data to show defaults: level "0", coin "0.00元". The avatar depends only on
     * the login state.
     */
    private fun renderTop(userData: UserData? = null) {
        if (UserSession.isLoggedIn()) {
            userAvatarView?.let { c_2.G(this).t(UserSession.getUserAvatar()).m1(it) }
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
                    // A null item list clears the adapter and hides the history bar in
                    // renderHistory.
                    historyData = result.data?.items
                    historyAdapter?.setData(historyData)
                    renderHistory()
                }

                override fun onHttpFail(e: Throwable) {
                }
            })
    }

    private fun loadHomeTabData() {
        EasyHttp.post(this)
            .api(HomeChannelApi())
            .request(object : OnHttpListener<HttpListData<ChannelBean>> {
                override fun onHttpSuccess(result: HttpListData<ChannelBean>) {
                    channelData = result.data?.items
                    // Tabs and pages are built from the same list in the same order, so tab
                    // position i and page i match, as onTabSelected and onPageSelected assume.
                    // Both are appended, never cleared.
                    for (bean in channelData.orEmpty()) {
                        tabAdapter?.addItem(bean?.nameRef)
                    }
                    pagerAdapter?.let { adapter ->
                        for (bean in channelData.orEmpty()) {
                            adapter.addFragment(ChannelFeedFragment.newInstance(bean), bean?.nameRef)
                        }
                    }
                    pagerAdapter?.notifyDataSetChanged()

                }

                override fun onHttpFail(e: Throwable) {
                    // On failure the cached channel list is used instead, so the tabs and pages
                    // are still built, by the same steps as on success.
                    channelData = ChannelCache.instance.channels
                    for (bean in channelData.orEmpty()) {
                        tabAdapter?.addItem(bean?.nameRef)
                    }
                    pagerAdapter?.let { adapter ->
                        for (bean in channelData.orEmpty()) {
                            adapter.addFragment(ChannelFeedFragment.newInstance(bean), bean?.nameRef)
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
                    renderTop(result.data)
                }

                override fun onHttpFail(e: Throwable) {
                }
            })
    }

    private fun renderHistory() {
        // A null or empty list hides the bar.
        historyLayout?.visibility = if (historyData.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Place the history bar below the toolbar and show the scrims once half of it is scrolled away
        historyLayout?.post {
            val toolHeight = toolbar?.height ?: 0
            if (toolHeight <= 0) return@post
            val params = historyLayout?.layoutParams as c.f.a.a.c.a_2.c_2?
            params?.topMargin = toolHeight
            historyLayout?.layoutParams = params
            val layoutHeight = historyLayout?.height ?: 0
            if (layoutHeight <= 0) return@post
            collapsingToolbarLayout?.n0(layoutHeight / 2)
        }
    }

    /**
     * The toolbar is opaque only while the scrims are shown and transparent otherwise.
     */
    override fun onScrimsStateChange(layout: XCollapsingToolbarLayout?, shown: Boolean) {
        statusBarConfig.C2(true).P0()
        toolbar?.setBackgroundResource(if (shown) R.drawable.home_top_bg else R.color.transparent)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val bean = historyAdapter?.getItem(position)
        Navigator.instance.jumpByLink(context, bean)
    }

    @h.b.a.m(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: MessageEvent<*>) {
        i.a.b_2.b("onMessageEvent $event")
        if (event.codeValue == 1000) {
            // Resets the level and coin to the defaults. Fresh values come only from the next
            // loadUserData.
            renderTop()
        }
    }

}
