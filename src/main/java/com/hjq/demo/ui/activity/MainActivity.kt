/*
 * Hosts the main tabbed screen, pairing a bottom navigation list with a ViewPager of fragments.
 * The tabs come from the server-provided startCheckData.bottom_nav list. Each recognised entry
 * adds one menu item and one fragment together, so a navigation position and a pager index always
 * name the same tab. Selection moves through switchFragment or the select listener to both
 * widgets. The current page index survives recreation through the saved instance state, and an
 * incoming intent can jump to the page for a given fragment class.
 */
package com.hjq.demo.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.AppPagerAdapter
import app.manager.AppStack
import app.home.adapter.HomeNavigationAdapter
import app.util.ClickUtils
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.hjq.demo.app.AppActivity
import com.hjq.demo.app.AppFragment
import com.hjq.demo.http.api.BottomNavId
import com.hjq.demo.http.api.BottomNavItemData
import com.hjq.demo.http.api.checkUpgrade
import com.hjq.demo.http.api.startCheckData
import com.hjq.demo.ui.demo.DemoMineFragment
import com.hjq.demo.ui.fragment.HomeFragment
import com.hjq.demo.ui.fragment.MineFragment
import com.hjq.demo.ui.fragment.PlayFragment
import com.hjq.demo.ui.fragment.TaskFragment
import com.xlkj.xldj.R

/**
 *    desc   : 主页界面
 */
class MainActivity : AppActivity(),
    HomeNavigationAdapter.OnSelectListener {

    /**
     * Nullable because findViewById yields null when the layout lacks the id; every use goes
     * through a safe call.
     */
    private val viewPager: ViewPager? by lazy { findViewById(R.id.vp_main_pager) }
    private val navigationView: RecyclerView? by lazy { findViewById(R.id.rv_main_navigation) }
    /**
     * Built in initView; until then, calls through it do nothing.
     */
    private var navigationAdapter: HomeNavigationAdapter? = null
    private var pagerAdapter: AppPagerAdapter<AppFragment<*>>? = null

    /**
     * Keeps the base status bar setup and only adds a white navigation bar.
     */
    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.demo_main_activity
    }

    override fun initData() {
        // Reuses the new-intent path for the launch intent. It does nothing if pagerAdapter has
        // not been built yet.
        onNewIntent(intent)
        checkUpgrade(this, this)
    }

    override fun initView() {
        navigationAdapter = HomeNavigationAdapter(this)
        pagerAdapter = AppPagerAdapter(this)

        // Tabs are added in the order of bottom_nav, so ids [HOME, MINE] give Home at position 0
        // and Mine at position 1. An entry with an unrecognised id adds neither a menu item nor a
        // fragment. A null startCheckData or bottom_nav leaves both adapters empty.
        startCheckData?.bottom_nav?.forEach { data ->
            when (data.id) {
                BottomNavId.HOME.id -> {
                    addNavHome(data)
                }

                BottomNavId.RECOMMEND.id -> {
                    addNavRecommend(data)
                }

                BottomNavId.WALLET.id -> {
                    addNavTask(data)
                }

                BottomNavId.MINE.id -> {
                    addNavMine(data)
                }
            }
        }

        // Adapters are attached only after all items are added, so both widgets see the full tab
        // list at once.
        navigationAdapter?.setOnSelectListener(this)
        navigationView?.adapter = navigationAdapter
        viewPager?.adapter = pagerAdapter
    }

    override fun onBackPressed() {
        // When isRapidClick is false, the press only shows the exit hint.
        if (!ClickUtils.isRapidClick) {
            toast(R.string.home_exit_hint)
            return
        }
        // Sends the task to the background first, then finishes every tracked activity 300 ms
        // later.
        moveTaskToBack(false)
        postDelayed({ AppStack.getInstance().finishAll() }, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the adapters and this activity as listener so the views and adapter stop
        // holding references to it.
        viewPager?.adapter = null
        navigationView?.adapter = null
        navigationAdapter?.setOnSelectListener(null)
    }

    /**
     * 首页导航条目被点击
     */
    override fun onNavigationItemReselected(position: Int): Boolean {
        // A negative position is refused with false and the page is left unchanged.
        if (position < 0) {
            return false
        }
        viewPager?.currentItem = position
        return true
    }

    /**
     * 首页导航条目被选中
     */
    override fun onNavigationItemSelected(position: Int): Boolean {
        if (position < 0) {
            return false
        }
        viewPager?.currentItem = position
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Looks up the pager index of the fragment class stored under "fragmentClass";
        // switchFragment ignores a negative result.
        pagerAdapter?.let { switchFragment(it.getFragmentIndex(getSerializable("fragmentClass") as Class<*>?)) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is absent, which selects the first tab.
        switchFragment(savedInstanceState.getInt("fragmentIndex"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewPager?.let { outState.putInt("fragmentIndex", it.currentItem) }
    }

    /**
     * 切换 Fragment
     */
    private fun switchFragment(fragmentIndex: Int) {
        // Guards both widgets against a negative index. A valid index updates the pager and the
        // navigation highlight together so they stay in step.
        if (fragmentIndex < 0) return
        viewPager?.currentItem = fragmentIndex
        navigationAdapter?.setSelectedPosition(fragmentIndex)
    }

    private fun addNavHome(item: BottomNavItemData) {
        navigationAdapter?.addItem(
            HomeNavigationAdapter.MenuItem(
            item.name?:getString(R.string.main_nav_home),
            item.icon,
            item.selected_icon,
            ContextCompat.getDrawable(this, R.drawable.main_nav_home_default),
            ContextCompat.getDrawable(this, R.drawable.main_nav_home_selected)
        ))
        pagerAdapter?.addFragment(HomeFragment.newInstance())
    }

    private fun addNavRecommend(item: BottomNavItemData) {
        navigationAdapter?.addItem(
            HomeNavigationAdapter.MenuItem(
                item.name ?: getString(R.string.main_nav_recommend),
                item.icon,
                item.selected_icon,
            ContextCompat.getDrawable(this, R.drawable.main_nav_recommend_default),
            ContextCompat.getDrawable(this, R.drawable.main_nav_recommend_selected)
        ))
        pagerAdapter?.addFragment(PlayFragment.newInstance())
    }

    private fun addNavTask(item: BottomNavItemData) {
        navigationAdapter?.addItem(
            HomeNavigationAdapter.MenuItem(
                item.name ?: getString(R.string.main_nav_task),
                item.icon,
                item.selected_icon,
                ContextCompat.getDrawable(this, R.drawable.main_nav_task_default),
                ContextCompat.getDrawable(this, R.drawable.main_nav_task_selected)
            ))
        pagerAdapter?.addFragment(TaskFragment.newInstance())
    }

    private fun addNavMine(item: BottomNavItemData) {
        navigationAdapter?.addItem(
            HomeNavigationAdapter.MenuItem(
                item.name ?: getString(R.string.main_nav_mine),
                item.icon,
                item.selected_icon,
                ContextCompat.getDrawable(this, R.drawable.main_nav_mine_default),
                ContextCompat.getDrawable(this, R.drawable.main_nav_mine_selected)
            ))
        pagerAdapter?.addFragment(MineFragment.newInstance())
    }

    /**
     * Pairs a test-labelled item, using the mine drawables and no server icons, with
     * DemoMineFragment. Like the other adders, it keeps the item and fragment counts equal.
     */
    private fun addNavDebug() {
        navigationAdapter?.addItem(HomeNavigationAdapter.MenuItem(
            getString(R.string.main_nav_test),
            defaultDrawable = ContextCompat.getDrawable(this, R.drawable.main_nav_mine_default),
            selectedDrawable = ContextCompat.getDrawable(this, R.drawable.main_nav_mine_selected)
        ))
        pagerAdapter?.addFragment(DemoMineFragment.newInstance())
    }
}
