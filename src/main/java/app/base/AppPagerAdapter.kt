/*
 * Backs a ViewPager with fragments and matching titles, added through addFragment before the
 * adapter is set on the pager. The two lists grow together, so one position indexes both. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
 */
package app.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * FragmentPagerAdapter for androidx ViewPager, with pages added one by one.
 */
open class AppPagerAdapter<F : Fragment>(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Always the same length as titles, since addFragment appends to both.
     */
    private val fragments = ArrayList<F>()
    private val titles = ArrayList<CharSequence?>()

    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)

    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    override fun getItem(position: Int): F = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    fun addFragment(fragment: F, title: CharSequence? = null) {
        fragments.add(fragment)
        titles.add(title)
    }

    /** Index of the first page of this class, -1 when there is none */
    fun getFragmentIndex(clazz: Class<*>?): Int {
        if (clazz == null) return -1
        // Compares exact runtime classes, so a subclass of clazz is not a match.
        return fragments.indexOfFirst { it.javaClass == clazz }
    }
}
