package com.renvirix.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of a tabbed screen: fragments with their tab titles, in the order they were added.
 * A title can change later ([setTitle]); tabs set up with the pager show the new title.
 */
@Suppress("DEPRECATION")
class ViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val fragments = mutableListOf<Fragment>()

    private val titles = mutableListOf<String?>()

    /** The pages' fragments. */
    val items: List<Fragment>
        get() = fragments

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
        notifyDataSetChanged()
    }

    fun setTitle(position: Int, title: String?) {
        if (position !in titles.indices) return
        titles[position] = title
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
