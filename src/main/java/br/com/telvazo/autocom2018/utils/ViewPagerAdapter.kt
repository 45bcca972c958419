/*
 * Holds the pager's pages in two parallel lists, one of fragments and one of titles. addFrag fills
 * both together, so the same position in each belongs to the same page. getCount follows the
 * fragment list.
 */
package br.com.telvazo.autocom2018.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages are the fragments given to addFrag, in order, each with its tab title.
 */
class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment = mFragmentList[position]

    override fun getCount(): Int = mFragmentList.size

    override fun getPageTitle(position: Int): CharSequence = mFragmentTitleList[position]

    /**
     * Appending to both lists in one call keeps them the same length, which getPageTitle relies on
     * for every position getCount allows.
     */
    fun addFrag(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }
}
